package com.dalsarix.simple.app.pro.main;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import unnamed.SearchQueryListener2;

/**
 * A notification page (extra "url"): GameActivity's page, whose search box is driven by
 * SearchQueryListener2.
 */
public class NotificationActivity extends GameActivity {
    public View filterLayout;

    @Override
    public void openSearch() {
        super.openSearch();
        filterLayout = searchCard;
        searchView.setOnQueryTextListener(new SearchQueryListener2(this));
    }

    public void hideKeyboard() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchView.getWindowToken(), 0);
    }

    public void filterResults(String query) {
        performSearch(query);
    }
}
