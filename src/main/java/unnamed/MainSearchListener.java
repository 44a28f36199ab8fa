/*
 * Connects the main screen's search box to MainActivity. Each keystroke refreshes suggestions
 * through performSearch, and a submit closes the search and loads the site's results page for the
 * query.
 */
package unnamed;

import android.net.Uri;

import androidx.appcompat.widget.SearchView;

import com.dalsarix.simple.app.pro.main.MainActivity;

public class MainSearchListener implements SearchView.OnQueryTextListener {

    public final MainActivity activity;

    public MainSearchListener(MainActivity activity){
        this.activity = activity;
    }
    @Override
    public boolean onQueryTextSubmit(String query) {

        activity.closeSearch();
        // Uri.encode stops spaces, '&' and '?' in the query from breaking the URL's parameters.
        activity.loadUrl("https://m.facebook.com/search/top/?q=" + Uri.encode(query) + "&ref=content_filter");

        // Returning true marks the submit as handled, so SearchView takes no default action.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Runs on every keystroke, including when the box is cleared.
        activity.performSearch(newText);
        return true;
    }
}
