package com.dalsarix.simple.app.pro.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import com.dalsarix.simple.app.pro.R;

/**
 * The home-screen bar: a row of shortcuts (SimpleBarService / BadgeRemoteViewsFactory) whose
 * notification and message items carry the badges SimpleBarRefresh found.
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
    }

    /**
     * Redraws the items of every placed bar, e.g. after a badge refresh.
     */
    public static void update(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int[] ids = manager.getAppWidgetIds(new ComponentName(context, SimpleBarWidget.class));
        manager.notifyAppWidgetViewDataChanged(ids, R.id.bar_grid);
    }

    /**
     * Asks the launcher to place the bar, where the launcher supports it (API 26+).
     */
    public static void show(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppWidgetManager manager = context.getSystemService(AppWidgetManager.class);
            ComponentName provider = new ComponentName(context, SimpleBarWidget.class);
            if (manager != null && manager.isRequestPinAppWidgetSupported()
                    && manager.getAppWidgetIds(provider).length == 0) {
                manager.requestPinAppWidget(provider, null, null);
            }
        }
    }
}
