/*
 * Shows a short splash screen that swaps in a seasonal logo on certain dates and colors the bars
 * and background from the theme settings. After half a second it sets the needs_lock preference to
 * the string true, starts MainActivity and closes itself.
 */
package com.dalsarix.simple.app.pro.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.dalsarix.simple.app.pro.R;

import java.util.Calendar;

import unnamed.AppUtils;
import unnamed.DrawerActivity;
import unnamed.Prefs;

@SuppressWarnings("EmptyMethod")

public class SplashActivity extends DrawerActivity {
    /**
     * Created along with the activity object, so the date checked is the time of launch.
     */
    public Calendar calendar = Calendar.getInstance();
    public RelativeLayout splashLayout;
    public ImageView logoView;
    public boolean materialTheme;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.setupActivity(SplashActivity.this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        splashLayout = findViewById(R.id.relsplash);
        logoView = findViewById(R.id.logo_simple);
        materialTheme = Prefs.getInstance(SplashActivity.this).getThemeName().equals("materialtheme");
        // Calendar.MONTH counts from 0, so 1 is added and month runs from 1 to 12.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // In month 10, days 1 to 30 get the pink ribbon and day 31 falls through to the Halloween
        // branch; on any unlisted date the logo from the layout stays.
        if (month == 10 && day < 31) {
            // The null check guards against findViewById returning null when the layout has no
            // view with that id.
            if (logoView != null)
                logoView.setImageDrawable(ContextCompat.getDrawable(SplashActivity.this, R.drawable.ic_pink_ribbon));
        } else if (month == 10) {
            if (logoView != null)
                logoView.setImageDrawable(ContextCompat.getDrawable(SplashActivity.this, R.drawable.ic_halloween));
        } else if (month == 11 && day == 26) {
            if (logoView != null)
                logoView.setImageDrawable(ContextCompat.getDrawable(SplashActivity.this, R.drawable.ic_thanksgiving));
        } else if (month == 12 && day == 25) {
            if (logoView != null)
                logoView.setImageDrawable(ContextCompat.getDrawable(SplashActivity.this, R.drawable.ic_christmas));
        }
        // Black for auto_night in night mode, the custom color for material in day mode, and a
        // darkened custom color for other themes; material in night mode without auto_night sets
        // nothing and keeps the layout's colors.
        if (Prefs.getBoolean("auto_night", false) && AppUtils.isNightModeActive(SplashActivity.this)) {
            getWindow().setStatusBarColor(ContextCompat.getColor(SplashActivity.this, R.color.black));
            getWindow().setNavigationBarColor(ContextCompat.getColor(SplashActivity.this, R.color.black));
            splashLayout.setBackgroundColor(ContextCompat.getColor(SplashActivity.this, R.color.black));
        } else if (materialTheme && !AppUtils.isNightModeActive(SplashActivity.this)) {
            getWindow().setStatusBarColor(AppUtils.getCustomColor(SplashActivity.this));
            getWindow().setNavigationBarColor(AppUtils.getCustomColor(SplashActivity.this));
            splashLayout.setBackgroundColor(AppUtils.getCustomColor(SplashActivity.this));
        } else if (!materialTheme) {
            getWindow().setStatusBarColor(AppUtils.darkenColor(AppUtils.getCustomColor(SplashActivity.this)));
            getWindow().setNavigationBarColor(AppUtils.darkenColor(AppUtils.getCustomColor(SplashActivity.this)));
            splashLayout.setBackgroundColor(AppUtils.darkenColor(AppUtils.getCustomColor(SplashActivity.this)));
        }
        Handler handler = new Handler();
        // Runs 500 ms later on this thread's looper; CLEAR_TOP brings an existing MainActivity
        // forward and removes activities above it, and finish keeps back from returning to the
        // splash.
        handler.postDelayed(() -> {
            Prefs.putString("needs_lock", "true");
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }, 500);
    }
}
