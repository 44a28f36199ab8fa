/*
 * Routes GameActivity's search box to one of two searches, chosen by checkboxes on the activity.
 * When the site filter is checked, a submit runs a site search by url, either in this page or in a
 * new GameActivity. When the people filter is checked, a submit highlights matches in the current
 * page. Every text change goes to GameActivity.performSearch.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SearchView;

import com.dalsarix.simple.app.pro.R;
import com.dalsarix.simple.app.pro.main.GameActivity;

public class GameSearchListener implements SearchView.OnQueryTextListener {
    public final GameActivity activity;

    public GameSearchListener(GameActivity activity) {
        this.activity = activity;
    }

    /**
     * Always returns false, so the SearchView keeps its default submit handling.
     */
    public boolean onQueryTextSubmit(String query) {
        // The site filter takes priority over the people filter when both are checked.
        if (((AppCompatCheckBox) activity.findViewById(R.id.filter_facebook_check)).isChecked()) {
            activity.closeSearch();
            // With multi_browse on, results open in a new GameActivity instead of replacing the
            // current page.
            if (!Prefs.getBoolean("multi_browse", false)) {
                // The query is URI-encoded so spaces and symbols survive in the URL.
                activity.webView.loadUrl("https://m.facebook.com/search/top/?q=" + Uri.encode(query) + "&ref=content_filter");
            } else {
                Intent intent = new Intent(activity, GameActivity.class);
                intent.putExtra("url", "https://m.facebook.com/search/top/?q=" + Uri.encode(query) + "&ref=content_filter");
                activity.startActivity(intent);
            }
            // After a site search, the in-page up and down arrows are hidden.
            activity.searchDownButton.setVisibility(View.GONE);
            activity.searchUpButton.setVisibility(View.GONE);
            Log.i("query", query);
            return false;
        } else if (!((AppCompatCheckBox) activity.findViewById(R.id.filter_people_check)).isChecked()) {
            return false;
        } else {
            // Searches the page for the search box text and highlights every match.
            activity.webView.findAllAsync(activity.searchView.getQuery().toString());
            // findAllAsync reports its match count to the WebView's find listener, not here.
            return false;
        }
    }

    /**
     * Runs performSearch on every keystroke, including when the text is cleared.
     */
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves the SearchView's own handling of the change in place.
        activity.performSearch(newText);
        return false;
    }
}
