/*
 * Opens the intent's data address, or else the login page, with JavaScript, DOM storage and
 * third-party cookies on. After each page finishes, checkLogin looks for c_user in that address's
 * cookies and, once it is found, flushes cookies, clears the login flag and restarts the task at
 * SplashActivity.
 */
package com.dalsarix.simple.app.pro.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import unnamed.SessionManager;

/**
 * Shows the site's login page (the intent's data) and, once the session cookie c_user is set,
 * records the login for SimpleLogin (NeedsLoginNew = false) and goes on to the splash screen.
 */
public class WebViewLoginActivity extends AppCompatActivity {

    public WebView webView;
    public SessionManager sessionManager;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = new SessionManager(this);
        webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                checkLogin(url);
            }
        });
        Uri data = getIntent().getData();
        webView.loadUrl(data != null ? data.toString() : "https://m.facebook.com/login/");
    }

    public void checkLogin(String url) {
        String cookies = CookieManager.getInstance().getCookie(url);
        // isFinishing stops a page that finishes after the first success from starting the splash
        // screen a second time.
        if (isFinishing() || TextUtils.isEmpty(cookies) || !cookies.contains("c_user=")) {
            return;
        }
        // The flush writes the session cookies to storage before the activity that needs them
        // starts.
        CookieManager.getInstance().flush();
        sessionManager.setNeedsLogin(false);
        Intent splash = new Intent(this, SplashActivity.class);
        splash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(splash);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and leaves the screen only from the first page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Destroys the web view before the activity goes, releasing its resources.
        webView.destroy();
        super.onDestroy();
    }
}
