/*
 * Extends GameActivity's search with a SearchQueryListener and exposes prepareSearch and
 * filterSearch, which only close the search or run a query through the parent.
 */
package com.dalsarix.simple.app.pro.main;

import android.view.View;

import unnamed.SearchQueryListener;

/**
 * The page screen started with the "url" extra: GameActivity's page, whose find/search box is
 * driven by SearchQueryListener (a submitted search opens a new NewPageActivity with multi_browse).
 */
public class NewPageActivity extends GameActivity {
    public View searchFilterView, searchFilterBackground;

    @Override
    public void openSearch() {
        super.openSearch();
        // The two filter fields alias the search's down and up buttons.
        searchFilterView = searchDownButton;
        searchFilterBackground = searchUpButton;
        searchView.setOnQueryTextListener(new SearchQueryListener(this));
    }

    public void prepareSearch() {
        closeSearch();
    }

    public void filterSearch(String query) {
        performSearch(query);
    }
}
