package com.dalsarix.simple.app.pro.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.dalsarix.simple.app.pro.R;

/**
 * The home-screen bar: a row of shortcuts (SimpleBarService / BadgeRemoteViewsFactory) whose
 * notification and message items carry the badges SimpleBarRefresh found. The user places it
 * from the launcher.
 */
public class SimpleBarWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            Intent adapter = new Intent(context, SimpleBarService.class);
            adapter.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            adapter.setData(Uri.parse(adapter.toUri(Intent.URI_INTENT_SCHEME)));
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_simple_bar);
            views.setRemoteAdapter(R.id.bar_grid, adapter);
            // Items fill in their "start" extra; MainActivity is named by class name so the
            // widget code does not load the main screen.
            Intent open = new Intent().setClassName(context, "com.dalsarix.simple.app.pro.main.MainActivity");
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            views.setPendingIntentTemplate(R.id.bar_grid, PendingIntent.getActivity(context, 0, open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
        // AppUtils.updateBarWidget asks for an update after each badge refresh: redraw the items.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.bar_grid);
    }
}
