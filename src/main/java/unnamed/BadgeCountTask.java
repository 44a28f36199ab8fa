/*
 * Scrapes the bookmarks page in the background and stores four More-tab badge counts: one in
 * BadgeStore and three in static fields here. doInBackground reads the session cookie, fetches the
 * page with it, and calls countOf once per link path. No onPostExecute is defined, so no screen is
 * told when the counts change.
 */
package unnamed;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.CookieManager;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Fetches the bookmarks page with the m.facebook.com cookie and keeps the More tab's badge counts
 * (friend requests in BadgeStore; groups, online friends and pages here). Each count is null until
 * fetched, "" when the page shows none, else its digits.
 */
public class BadgeCountTask extends AsyncTask<Void, Void, Void> {
    public static String groupsCount;
    public static String onlineCount;
    public static String pagesCount;

    @Override
    protected Void doInBackground(Void... voids) {
        String cookie = CookieManager.getInstance().getCookie("https://m.facebook.com");
        // Without a session there is nothing to count, and the counts keep their values.
        if (TextUtils.isEmpty(cookie)) {
            return null;
        }
        try {
            // A failed fetch throws before any assignment, so all four counts keep their previous
            // values.
            Document doc = Jsoup.connect(BadgeCounts.baseUrl + "/menu/bookmarks/")
                    .header("Cookie", cookie)
                    .get();
            BadgeStore.requestsCount = countOf(doc, "/friends/center/requests");
            groupsCount = countOf(doc, "/groups/");
            onlineCount = countOf(doc, "/buddylist");
            pagesCount = countOf(doc, "/pages/");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The digits of the bold badge inside the first link to the path, or "" if there is none.
     */
    static String countOf(Document doc, String path) {
        Element badge = doc.select("a[href*=" + path + "] strong").first();
        // Every non-digit is stripped, so a badge reading "12+" gives "12". A badge with no digits
        // also gives "", the same as no badge at all.
        return badge == null ? "" : badge.text().replaceAll("[^\\d]", "");
    }
}
