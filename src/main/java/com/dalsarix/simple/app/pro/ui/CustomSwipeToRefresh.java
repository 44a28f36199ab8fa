/*
 * Extends the swipe-to-refresh layout so that the pull distance needed to start a refresh is set
 * once, after the first global layout, to the smaller of 15% of the parent's height and the
 * configured distance in dp. The constructor registers the view as its own layout listener, and
 * onGlobalLayout removes that listener after applying the value, so setRefreshTriggerDistance only
 * has an effect if it is called before that first layout.
 */
package com.dalsarix.simple.app.pro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;


public class CustomSwipeToRefresh extends SwipeRefreshLayout implements ViewTreeObserver.OnGlobalLayoutListener {

    private static int defaultTriggerDistance = 200;
    ViewTreeObserver viewTreeObserver;
    private int refreshTriggerDistance;

    public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshTriggerDistance = defaultTriggerDistance;
        viewTreeObserver = getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(this);
    }

    public int getRefreshTriggerDistance() {
        return refreshTriggerDistance;
    }

    @Override
    public void onGlobalLayout() {

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float deviceDensity = metrics.density;

        // Example: a parent 1000 px tall at density 2 with the default of 200 gives min(150, 400)
        // = 150 px.
        float distanceToTriggerSync = Math.min(((View) getParent()).getHeight() * 0.15F, refreshTriggerDistance * deviceDensity);

        setDistanceToTriggerSync((int) distanceToTriggerSync);

        getViewTreeObserver().removeOnGlobalLayoutListener(this);

    }

    public void setRefreshTriggerDistance(int refreshTriggerDistance) {
        this.refreshTriggerDistance = refreshTriggerDistance;
    }
}
