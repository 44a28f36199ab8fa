/*
 * Turns the search-fetched broadcast into UI on MainActivity. It reloads the recent searches from
 * Prefs into the activity's searchHistory field, then shows one row per result and hides the rest.
 * The rows, title ids, description ids and image ids are parallel five-element arrays indexed
 * together, so they must keep the same length and order.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsarix.simple.app.pro.R;
import com.dalsarix.simple.app.pro.main.MainActivity;

import java.util.ArrayList;

/**
 * MainActivity's receiver for "onSearchFetched": fills up to five search rows from the stored
 * results, the same way SearchResultsReceiver does for the page screen, and hides the spinner.
 */
public class SearchReceiver extends BroadcastReceiver {
    public final MainActivity activity;

    public SearchReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing success extra counts as success; a failed fetch or a destroyed activity leaves
        // the screen as it is.
        if (!intent.getBooleanExtra("success", true) || activity.isDestroyed()) {
            return;
        }
        // The stored list replaces the activity's own copy, so other MainActivity code reading
        // searchHistory sees the same results.
        activity.searchHistory = Prefs.getRecentSearches();
        final ArrayList<SearchShortcut> shortcuts = activity.searchHistory;
        // With no stored results the spinner stays visible.
        if (shortcuts == null) {
            return;
        }
        activity.searchLoading.setVisibility(View.GONE);
        View[] rows = {activity.searchItem0, activity.searchItem1, activity.searchItem2, activity.searchItem3, activity.searchItem4};
        int[] titles = {R.id.search_title0, R.id.search_title1, R.id.search_title2, R.id.search_title3, R.id.search_title4};
        int[] descriptions = {R.id.search_description0, R.id.search_description1, R.id.search_description2, R.id.search_description3, R.id.search_description4};
        int[] images = {R.id.search_image0, R.id.search_image1, R.id.search_image2, R.id.search_image3, R.id.search_image4};
        // Rows beyond the result count are hidden: three results show rows 0 to 2 and hide 3 and
        // 4. Views are looked up by id on the whole activity, so these ids must be unique in its
        // layout.
        for (int i = 0; i < rows.length; i++) {
            if (i >= shortcuts.size()) {
                rows[i].setVisibility(View.GONE);
                continue;
            }
            SearchShortcut shortcut = shortcuts.get(i);
            rows[i].setVisibility(View.VISIBLE);
            ((TextView) activity.findViewById(titles[i])).setText(shortcut.title);
            TextView description = activity.findViewById(descriptions[i]);
            // The description line is shown only for shortcuts with a subtitle;
            // IntentUtils.createRequest gets the description view and returns the image request
            // that loads iconUrl.
            description.setVisibility(shortcut.getSubtitle() != null ? View.VISIBLE : View.GONE);
            IntentUtils.createRequest(shortcut, description, activity).load(shortcut.iconUrl).placeholder(R.drawable.ic_facebook).into((ImageView) activity.findViewById(images[i]));
        }
    }
}
