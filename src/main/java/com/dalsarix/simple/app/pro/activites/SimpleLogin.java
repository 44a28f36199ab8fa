package com.dalsarix.simple.app.pro.activites;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalsarix.simple.app.pro.R;
import com.dalsarix.simple.app.pro.utils.AppInfo;
import com.dalsarix.simple.app.pro.utils.LoginManager;
import com.dalsarix.simple.app.pro.utils.ThemeHelper;
import com.dalsarix.simple.app.pro.main.SplashActivity;
import com.dalsarix.simple.app.pro.main.WebViewLoginActivity;

import java.util.Calendar;

public class SimpleLogin extends AppCompatActivity {
    /**
     * Created in onCreate, which the lifecycle always runs before onResume, so onResume can read
     * its preferences.
     */
    private LoginManager loginManager;
    SharedPreferences preferences;
    AppCompatButton facebookButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so that the inflated views
        // use it.
        ThemeHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        loginManager = new LoginManager(this);
        Window window = getWindow();
        android.view.WindowManager.LayoutParams attributes = window.getAttributes();
        // translucent status bar and navigation bar
        attributes.flags |= android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        window.setAttributes(attributes);
        setContentView(R.layout.activity_login_screen);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        facebookButton = (AppCompatButton)findViewById(R.id.custom_facebook_button);
        facebookButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public final void onClick(View v){
                // Passes the login page as the intent's data URI rather than as an extra.
                Intent myIntent = new Intent(SimpleLogin.this, WebViewLoginActivity.class);
                myIntent.setData(Uri.parse("https://m.facebook.com/login/"));
                startActivity(myIntent);
            }

        });
        // The year comes from the device clock and is appended right after the copy_right string,
        // with no space between them.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        TextView versionNumber = (TextView) findViewById(R.id.version);
        assert versionNumber != null;
        versionNumber.setText(getResources().getString(R.string.whats_new_new) + " " + AppInfo.getVersionName(getApplicationContext()));
        ((TextView) findViewById(R.id.copyright_text)).setText(getResources().getString(R.string.copy_right) + year + " " + getResources().getString(R.string.creative_trends) + ".");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag defaults to true, so a missing key keeps the user on this screen; only a stored
        // false moves on to the splash screen. It is read through loginManager's preferences, not
        // the preferences field.
        if (!loginManager.preferences.getBoolean("NeedsLoginNew", true)) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
            // finish() only requests that the activity close, so this call and the lines after it
            // still run.
            loginManager.setNeedsLogin(false);
            finish();
        }
    }
}
