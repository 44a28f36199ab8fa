/*
 * Bridges page JavaScript to Java: each getPhotoUrl call passes its argument unchanged to the
 * callback.
 */
package unnamed;

import android.webkit.JavascriptInterface;

/**
 * The JS object "Html": the page script passes the photo link (or the style holding it) to
 * getPhotoUrl, and the screen's StringCallback downloads it.
 */
public class HtmlInterface {
    public final StringCallback callback;

    public HtmlInterface(StringCallback callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public void getPhotoUrl(String url) {
        callback.onResult(url);
    }
}
