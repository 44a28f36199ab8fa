/*
 * Handles the search box in NewPageActivity. Typing filters the activity's content, and submitting
 * either runs a Facebook mobile search or highlights matches in the current page, depending on
 * which filter checkbox is ticked.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SearchView;

import com.dalsarix.simple.app.pro.R;
import com.dalsarix.simple.app.pro.main.NewPageActivity;

public class SearchQueryListener implements SearchView.OnQueryTextListener {
    public final NewPageActivity activity;

    public SearchQueryListener(NewPageActivity activity) {
        this.activity = activity;
    }

    public boolean onQueryTextChange(String newText) {
        this.activity.filterSearch(newText);
        // Returning false leaves SearchView's default handling in place.
        return false;
    }

    public boolean onQueryTextSubmit(String query) {
        if (((AppCompatCheckBox) this.activity.findViewById(R.id.filter_facebook_check)).isChecked()) {
            this.activity.prepareSearch();
            // With "multi_browse" off (the default), results load in the current WebView;
            // otherwise a new NewPageActivity opens with the search URL.
            if (!Prefs.getBoolean("multi_browse", false)) {
                // Uri.encode escapes the query, so "a b" is sent as a%20b.
                this.activity.webView.loadUrl("https://m.facebook.com/search/top/?q=" + Uri.encode(query) + "&ref=content_filter");
            } else {
                Intent intent = new Intent(this.activity, NewPageActivity.class);
                intent.putExtra("url", "https://m.facebook.com/search/top/?q=" + Uri.encode(query) + "&ref=content_filter");
                this.activity.startActivity(intent);
            }
            this.activity.searchFilterView.setVisibility(View.GONE);
            this.activity.searchFilterBackground.setVisibility(View.GONE);
            Log.i("query", query);
        } else if (((AppCompatCheckBox) this.activity.findViewById(R.id.filter_people_check)).isChecked()) {
            // Highlights every match of the search box text in the loaded page; if neither
            // checkbox is ticked, submitting does nothing.
            this.activity.webView.findAllAsync(this.activity.searchView.getQuery().toString());
        }
        return false;
    }
}
