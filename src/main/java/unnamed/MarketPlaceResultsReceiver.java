/*
 * Refreshes the marketplace screen's list of up to five search-result rows when a broadcast
 * arrives. onReceive reloads the recent searches from Prefs and stores them on the activity's
 * shortcuts field. Then, based on the list size, it shows or hides the activity's five result
 * groups. For each visible row it binds the title, the description visibility and the icon from
 * the matching SearchShortcut. Every view is reached through the activity passed at construction,
 * so the receiver works only on that one activity.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsarix.simple.app.pro.R;
import com.dalsarix.simple.app.pro.main.MarketPlaceActivity;

import java.util.ArrayList;

/**
 * Each row index i uses resultGroup i and the views search_title i, search_description i and
 * search_image i. List index i always goes to row i, so list order decides display order.
 */
public class MarketPlaceResultsReceiver extends BroadcastReceiver {
    /**
     * Set once in the constructor; every view update and the write to the shortcuts field go
     * through this activity.
     */
    public final MarketPlaceActivity activity;

    /**
     * Keeps a reference to the activity for as long as the receiver lives; the activity's views
     * and shortcuts field are read and written on each broadcast.
     */
    public MarketPlaceResultsReceiver(MarketPlaceActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs for each delivered broadcast; only the boolean extra success is read from the intent,
     * and the receiving context is not used.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing success extra counts as true, so a broadcast with no extras still refreshes. A
        // false value skips all work and leaves activity.shortcuts as it was.
        boolean success = intent.getBooleanExtra("success", true);
        if (success) {
            // The field is overwritten before the destroyed and null checks, so it is updated even
            // when the views are then left untouched; a null result stores null on the activity.
            activity.shortcuts = Prefs.getRecentSearches();
            // Raw list, so each element is cast to SearchShortcut where it is used. An element of
            // another type throws ClassCastException inside the switch, after that case has
            // already set the group visibilities.
            final ArrayList data = activity.shortcuts;
            // Skips all view work once the activity is destroyed or when there is no list.
            if (!activity.isDestroyed() && data != null) {
                // The size picks the case: 0 through 4 each have their own branch, and any larger
                // size falls to default, which fills exactly five rows.
                final int count = data.size();
                // One result row per shortcut, at most five rows are shown
                switch (count) {
                    // No rows: all five groups are hidden and no views are bound.
                    case 0:
                        // Groups are hidden rather than removed, so a later broadcast with more
                        // items can show them again.
                        activity.resultGroup0.setVisibility(View.GONE);
                        activity.resultGroup1.setVisibility(View.GONE);
                        activity.resultGroup2.setVisibility(View.GONE);
                        activity.resultGroup3.setVisibility(View.GONE);
                        activity.resultGroup4.setVisibility(View.GONE);
                        break;
                    // One row: group 0 is shown, groups 1 to 4 are hidden, and only item 0 is
                    // bound. Hidden rows keep whatever text and image they held before, since
                    // nothing here clears them.
                    case 1:
                        activity.resultGroup0.setVisibility(View.VISIBLE);
                        activity.resultGroup1.setVisibility(View.GONE);
                        activity.resultGroup2.setVisibility(View.GONE);
                        activity.resultGroup3.setVisibility(View.GONE);
                        activity.resultGroup4.setVisibility(View.GONE);
                        ((TextView) activity.findViewById(R.id.search_title0)).setText(((SearchShortcut) data.get(0)).title);
                        // The description view is visible only when the shortcut has a non-null
                        // subtitle. This method never sets that view's text; it only hands the
                        // view to createRequest below.
                        if (((SearchShortcut) data.get(0)).getSubtitle() != null) {
                            activity.findViewById(R.id.search_description0).setVisibility(View.VISIBLE);
                        } else {
                            activity.findViewById(R.id.search_description0).setVisibility(View.GONE);
                        }
                        // The same description view whose visibility was just set is passed to
                        // createRequest, together with the shortcut and the activity.
                        TextView desc0 = activity.findViewById(R.id.search_description0);
                        // createRequest returns a builder that loads the shortcut's iconUrl into
                        // search_image0, with ic_facebook set as the placeholder. Every row
                        // repeats this title, description and icon sequence with its own index.
                        IntentUtils.createRequest((SearchShortcut) data.get(0), desc0, activity).load(((SearchShortcut) data.get(0)).iconUrl)
                                .placeholder(R.drawable.ic_facebook)
                                .into((ImageView) activity.findViewById(R.id.search_image0));
                        break;
                    // Two rows: groups 0 and 1 are shown, groups 2 to 4 are hidden, and items 0
                    // and 1 go to rows 0 and 1.
                    case 2:
                        activity.resultGroup0.setVisibility(View.VISIBLE);
                        activity.resultGroup1.setVisibility(View.VISIBLE);
                        activity.resultGroup2.setVisibility(View.GONE);
                        activity.resultGroup3.setVisibility(View.GONE);
                        activity.resultGroup4.setVisibility(View.GONE);
                        ((TextView) activity.findViewById(R.id.search_title0)).setText(((SearchShortcut) data.get(0)).title);
                        if (((SearchShortcut) data.get(0)).getSubtitle() != null) {
                            activity.findViewById(R.id.search_description0).setVisibility(View.VISIBLE);
                        } else {
                            activity.findViewById(R.id.search_description0).setVisibility(View.GONE);
                        }
                        // Each row looks up its description view again by id instead of reusing a
                        // variable, so the view passed on is the one currently in the activity's
                        // layout.
                        TextView desc0A = activity.findViewById(R.id.search_description0);
                        IntentUtils.createRequest((SearchShortcut) data.get(0), desc0A, activity).load(((SearchShortcut) data.get(0)).iconUrl)
                                .placeholder(R.drawable.ic_facebook)
                                .into((ImageView) activity.findViewById(R.id.search_image0));
                        ((TextView) activity.findViewById(R.id.search_title1)).setText(((SearchShortcut) data.get(1)).title);
                        // Row 1 repeats row 0's steps, using item 1 and the views suffixed 1.
                        if (((SearchShortcut) data.get(1)).getSubtitle() != null) {
                            activity.findViewById(R.id.search_description1).setVisibility(View.VISIBLE);
                        } else {
                            activity.findViewById(R.id.search_description1).setVisibility(View.GONE);
                        }
                        TextView desc1 = activity.findViewById(R.id.search_description1);
                        IntentUtils.createRequest((SearchShortcut) data.get(1), desc1, activity).load(((SearchShortcut) data.get(1)).iconUrl)
                                .placeholder(R.drawable.ic_facebook)
                                .into((ImageView) activity.findViewById(R.id.search_image1));
                        break;
                    // Three rows. For example, with data of size 3, groups 0 to 2 are shown,
                    // groups 3 and 4 are hidden, and items 0, 1 and 2 are bound to rows 0, 1 and
                    // 2.
                    case 3:
                        activity.resultGroup0.setVisibility(View.VISIBLE);
                        activity.resultGroup1.setVisibility(View.VISIBLE);
                        activity.resultGroup2.setVisibility(View.VISIBLE);
                        activity.resultGroup3.setVisibility(View.GONE);
                        activity.resultGroup4.setVisibility(View.GONE);
                        ((TextView) activity.findViewById(R.id.search_title0)).setText(((SearchShortcut) data.get(0)).title);
                        if (((SearchShortcut) data.get(0)).getSubtitle() != null) {
                            activity.findViewById(R.id.search_description0).setVisibility(View.VISIBLE);
                        } else {
                            activity.findViewById(R.id.search_description0).setVisibility(View.GONE);
                        }
                        // The local names differ per case because all cases share the switch's
                        // single scope in Java, so a name cannot be declared twice.
                        TextView desc0B = activity.findViewById(R.id.search_description0);
                        // The same request chain as in the single-row case, written more
                        // compactly.
                        IntentUtils.createRequest((SearchShortcut) data.get(0), desc0B, activity).load(((SearchShortcut) data.get(0)).iconUrl).placeholder(R.drawable.ic_facebook)
                                .into((ImageView) activity.findViewById(R.id.search_image0));
                        ((TextView) activity.findViewById(R.id.search_title1)).setText(((SearchShortcut) data.get(1)).title);
                        if (((SearchShortcut) data.get(1)).getSubtitle() != null) {
                            activity.findViewById(R.id.search_description1).setVisibility(View.VISIBLE);
                        } else {
                            activity.findViewById(R.id.search_description1).setVisibility(View.GONE);
                        }
                        TextView desc1A = activity.findViewById(R.id.search_description1);
                        IntentUtils.createRequest((SearchShortcut) data.get(1), desc1A, activity).load(((SearchShortcut) data.get(1)).iconUrl).placeholder(R.drawable.ic_facebook)
                                .into((ImageView) activity.findViewById(R.id.search_image1));
                        ((TextView) activity.findViewById(R.id.search_title2)).setText(((SearchShortcut) data.get(2)).title);
                        // Row 2 binds item 2; get(2) is valid here because count is exactly 3.
                        if (((SearchShortcut) data.get(2)).getSubtitle() != null) {
                            activity.findViewById(R.id.search_description2).setVisibility(View.VISIBLE);
                        } else {
                            activity.findViewById(R.id.search_description2).setVisibility(View.GONE);
                        }
                        TextView desc2 = activity.findViewById(R.id.search_description2);
                        IntentUtils.createRequest((SearchShortcut) data.get(2), desc2, activity).load(((SearchShortcut) data.get(2)).iconUrl).placeholder(R.drawable.ic_facebook)
                                .into((ImageView) activity.findViewById(R.id.search_image2));
                        break;
                    // Four rows: only group 4 is hidden, and items 0 to 3 are bound in order.
                    case 4:
                        activity.resultGroup0.setVisibility(View.VISIBLE);
                        activity.resultGroup1.setVisibility(View.VISIBLE);
                        activity.resultGroup2.setVisibility(View.VISIBLE);
                        activity.resultGroup3.setVisibility(View.VISIBLE);
                        activity.resultGroup4.setVisibility(View.GONE);
                        ((TextView) activity.findViewById(R.id.search_title0)).setText(((SearchShortcut) data.get(0)).title);
                        if (((SearchShortcut) data.get(0)).getSubtitle() != null) {
                            activity.findViewById(R.id.search_description0).setVisibility(View.VISIBLE);
                        } else {
                            activity.findViewById(R.id.search_description0).setVisibility(View.GONE);
                        }
                        TextView desc0C = activity.findViewById(R.id.search_description0);
                        // Row 0 request written on a single line, otherwise identical to the other
                        // cases.
                        IntentUtils.createRequest((SearchShortcut) data.get(0), desc0C, activity).load(((SearchShortcut) data.get(0)).iconUrl).placeholder(R.drawable.ic_facebook).into((ImageView) activity.findViewById(R.id.search_image0));
                        ((TextView) activity.findViewById(R.id.search_title1)).setText(((SearchShortcut) data.get(1)).title);
                        if (((SearchShortcut) data.get(1)).getSubtitle() != null) {
                            activity.findViewById(R.id.search_description1).setVisibility(View.VISIBLE);
                        } else {
                            activity.findViewById(R.id.search_description1).setVisibility(View.GONE);
                        }
                        TextView desc1B = activity.findViewById(R.id.search_description1);
                        IntentUtils.createRequest((SearchShortcut) data.get(1), desc1B, activity).load(((SearchShortcut) data.get(1)).iconUrl).placeholder(R.drawable.ic_facebook).into((ImageView) activity.findViewById(R.id.search_image1));
                        ((TextView) activity.findViewById(R.id.search_title2)).setText(((SearchShortcut) data.get(2)).title);
                        if (((SearchShortcut) data.get(2)).getSubtitle() != null) {
                            activity.findViewById(R.id.search_description2).setVisibility(View.VISIBLE);
                        } else {
                            activity.findViewById(R.id.search_description2).setVisibility(View.GONE);
                        }
                        TextView desc2A = activity.findViewById(R.id.search_description2);
                        IntentUtils.createRequest((SearchShortcut) data.get(2), desc2A, activity).load(((SearchShortcut) data.get(2)).iconUrl).placeholder(R.drawable.ic_facebook).into((ImageView) activity.findViewById(R.id.search_image2));
                        ((TextView) activity.findViewById(R.id.search_title3)).setText(((SearchShortcut) data.get(3)).title);
                        // Row 3 is reached only in this case and in default, the only branches
                        // where the list has at least four items.
                        if (((SearchShortcut) data.get(3)).getSubtitle() != null) {
                            activity.findViewById(R.id.search_description3).setVisibility(View.VISIBLE);
                        } else {
                            activity.findViewById(R.id.search_description3).setVisibility(View.GONE);
                        }
                        TextView desc3 = activity.findViewById(R.id.search_description3);
                        // After row 3 is bound this case ends; row 4 keeps its earlier content but
                        // stays hidden.
                        IntentUtils.createRequest((SearchShortcut) data.get(3), desc3, activity).load(((SearchShortcut) data.get(3)).iconUrl).placeholder(R.drawable.ic_facebook).into((ImageView) activity.findViewById(R.id.search_image3));
                        break;
                    // Five or more items: every group is shown and items 0 to 4 are bound. With 7
                    // recent searches, for example, items 5 and 6 are never displayed, because
                    // only the first five indices are read.
                    default:
                        activity.resultGroup0.setVisibility(View.VISIBLE);
                        activity.resultGroup1.setVisibility(View.VISIBLE);
                        activity.resultGroup2.setVisibility(View.VISIBLE);
                        activity.resultGroup3.setVisibility(View.VISIBLE);
                        activity.resultGroup4.setVisibility(View.VISIBLE);
                        ((TextView) activity.findViewById(R.id.search_title0)).setText(((SearchShortcut) data.get(0)).title);
                        // Rows 0 to 3 repeat the four-row case; only row 4 below is new.
                        if (((SearchShortcut) data.get(0)).getSubtitle() != null) {
                            activity.findViewById(R.id.search_description0).setVisibility(View.VISIBLE);
                        } else {
                            activity.findViewById(R.id.search_description0).setVisibility(View.GONE);
                        }
                        TextView desc0D = activity.findViewById(R.id.search_description0);
                        IntentUtils.createRequest((SearchShortcut) data.get(0), desc0D, activity).load(((SearchShortcut) data.get(0)).iconUrl).placeholder(R.drawable.ic_facebook).into((ImageView) activity.findViewById(R.id.search_image0));
                        ((TextView) activity.findViewById(R.id.search_title1)).setText(((SearchShortcut) data.get(1)).title);
                        if (((SearchShortcut) data.get(1)).getSubtitle() != null) {
                            activity.findViewById(R.id.search_description1).setVisibility(View.VISIBLE);
                        } else {
                            activity.findViewById(R.id.search_description1).setVisibility(View.GONE);
                        }
                        TextView desc1C = activity.findViewById(R.id.search_description1);
                        IntentUtils.createRequest((SearchShortcut) data.get(1), desc1C, activity).load(((SearchShortcut) data.get(1)).iconUrl).placeholder(R.drawable.ic_facebook).into((ImageView) activity.findViewById(R.id.search_image1));
                        ((TextView) activity.findViewById(R.id.search_title2)).setText(((SearchShortcut) data.get(2)).title);
                        if (((SearchShortcut) data.get(2)).getSubtitle() != null) {
                            activity.findViewById(R.id.search_description2).setVisibility(View.VISIBLE);
                        } else {
                            activity.findViewById(R.id.search_description2).setVisibility(View.GONE);
                        }
                        TextView desc2B = activity.findViewById(R.id.search_description2);
                        IntentUtils.createRequest((SearchShortcut) data.get(2), desc2B, activity).load(((SearchShortcut) data.get(2)).iconUrl).placeholder(R.drawable.ic_facebook).into((ImageView) activity.findViewById(R.id.search_image2));
                        ((TextView) activity.findViewById(R.id.search_title3)).setText(((SearchShortcut) data.get(3)).title);
                        if (((SearchShortcut) data.get(3)).getSubtitle() != null) {
                            activity.findViewById(R.id.search_description3).setVisibility(View.VISIBLE);
                        } else {
                            activity.findViewById(R.id.search_description3).setVisibility(View.GONE);
                        }
                        TextView desc3A = activity.findViewById(R.id.search_description3);
                        IntentUtils.createRequest((SearchShortcut) data.get(3), desc3A, activity).load(((SearchShortcut) data.get(3)).iconUrl).placeholder(R.drawable.ic_facebook).into((ImageView) activity.findViewById(R.id.search_image3));
                        ((TextView) activity.findViewById(R.id.search_title4)).setText(((SearchShortcut) data.get(4)).title);
                        // Row 4 is bound only here, so item 4 appears only when the list holds
                        // five or more entries.
                        if (((SearchShortcut) data.get(4)).getSubtitle() != null) {
                            activity.findViewById(R.id.search_description4).setVisibility(View.VISIBLE);
                        } else {
                            activity.findViewById(R.id.search_description4).setVisibility(View.GONE);
                        }
                        // Fifth description view, passed to createRequest like the other four.
                        TextView desc4 = activity.findViewById(R.id.search_description4);
                        IntentUtils.createRequest((SearchShortcut) data.get(4), desc4, activity).load(((SearchShortcut) data.get(4)).iconUrl).placeholder(R.drawable.ic_facebook).into((ImageView) activity.findViewById(R.id.search_image4));
                        break;
                }
            }
        }
    }
}
