/*
 * Loads the page from the url extra, or from the intent's data when the extra is absent, in a
 * JavaScript web view; page file requests go through pickFiles, which starts the page's chooser
 * intent and hands the result back through fileCallback.
 */
package com.dalsarix.simple.app.pro.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The share page (the sharer or composer page named by the extra "url", or by the data): a web
 * view that keeps its links inside and lets the page pick files.
 */
public class Sharer extends AppCompatActivity {

    public WebView webView;
    public ValueCallback<Uri[]> fileCallback;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps navigation inside this view instead of passing links to
        // other apps.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                return pickFiles(callback, params);
            }
        });
        String url = getIntent().getStringExtra("url");
        webView.loadUrl(url != null ? url : getIntent().getDataString());
    }

    public boolean pickFiles(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        if (fileCallback != null) {
            // An earlier request that is still waiting is answered with null before the new
            // callback replaces it.
            fileCallback.onReceiveValue(null);
        }
        fileCallback = callback;
        startActivityForResult(params.createIntent(), 1);
        // Returning true tells the web view that the request will be answered later, through
        // onActivityResult.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && fileCallback != null) {
            // parseResult gives null when the picker was cancelled, so the page sees no files;
            // clearing the field lets the next request start fresh.
            fileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            fileCallback = null;
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
