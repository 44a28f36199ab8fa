/*
 * Extends GameActivity's search with a NotificationSearchListener, keeps the search card as
 * filterLayout, and lets the listener hide the keyboard or run a query.
 */
package com.dalsarix.simple.app.pro.main;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import unnamed.NotificationSearchListener;

/**
 * A notification page (extra "url"): GameActivity's page, whose search box is driven by
 * NotificationSearchListener.
 */
public class NotificationActivity extends GameActivity {
    public View filterLayout;

    @Override
    public void openSearch() {
        super.openSearch();
        filterLayout = searchCard;
        searchView.setOnQueryTextListener(new NotificationSearchListener(this));
    }

    /**
     * Uses searchView's window token, so a search view must already be set up when this is called.
     */
    public void hideKeyboard() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchView.getWindowToken(), 0);
    }

    public void filterResults(String query) {
        performSearch(query);
    }
}
