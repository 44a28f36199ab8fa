/*
 * Shows one fixed site page in a WebView that the fragment builds in code. onCreateView creates
 * the view, enables JavaScript and DOM storage, and loads the address folderUrl returns.
 * scrollToTop later moves that same view back to its top.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * A messages tab of MessageTabsActivity: the message folder's page in a WebView.
 */
public class InboxFragment extends Fragment {
    public WebView webView;

    /**
     * onCreateView loads whatever this returns, so a subclass that overrides it gets the same
     * WebView setup with a different page.
     */
    public String folderUrl() {
        return "https://m.facebook.com/messages/";
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(requireContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(folderUrl());
        return webView;
    }

    public void scrollToTop() {
        // webView stays null until onCreateView runs, so an earlier call does nothing.
        if (webView != null) {
            webView.scrollTo(0, 0);
        }
    }
}
