/*
 * Refreshes up to five recent-search rows on a GameActivity screen each time a broadcast arrives.
 * onReceive reloads the list with Prefs.getRecentSearches(), stores it in the activity's
 * recentPages field, then makes exactly min(size, 5) row containers visible and hides the rest.
 * Each visible row i takes list entry i: the title text goes into search_title i,
 * search_description i is shown only when the entry's subtitle is non-null, and an icon request
 * built by IntentUtils.createRequest loads the entry's iconUrl into search_image i. The receiver
 * keeps no state of its own and writes straight into the activity's fields and views.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsarix.simple.app.pro.R;
import com.dalsarix.simple.app.pro.main.GameActivity;

import java.util.ArrayList;

/**
 * Its only state is the activity reference given at construction.
 */
public class SearchResultsReceiver extends BroadcastReceiver {
    /**
     * Screen whose searchItem0 to searchItem4 containers, recentPages list and row views onReceive
     * updates; the reference is held for the receiver's whole lifetime.
     */
    public final GameActivity activity;

    public SearchResultsReceiver(GameActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs the whole refresh on each broadcast. Rows are filled by position: entry 0 goes to the
     * views with suffix 0, entry 1 to suffix 1, and so on. Only the branch matching the list size
     * runs, so no index above size - 1 is ever read.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without the success extra counts as a success because the default is true;
        // only an explicit false skips the refresh and leaves recentPages unchanged.
        boolean success = intent.getBooleanExtra("success", true);
        if (success) {
            // The field is written before the destroyed check below, so a destroyed activity still
            // receives the fresh list even though its views are not touched.
            this.activity.recentPages = Prefs.getRecentSearches();

            // Later reads use this local, which refers to the same list just stored in the field.
            final ArrayList<SearchShortcut> shortcuts = activity.recentPages;
            // Views are left alone once the activity is destroyed, and a null result from
            // getRecentSearches() also skips the refresh without throwing.
            if (!activity.isDestroyed() && shortcuts != null) {
                int count = shortcuts.size();
                // All five containers get a visibility in every branch, so rows shown by an
                // earlier broadcast are hidden again when the list shrinks; for example, going
                // from 3 entries to 1 turns searchItem1 and searchItem2 back to GONE.
                if (count == 0) {
                    activity.searchItem0.setVisibility(View.GONE);
                    activity.searchItem1.setVisibility(View.GONE);
                    activity.searchItem2.setVisibility(View.GONE);
                    activity.searchItem3.setVisibility(View.GONE);
                    activity.searchItem4.setVisibility(View.GONE);

                } else if (count == 1) {
                    // One entry: only row 0 is visible and filled. Rows 1 to 4 keep whatever text
                    // and images they held before, but they stay hidden.
                    activity.searchItem0.setVisibility(View.VISIBLE);
                    activity.searchItem1.setVisibility(View.GONE);
                    activity.searchItem2.setVisibility(View.GONE);
                    activity.searchItem3.setVisibility(View.GONE);
                    activity.searchItem4.setVisibility(View.GONE);

                    // Row views are looked up by id on every broadcast rather than cached, and the
                    // entry's title field is shown as it is.
                    TextView title = activity.findViewById(R.id.search_title0);

                    title.setText(shortcuts.get(0).title);
                    // The description view is shown only for entries with a non-null subtitle; no
                    // text is set on it in this method, and the same view is handed to
                    // createRequest below.
                    if (shortcuts.get(0).getSubtitle() != null) {
                        activity.findViewById(R.id.search_description0).setVisibility(View.VISIBLE);
                    } else {
                        activity.findViewById(R.id.search_description0).setVisibility(View.GONE);
                    }
                    TextView description = activity.findViewById(R.id.search_description0);

                    // Builds the icon request from IntentUtils.createRequest with the entry, its
                    // description view and the activity, then loads the entry's iconUrl into
                    // search_image0 with ic_facebook set as the placeholder drawable.
                    IntentUtils.createRequest(shortcuts.get(0), description, activity).load(shortcuts.get(0).iconUrl).placeholder(R.drawable.ic_facebook).into((ImageView) activity.findViewById(R.id.search_image0));
                } else if (count == 2) {
                    // Two entries: rows 0 and 1 are shown, rows 2 to 4 are hidden.
                    activity.searchItem0.setVisibility(View.VISIBLE);
                    activity.searchItem1.setVisibility(View.VISIBLE);
                    activity.searchItem2.setVisibility(View.GONE);
                    activity.searchItem3.setVisibility(View.GONE);
                    activity.searchItem4.setVisibility(View.GONE);

                    // Row 0 is filled exactly as in the single-entry branch.
                    TextView title = activity.findViewById(R.id.search_title0);

                    title.setText(shortcuts.get(0).title);
                    if (shortcuts.get(0).getSubtitle() != null) {
                        activity.findViewById(R.id.search_description0).setVisibility(View.VISIBLE);
                    } else {
                        activity.findViewById(R.id.search_description0).setVisibility(View.GONE);
                    }
                    TextView description = activity.findViewById(R.id.search_description0);

                    IntentUtils.createRequest(shortcuts.get(0), description, activity).load(shortcuts.get(0).iconUrl).placeholder(R.drawable.ic_facebook).into((ImageView) activity.findViewById(R.id.search_image0));

                    // Row 1 repeats the row 0 steps with the _1 view ids and entry index 1.
                    TextView title1 = activity.findViewById(R.id.search_title1);

                    title1.setText(shortcuts.get(1).title);

                    if (shortcuts.get(1).getSubtitle() != null) {
                        activity.findViewById(R.id.search_description1).setVisibility(View.VISIBLE);
                    } else {
                        activity.findViewById(R.id.search_description1).setVisibility(View.GONE);
                    }
                    TextView description1 = activity.findViewById(R.id.search_description1);

                    IntentUtils.createRequest(shortcuts.get(1), description1, activity).load(shortcuts.get(1).iconUrl).placeholder(R.drawable.ic_facebook).into((ImageView) activity.findViewById(R.id.search_image1));
                } else if (count == 3) {
                    // Three entries: rows 0 to 2 are shown and filled, rows 3 and 4 are hidden.
                    activity.searchItem0.setVisibility(View.VISIBLE);
                    activity.searchItem1.setVisibility(View.VISIBLE);
                    activity.searchItem2.setVisibility(View.VISIBLE);
                    activity.searchItem3.setVisibility(View.GONE);
                    activity.searchItem4.setVisibility(View.GONE);

                    TextView title = activity.findViewById(R.id.search_title0);

                    title.setText(shortcuts.get(0).title);
                    if (shortcuts.get(0).getSubtitle() != null) {
                        activity.findViewById(R.id.search_description0).setVisibility(View.VISIBLE);
                    } else {
                        activity.findViewById(R.id.search_description0).setVisibility(View.GONE);
                    }
                    TextView description = activity.findViewById(R.id.search_description0);

                    IntentUtils.createRequest(shortcuts.get(0), description, activity).load(shortcuts.get(0).iconUrl).placeholder(R.drawable.ic_facebook).into((ImageView) activity.findViewById(R.id.search_image0));

                    TextView title1 = activity.findViewById(R.id.search_title1);

                    title1.setText(shortcuts.get(1).title);

                    if (shortcuts.get(1).getSubtitle() != null) {
                        activity.findViewById(R.id.search_description1).setVisibility(View.VISIBLE);
                    } else {
                        activity.findViewById(R.id.search_description1).setVisibility(View.GONE);
                    }
                    TextView description1 = activity.findViewById(R.id.search_description1);

                    IntentUtils.createRequest(shortcuts.get(1), description1, activity).load(shortcuts.get(1).iconUrl).placeholder(R.drawable.ic_facebook).into((ImageView) activity.findViewById(R.id.search_image1));

                    // Row 2 follows the same pattern with the _2 ids and index 2.
                    TextView title2 = activity.findViewById(R.id.search_title2);

                    title2.setText(shortcuts.get(2).title);

                    if (shortcuts.get(2).getSubtitle() != null) {
                        activity.findViewById(R.id.search_description2).setVisibility(View.VISIBLE);
                    } else {
                        activity.findViewById(R.id.search_description2).setVisibility(View.GONE);
                    }
                    TextView description2 = activity.findViewById(R.id.search_description2);

                    IntentUtils.createRequest(shortcuts.get(2), description2, activity).load(shortcuts.get(2).iconUrl).placeholder(R.drawable.ic_facebook).into((ImageView) activity.findViewById(R.id.search_image2));
                } else if (count == 4) {
                    // Four entries: only searchItem4 stays hidden, and rows 0 to 3 are filled from
                    // indices 0 to 3.
                    activity.searchItem0.setVisibility(View.VISIBLE);
                    activity.searchItem1.setVisibility(View.VISIBLE);
                    activity.searchItem2.setVisibility(View.VISIBLE);
                    activity.searchItem3.setVisibility(View.VISIBLE);
                    activity.searchItem4.setVisibility(View.GONE);

                    TextView title = activity.findViewById(R.id.search_title0);

                    title.setText(shortcuts.get(0).title);
                    if (shortcuts.get(0).getSubtitle() != null) {
                        activity.findViewById(R.id.search_description0).setVisibility(View.VISIBLE);
                    } else {
                        activity.findViewById(R.id.search_description0).setVisibility(View.GONE);
                    }
                    TextView description = activity.findViewById(R.id.search_description0);

                    IntentUtils.createRequest(shortcuts.get(0), description, activity).load(shortcuts.get(0).iconUrl).placeholder(R.drawable.ic_facebook).into((ImageView) activity.findViewById(R.id.search_image0));

                    TextView title1 = activity.findViewById(R.id.search_title1);

                    title1.setText(shortcuts.get(1).title);

                    if (shortcuts.get(1).getSubtitle() != null) {
                        activity.findViewById(R.id.search_description1).setVisibility(View.VISIBLE);
                    } else {
                        activity.findViewById(R.id.search_description1).setVisibility(View.GONE);
                    }
                    TextView description1 = activity.findViewById(R.id.search_description1);

                    IntentUtils.createRequest(shortcuts.get(1), description1, activity).load(shortcuts.get(1).iconUrl).placeholder(R.drawable.ic_facebook).into((ImageView) activity.findViewById(R.id.search_image1));

                    TextView title2 = activity.findViewById(R.id.search_title2);

                    title2.setText(shortcuts.get(2).title);

                    if (shortcuts.get(2).getSubtitle() != null) {
                        activity.findViewById(R.id.search_description2).setVisibility(View.VISIBLE);
                    } else {
                        activity.findViewById(R.id.search_description2).setVisibility(View.GONE);
                    }
                    TextView description2 = activity.findViewById(R.id.search_description2);

                    IntentUtils.createRequest(shortcuts.get(2), description2, activity).load(shortcuts.get(2).iconUrl).placeholder(R.drawable.ic_facebook).into((ImageView) activity.findViewById(R.id.search_image2));

                    // Row 3 first appears in this four-entry branch, so index 3 is read only when
                    // count is at least 4.
                    TextView title3 = activity.findViewById(R.id.search_title3);

                    title3.setText(shortcuts.get(3).title);

                    if (shortcuts.get(3).getSubtitle() != null) {
                        activity.findViewById(R.id.search_description3).setVisibility(View.VISIBLE);
                    } else {
                        activity.findViewById(R.id.search_description3).setVisibility(View.GONE);
                    }
                    TextView description3 = activity.findViewById(R.id.search_description3);

                    IntentUtils.createRequest(shortcuts.get(3), description3, activity).load(shortcuts.get(3).iconUrl).placeholder(R.drawable.ic_facebook).into((ImageView) activity.findViewById(R.id.search_image3));

                } else {
                    // Reached for five or more entries, since a list size is never negative and
                    // sizes 0 to 4 are handled above. Exactly five rows are filled; for a list of
                    // 7, entries 0 to 4 are shown and entries 5 and 6 appear in no row.
                    activity.searchItem0.setVisibility(View.VISIBLE);
                    activity.searchItem1.setVisibility(View.VISIBLE);
                    activity.searchItem2.setVisibility(View.VISIBLE);
                    activity.searchItem3.setVisibility(View.VISIBLE);
                    activity.searchItem4.setVisibility(View.VISIBLE);

                    TextView title = activity.findViewById(R.id.search_title0);

                    title.setText(shortcuts.get(0).title);
                    if (shortcuts.get(0).getSubtitle() != null) {
                        activity.findViewById(R.id.search_description0).setVisibility(View.VISIBLE);
                    } else {
                        activity.findViewById(R.id.search_description0).setVisibility(View.GONE);
                    }
                    TextView description = activity.findViewById(R.id.search_description0);

                    IntentUtils.createRequest(shortcuts.get(0), description, activity).load(shortcuts.get(0).iconUrl).placeholder(R.drawable.ic_facebook).into((ImageView) activity.findViewById(R.id.search_image0));

                    TextView title1 = activity.findViewById(R.id.search_title1);

                    title1.setText(shortcuts.get(1).title);

                    if (shortcuts.get(1).getSubtitle() != null) {
                        activity.findViewById(R.id.search_description1).setVisibility(View.VISIBLE);
                    } else {
                        activity.findViewById(R.id.search_description1).setVisibility(View.GONE);
                    }
                    TextView description1 = activity.findViewById(R.id.search_description1);

                    IntentUtils.createRequest(shortcuts.get(1), description1, activity).load(shortcuts.get(1).iconUrl).placeholder(R.drawable.ic_facebook).into((ImageView) activity.findViewById(R.id.search_image1));

                    TextView title2 = activity.findViewById(R.id.search_title2);

                    title2.setText(shortcuts.get(2).title);

                    if (shortcuts.get(2).getSubtitle() != null) {
                        activity.findViewById(R.id.search_description2).setVisibility(View.VISIBLE);
                    } else {
                        activity.findViewById(R.id.search_description2).setVisibility(View.GONE);
                    }
                    TextView description2 = activity.findViewById(R.id.search_description2);

                    IntentUtils.createRequest(shortcuts.get(2), description2, activity).load(shortcuts.get(2).iconUrl).placeholder(R.drawable.ic_facebook).into((ImageView) activity.findViewById(R.id.search_image2));

                    TextView title3 = activity.findViewById(R.id.search_title3);

                    title3.setText(shortcuts.get(3).title);

                    if (shortcuts.get(3).getSubtitle() != null) {
                        activity.findViewById(R.id.search_description3).setVisibility(View.VISIBLE);
                    } else {
                        activity.findViewById(R.id.search_description3).setVisibility(View.GONE);
                    }
                    TextView description3 = activity.findViewById(R.id.search_description3);

                    IntentUtils.createRequest(shortcuts.get(3), description3, activity).load(shortcuts.get(3).iconUrl).placeholder(R.drawable.ic_facebook).into((ImageView) activity.findViewById(R.id.search_image3));

                    // Row 4 exists only in this branch, so index 4 is read only when count is at
                    // least 5.
                    TextView title4 = activity.findViewById(R.id.search_title4);

                    title4.setText(shortcuts.get(4).title);

                    if (shortcuts.get(4).getSubtitle() != null) {
                        activity.findViewById(R.id.search_description4).setVisibility(View.VISIBLE);
                    } else {
                        activity.findViewById(R.id.search_description4).setVisibility(View.GONE);
                    }
                    TextView description4 = activity.findViewById(R.id.search_description4);

                    // Final row: its icon request targets search_image4, after which the method
                    // returns with all five containers visible.
                    IntentUtils.createRequest(shortcuts.get(4), description4, activity).load(shortcuts.get(4).iconUrl).placeholder(R.drawable.ic_facebook).into((ImageView) activity.findViewById(R.id.search_image4));

                }
            }
        }
    }
}
