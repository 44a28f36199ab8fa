/*
 * Scrapes the main screen's badge numbers from the header links of the basic home page and pushes
 * them to MainActivity. fetch and count are shared helpers, which CountsFetchTask also uses.
 * doInBackground fills four of the static fields and leaves groupsCount to CountsFetchTask.
 * onPostExecute calls showCounts only when the fetch succeeded, so a failure leaves the old values
 * and the badges untouched.
 */
package unnamed;

import android.os.AsyncTask;
import android.webkit.CookieManager;

import com.dalsarix.simple.app.pro.main.MainActivity;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * The badge counts of the main screen, as shown text: "" means no badge, null means not known yet.
 * The task reads them from the header links of the basic home page and then refreshes the badges.
 */
public class BadgeCounts extends AsyncTask<Void, Void, Boolean> {

    public static String baseUrl = "https://mbasic.facebook.com";

    public static String newsFeedCount;
    public static String groupsCount;
    public static String notificationsCount;
    public static String messagesCount;
    public static String menuCount;

    /**
     * Loads a page with the session's cookies.
     */
    public static Document fetch(String url) throws Exception {
        // The timeout of ten seconds applies to both connecting and reading. With no cookie, the
        // request goes out without the Cookie header.
        Connection connection = Jsoup.connect(url).timeout(10000);
        String cookie = CookieManager.getInstance().getCookie("https://m.facebook.com");
        if (cookie != null) {
            connection.header("Cookie", cookie);
        }
        return connection.get();
    }

    /**
     * The number in the text of the first link whose href contains hrefPart: "(3)" gives "3", a link
     * without a number gives "", a page without the link gives null.
     */
    public static String count(Document document, String hrefPart) {
        Element link = document.selectFirst("a[href*=" + hrefPart + "]");
        if (link == null) {
            return null;
        }
        // Every digit in the link text is kept. "Notifications (3)" gives "3", while "Chats 2 (5)"
        // would give "25".
        return link.text().replaceAll("[^0-9]", "");
    }

    public static void showCounts() {
        // Badges update only while the stored activity is a live MainActivity. The check also
        // covers null, because instanceof is false for null.
        if (MainActivity.activity instanceof MainActivity && !MainActivity.activity.isDestroyed()) {
            ((MainActivity) MainActivity.activity).updateBadges();
        }
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            Document document = fetch(baseUrl + "/home.php");
            newsFeedCount = count(document, "/home.php");
            notificationsCount = count(document, "/notifications.php");
            messagesCount = count(document, "/messages/");
            // menuCount is taken from the friend-requests link.
            menuCount = count(document, "/friends/center/requests");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean fetched) {
        if (fetched) {
            showCounts();
        }
    }
}
