/*
 * Exposes three methods to JavaScript running in a WebView; each opens an activity from the held
 * Activity, passing the given url as the "url" extra.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.dalsarix.simple.app.pro.main.NewPageActivity;
import com.dalsarix.simple.app.pro.main.PhotoActivityEx;

public class WebAppInterface {
    public Activity activity;

    public WebAppInterface(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only methods with this annotation are callable from page script, and the WebView calls them
     * on a background thread rather than the UI thread.
     */
    @JavascriptInterface
    public void getImage(String url) {
        Intent intent = new Intent(this.activity, PhotoActivityEx.class);
        intent.putExtra("url", url);
        this.activity.startActivity(intent);
    }

    @JavascriptInterface
    public void getPage(String url) {
        Intent intent = new Intent(this.activity, NewPageActivity.class);
        intent.putExtra("url", url);
        this.activity.startActivity(intent);
    }

    @JavascriptInterface
    public void getPagePhotos(String url, String page) {
        Intent intent = new Intent(this.activity, PhotoActivityEx.class);
        intent.putExtra("url", url);
        intent.putExtra("page", page);
        this.activity.startActivity(intent);
    }
}
