/*
 * Offers a newer version of the app from the store, showing a download size passed in by the
 * caller under the sizer extra. The user can close the screen, turn update prompts off with the
 * switch, or open the store listing. Back is swallowed, so one of these controls is needed to
 * leave.
 */
package com.dalsarix.simple.app.pro.main;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;

import com.dalsarix.simple.app.pro.R;

import unnamed.AppUtils;
import unnamed.IntentUtils;
import unnamed.Prefs;

public class UpdateActivity extends AppCompatActivity {
    public SwitchCompat updateSwitch;
    public ImageView closeButton;
    public TextView needsUpdateText;
    public TextView sizeText;
    public CardView buttonUp;
    public boolean materialTheme;

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme and the materialTheme flag are set before super.onCreate so the layout
        // inflates with that theme.
        AppUtils.applyTheme(UpdateActivity.this);
        materialTheme = Prefs.getInstance(UpdateActivity.this).getThemeName().equals("materialtheme");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        // The status bar gets a fixed color, while the navigation bar takes the data of the
        // theme's windowBackground attribute.
        getWindow().setStatusBarColor(Color.parseColor("#36474F"));
        TypedValue windowBackground = new TypedValue();
        getTheme().resolveAttribute(android.R.attr.windowBackground, windowBackground, true);
        getWindow().setNavigationBarColor(windowBackground.data);
        // Dark navigation icons are requested only for material in day mode and only from API 26,
        // where the light navigation bar flag exists.
        if (!AppUtils.isNightModeActive(UpdateActivity.this) && materialTheme && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }

        updateSwitch = findViewById(R.id.update_button);
        updateSwitch.setChecked(Prefs.getUpdateEnabled());
        // Turning the switch on only saves the setting; turning it off saves it and closes the
        // screen at once.
        updateSwitch.setOnClickListener(view -> {
            if (updateSwitch.isChecked()) {
                Prefs.setUpdateEnabled(updateSwitch.isChecked());
            } else if (!updateSwitch.isChecked()) {
                Prefs.setUpdateEnabled(updateSwitch.isChecked());
                UpdateActivity.this.finish();
            }
        });
        closeButton = findViewById(R.id.close_up);
        closeButton.setOnClickListener(view -> UpdateActivity.this.finish());
        needsUpdateText = findViewById(R.id.needs_update);
        needsUpdateText.setText(getString(R.string.needs_update, getString(R.string.app_name_pro)));
        sizeText = findViewById(R.id.update_size);
        // The size text is the caller's string inserted into the download_size format; nothing
        // here computes it.
        sizeText.setText(getString(R.string.download_size, getIntent().getStringExtra("sizer")));
        buttonUp = findViewById(R.id.button_up);
        buttonUp.setOnClickListener(view -> {
            // Tries the market scheme first; if no app handles it, ActivityNotFoundException sends
            // the same package id to the store's web address instead.
            Uri uri = Uri.parse(IntentUtils.createBuilder("market://details?id=").append(getPackageName()).toString());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // NO_HISTORY keeps the store screen out of the back stack, and NEW_DOCUMENT with
            // MULTIPLE_TASK opens it as a separate task.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                    | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                    | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(IntentUtils.createBuilder("http://play.google.com/store/apps/details?id=").append(getPackageName()).toString())));
            }
        });
        // first_up_ct defaults to true and is set to false the first time this screen opens;
        // nothing in this class reads it afterwards.
        if (Prefs.getBoolean("first_up_ct", true)) {
            Prefs.putBoolean("first_up_ct", false);
        }

    }
}
