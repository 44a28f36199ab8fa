/*
 * Fetches the member-groups page with BadgeCounts' helpers and stores one count. It calls
 * BadgeCounts.showCounts only when the fetch succeeded.
 */
package unnamed;

import android.os.AsyncTask;

import org.jsoup.nodes.Document;

/**
 * Reads the groups badge (unread group posts) from the basic groups page into BadgeCounts and
 * refreshes the badges.
 */
public class CountsFetchTask extends AsyncTask<Void, Void, Boolean> {

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            Document document = BadgeCounts.fetch(BadgeCounts.baseUrl + "/groups/?category=membership");
            // A page without a matching link sets groupsCount to null, not to "".
            BadgeCounts.groupsCount = BadgeCounts.count(document, "/groups/?category=");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean fetched) {
        if (fetched) {
            BadgeCounts.showCounts();
        }
    }
}
