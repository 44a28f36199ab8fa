/*
 * Loads the login page and checks the cookie after every finished page; once a session exists and
 * the page has left the login address, it flushes and stores the cookie, clears the login flag and
 * restarts the task at SimpleLogin.
 */
package com.dalsarix.simple.app.pro.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.dalsarix.simple.app.pro.activities.SimpleLogin;

import unnamed.SessionManager;
import unnamed.Prefs;

/**
 * Adds an account: the login page in a web view (the old session was cleared before this screen
 * opened). Once the new session's cookie is there, it is stored under cookie_key and the app
 * starts again from the login screen, which goes on to the main screen for that account.
 */
public class SwitchActivity extends AppCompatActivity {

    public WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                onLoginPage(url);
            }
        });
        webView.loadUrl("https://m.facebook.com/login/");
    }

    public void onLoginPage(String url) {
        String cookie = CookieManager.getInstance().getCookie("https://m.facebook.com");
        // No cookie or no c_user means there is no session yet; a url that still contains /login
        // waits for the next page to finish.
        if (cookie == null || !cookie.contains("c_user=") || url.contains("/login")) {
            return;
        }
        // Flushes the cookie store to disk before the task is cleared and restarted.
        CookieManager.getInstance().flush();
        Prefs.putString("cookie_key", cookie);
        new SessionManager(this).setNeedsLogin(false);
        Intent intent = new Intent(this, SimpleLogin.class);
        // CLEAR_TASK removes every screen of the old session, so Back cannot return to it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
    }
}
