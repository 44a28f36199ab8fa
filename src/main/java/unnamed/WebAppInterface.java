package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.dalsarix.simple.app.pro.main.NewPageActivity;
import com.dalsarix.simple.app.pro.main.PhotoActivityEx;

public class WebAppInterface {
    public Activity activity;

    public WebAppInterface(Activity c) {
        this.activity = c;
    }

    @JavascriptInterface
    public void getImage(String str) {
        Intent intent = new Intent(this.activity, PhotoActivityEx.class);
        intent.putExtra("url", str);
        this.activity.startActivity(intent);
    }

    @JavascriptInterface
    public void getPage(String str) {
        Intent intent = new Intent(this.activity, NewPageActivity.class);
        intent.putExtra("url", str);
        this.activity.startActivity(intent);
    }

    @JavascriptInterface
    public void getPagePhotos(String str, String str2) {
        // The second argument is passed as the "page" extra.
        Intent intent = new Intent(this.activity, PhotoActivityEx.class);
        intent.putExtra("url", str);
        intent.putExtra("page", str2);
        this.activity.startActivity(intent);
    }
}
