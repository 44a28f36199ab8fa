/*
 * Loads a fixed page into the parent's nested WebView as soon as the view is built, and reloads it
 * on pull-to-refresh. Subclasses change the page by overriding pageUrl.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;

/**
 * Tab 0, the news feed: the page fragment of tab 1 with the feed as its page. The feed loads as soon
 * as the view exists; scrollY follows the page for TabPagerAdapter.scrollTabToTop.
 */
public class HomeFragment extends FacebookWebFragment {

    public int scrollY;
    public WebView webView;

    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public String pageUrl() {
        return "https://m.facebook.com/";
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = super.onCreateView(layoutInflater, viewGroup, bundle);
        // webView is only set here, so it stays null before onCreateView, and callers must check
        // it.
        webView = nestedWebview;
        // Every scroll writes the same y into both this fragment's scrollY and the parent's
        // scrollPosition, which keeps the two equal.
        nestedWebview.setOnScrollChangedCallback((x, y) -> scrollY = scrollPosition = y);
        // This tab's own page replaces the groups page of the first visible hint.
        groupsLoaded = true;
        webView.loadUrl(pageUrl());
        return view;
    }

    @Override
    public void onRefresh() {
        // Both positions reset to 0 because the reloaded page starts at the top.
        scrollY = scrollPosition = 0;
        swipeRefreshLayout.setRefreshing(true);
        webView.loadUrl(pageUrl());
    }
}
