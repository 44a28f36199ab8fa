/*
 * Drives the search box of NotificationActivity, where two filter checkboxes decide what a submit
 * does. It either runs a site search, in the current WebView or in a new activity, or finds text
 * in the loaded page. Every text change also refilters the activity's list through filterResults.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SearchView;

import com.dalsarix.simple.app.pro.R;
import com.dalsarix.simple.app.pro.main.NotificationActivity;

public class NotificationSearchListener implements SearchView.OnQueryTextListener {
    public final NotificationActivity activity;

    /**
     * Search Action listener
     *
     * @param activity The passed NotificationActivity
     */

    public NotificationSearchListener(final NotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // The Facebook filter takes priority. The people filter is only consulted when it is
        // unchecked.
        if (((AppCompatCheckBox) activity.findViewById(R.id.filter_facebook_check)).isChecked()) {
            activity.hideKeyboard();
            // With multi_browse off, search results load in this WebView. With it on, they open in
            // a new NotificationActivity.
            if (!Prefs.getBoolean("multi_browse", false)) {
                activity.webView.loadUrl("https://m.facebook.com/search/top/?q=" + Uri.encode(query) + "&ref=content_filter");
            } else {
                Intent intent = new Intent(activity, NotificationActivity.class);
                intent.putExtra("url", "https://m.facebook.com/search/top/?q=" + Uri.encode(query) + "&ref=content_filter");
                activity.startActivity(intent);
            }
            // Both panels close only on the site-search path; the find-in-page branch leaves them
            // as they are.
            activity.filterLayout.setVisibility(View.GONE);
            activity.searchLayout.setVisibility(View.GONE);
            Log.i("query", query);
        } else if (((AppCompatCheckBox) activity.findViewById(R.id.filter_people_check)).isChecked()) {
            // Highlights matches in the loaded page, using the search view's current text.
            activity.webView.findAllAsync(activity.searchView.getQuery().toString());
        }
        // Returning false lets the SearchView still perform its default submit action.
        return false;
    }


    @Override
    public boolean onQueryTextChange(String newText) {
        // Refilters on every text change.
        activity.filterResults(newText);
        // Returning false leaves SearchView's default handling of the change, such as showing
        // suggestions, in place.
        return false;
    }
}
