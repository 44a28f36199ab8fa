/*
 * Fetches the page on AsyncTask's background thread and passes the address it finds to
 * onPostExecute on the main thread, which writes both static fields. Any cookies the WebView holds
 * for the page are sent with the request, so the fetch sees the same session.
 */
package unnamed;

import android.os.AsyncTask;
import android.webkit.CookieManager;

import com.dalsarix.simple.app.pro.addons.Instagram;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Looks up the media of an Instagram post page: its og:video meta tag, else its og:image. The
 * result goes to Instagram.mediaUrl; mediaReady tells whether the last finished lookup found one.
 */
public class MediaCheckTask extends AsyncTask<String, Void, String> {
    public static boolean mediaReady;

    @Override
    protected String doInBackground(String... urls) {
        try {
            Connection connection = Jsoup.connect(urls[0]).timeout(10000);
            String cookies = CookieManager.getInstance().getCookie(urls[0]);
            if (cookies != null) {
                connection.header("Cookie", cookies);
            }
            Document page = connection.get();
            // The array order sets the priority: a post with both tags yields its video. A tag
            // whose content is empty counts as absent, so the loop moves on to og:image.
            for (String property : new String[]{"og:video", "og:image"}) {
                Element meta = page.selectFirst("meta[property=" + property + "]");
                if (meta != null && !meta.attr("content").isEmpty()) {
                    return meta.attr("content");
                }
            }
        } catch (Exception e) {
            // Any failure, whether network or parsing, ends in null, which onPostExecute records
            // as no media and an empty mediaUrl.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String media) {
        mediaReady = media != null;
        Instagram.mediaUrl = mediaReady ? media : "";
    }
}
