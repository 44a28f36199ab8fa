/*
 * Reuses GameActivity's search, points resultGroup0 to resultGroup4 at its five result rows, and
 * registers a receiver for the onSearchFetched broadcast.
 */
package com.dalsarix.simple.app.pro.main;

import android.content.IntentFilter;
import android.view.View;

import java.util.ArrayList;

import unnamed.MarketPlaceResultsReceiver;

/**
 * The marketplace page (extra "url"): GameActivity's page whose search rows are filled by
 * MarketPlaceResultsReceiver.
 */
public class MarketPlaceActivity extends GameActivity {
    public ArrayList shortcuts;
    public View resultGroup0, resultGroup1, resultGroup2, resultGroup3, resultGroup4;

    @Override
    public void openSearch() {
        super.openSearch();
        // These are aliases only; the rows themselves stay owned by GameActivity.
        resultGroup0 = searchItem0;
        resultGroup1 = searchItem1;
        resultGroup2 = searchItem2;
        resultGroup3 = searchItem3;
        resultGroup4 = searchItem4;
        // Each openSearch drops the previous receiver first, so repeated searches keep only one
        // registration.
        if (searchReceiver != null) {
            unregisterReceiver(searchReceiver);
        }
        searchReceiver = new MarketPlaceResultsReceiver(this);
        registerReceiver(searchReceiver, new IntentFilter("onSearchFetched"));
    }
}
