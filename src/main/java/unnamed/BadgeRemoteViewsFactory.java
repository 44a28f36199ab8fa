/*
 * Builds the rows of the bar widget's collection view from three parallel arrays indexed by
 * position. getViewAt reads the icon, label and start extra from the arrays, and decides the badge
 * from SimpleBarRefresh's static flags. The flags are read each time a row is built, and
 * onDataSetChanged does nothing, so a badge changes only when the host asks for the views again.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.dalsarix.simple.app.pro.R;
import com.dalsarix.simple.app.pro.widgets.SimpleBarRefresh;

/**
 * The bar widget's items: news feed, notifications and messages; the last two show a badge while
 * SimpleBarRefresh.hasNotificationBadge / hasMessageBadge are set. A tap opens MainActivity with
 * the item's "start" extra.
 */
public class BadgeRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    /**
     * ICONS, LABELS and STARTS must keep the same length and order. getCount uses ICONS alone, so
     * a shorter array would throw in getViewAt.
     */
    public static final int[] ICONS = {R.drawable.ic_news, R.drawable.ic_mark_all, R.drawable.ic_mess_more};
    public static final int[] LABELS = {R.string.news_feed, R.string.notifications, R.string.messages};
    /**
     * A null entry leaves the extra out, so the news feed item's tap carries no "start" extra.
     */
    public static final String[] STARTS = {null, "notification", "messages"};

    public final Context context;

    public BadgeRemoteViewsFactory(Context context) {
        this.context = context;
    }

    public boolean hasBadge(int position) {
        // Position 0 never shows a badge.
        return (position == 1 && SimpleBarRefresh.hasNotificationBadge) || (position == 2 && SimpleBarRefresh.hasMessageBadge);
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews item = new RemoteViews(context.getPackageName(), R.layout.widget_bar_item);
        item.setImageViewResource(R.id.bar_item_icon, ICONS[position]);
        item.setTextViewText(R.id.bar_item_label, context.getString(LABELS[position]));
        item.setViewVisibility(R.id.bar_item_badge, hasBadge(position) ? View.VISIBLE : View.GONE);
        Intent fillIn = new Intent();
        if (STARTS[position] != null) {
            fillIn.putExtra("start", STARTS[position]);
        }
        // The fill-in intent is attached to the icon only, so only a tap on the icon launches it.
        item.setOnClickFillInIntent(R.id.bar_item_icon, fillIn);
        return item;
    }

    @Override
    public int getCount() {
        return ICONS.length;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the host use its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        // The ids are the positions, which stay stable because the list is fixed.
        return true;
    }
}
