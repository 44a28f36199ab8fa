package com.dalsarix.simple.app.pro.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.dalsarix.simple.app.pro.R;
import com.dalsarix.simple.app.pro.main.SplashActivity;
import com.dalsarix.simple.app.pro.main.WebViewLoginActivity;

import java.util.Calendar;

import unnamed.AppUtils;
import unnamed.SessionManager;
import unnamed.Prefs;

/**
 * The type Simple login.
 *
 */
public class SimpleLogin extends AppCompatActivity {

    public CardView facebookButton;
    public TextView termsText;
    public TextView policyText;
    public SessionManager loginHelper;

    /**
     * On facebook login click.
     *
     * @param view the view
     */
    public void onFacebookLoginClick(View view) {
        // Connectivity is checked before launching anything; when offline, only a toast is shown.
        if (AppUtils.isConnected(this)) {
            Intent loginIntent = new Intent(SimpleLogin.this, WebViewLoginActivity.class);
            loginIntent.setData(Uri.parse("https://m.facebook.com/login/"));
            startActivity(loginIntent);

        } else {
            AppUtils.makeToast(SimpleLogin.this, getString(R.string.no_network), true).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.applyTheme(this);
        Window window = this.getWindow();
        final WindowManager.LayoutParams attributes = window.getAttributes();
        // The OR keeps the window's existing flags while adding translucent status and navigation
        // bars, and it is applied before setContentView.
        attributes.flags |= (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.setAttributes(attributes);
        setContentView(R.layout.activity_login_screen);
        // Created in onCreate because onResume reads its prefs on every resume.
        loginHelper = new SessionManager(this);
        facebookButton = findViewById(R.id.custom_facebook_button);


        termsText = findViewById(R.id.simple_terms);
        policyText = findViewById(R.id.simple_policy);

        facebookButton.setOnClickListener(this::onFacebookLoginClick);
        termsText.setOnClickListener(view -> AppUtils.openTerms(SimpleLogin.this));
        termsText.setSelected(true);
        policyText.setOnClickListener(view -> AppUtils.openPrivacyPolicy(SimpleLogin.this));
        int year = Calendar.getInstance().get(Calendar.YEAR);
        TextView copyrightText = findViewById(R.id.copyright_text);
        copyrightText.setText(getResources().getString(R.string.copy_right_string, year));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A missing key counts as true, so a fresh install stays on this screen. This check runs
        // on every resume, including the return from the web login. finish() removes this screen
        // from the back stack once SplashActivity starts.
        if (!loginHelper.prefs.getBoolean("NeedsLoginNew", true)) {
            if (Prefs.getBoolean("enable_bar_widget", false)) {
                AppUtils.updateBarWidget(this);
            }
            loginHelper.setNeedsLogin(false);
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
