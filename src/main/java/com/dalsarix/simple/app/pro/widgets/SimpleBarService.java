package com.dalsarix.simple.app.pro.widgets;

import android.content.Intent;
import android.widget.RemoteViewsService;

import unnamed.BadgeRemoteViewsFactory;

public class SimpleBarService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // A new factory per request, built on the application context.
        return (new BadgeRemoteViewsFactory(this.getApplicationContext()));
    }
}
