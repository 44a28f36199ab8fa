/*
 * Shows the about screen. onCreate picks the theme before the base class builds the window, may
 * start an update check, sets the toolbar as the action bar with an up arrow, and puts an
 * AboutFragment in the container. Each onResume recolours the toolbar, its overflow icon and the
 * status and navigation bars from the stored theme name, the auto_night and nav preferences and
 * the night mode. The materialTheme flag, set in onCreate, drives these colour choices.
 */
package com.dalsarix.simple.app.pro.main;

import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.dalsarix.simple.app.pro.R;

import unnamed.Prefs;
import unnamed.AboutFragment;
import unnamed.DrawerActivity;
import unnamed.AppUtils;
import unnamed.StartupHelper;
import unnamed.UpdateCheckTask;
import unnamed.PermissionUtils;

public class AboutActivity extends DrawerActivity {
    public Toolbar toolbar;
    public SharedPreferences preferences;
    /**
     * True only when the stored theme name is exactly materialtheme. It is set only in onCreate,
     * so a theme change is seen only after the activity is recreated.
     */
    public boolean materialTheme;

    @Override
    public void onBackPressed() {
        // Acts only when the support back stack is empty. The base handling runs and a pop is then
        // requested. If entries are present, back does nothing here.
        if (getSupportFragmentManager().getBackStackEntryCount() ==0) {
            super.onBackPressed();
            getSupportFragmentManager().popBackStack();

        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (Prefs.getInstance(this).getThemeName().equals("materialtheme")){
            materialTheme = true;
        } else {
            materialTheme = false;
        }
        // The theme must be applied before super.onCreate and setContentView, because the layout
        // is inflated with the theme in effect at that point.
        AppUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // The update check starts only if storage permission is already granted. Otherwise it is
        // skipped, and permission is not requested here.
        if (PermissionUtils.hasStoragePermission(this)) {
            UpdateCheckTask updateCheckTask = new UpdateCheckTask();
            updateCheckTask.execute();
        }


        StartupHelper.setup(this);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar()!=null){
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        }





        // show the about fragment
         getFragmentManager().beginTransaction()
                .setCustomAnimations(R.animator.settings_in, R.animator.settings_out, R.animator.settings_in, R.animator.settings_out)
                .replace(R.id.fragment_container, new AboutFragment()).commit();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // When this preference is set, leaving the screen stores needs_lock as the string "true",
        // not as a boolean.
        if (preferences.getBoolean("simple_locker,", false)) {
            Prefs.putString("needs_lock", "true");

        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow takes the same path as the back key.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }





    @Override
    public void onPause() {
        super.onPause();

    }


    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.refresh();
        getWindow().setStatusBarColor(AppUtils.getCustomColor(this));
// The title is white when the theme is not material or night mode is active. Only material in day
// mode gets the theme colour. For example, material with night mode on and auto_night off matches
// the last test and gets white.
if (Prefs.getBoolean("auto_night", false) && AppUtils.isNightModeActive(this) || !materialTheme|| AppUtils.isNightModeActive(this)){
    toolbar.setTitleTextColor(ContextCompat.getColor(this,R.color.white));}else {
    toolbar.setTitleTextColor(AppUtils.getThemeColor(this));

}
        int bkgrndColor = ContextCompat.getColor(this, R.color.white);
        if (!Prefs.getBoolean("auto_night", false) || !AppUtils.isNightModeActive(this)) {
            // Dracula gets its own shade; dark and AMOLED both use black. Other names keep white
            // for material, else the custom colour.
            switch (Prefs.getInstance(this).getThemeName()) {
                // Default comes first but still only catches names with no case below. Material
                // keeps the white starting value.
                default:
                    if (!materialTheme) {
                        bkgrndColor = AppUtils.getCustomColor(this);
                    }
                    break;
                case "draculatheme":
                    bkgrndColor = ContextCompat.getColor(this, R.color.darcula);
                    break;
                case "darktheme":
                case "amoledtheme":
                    bkgrndColor = ContextCompat.getColor(this, R.color.black);
                    break;
            }
        } else {
            bkgrndColor = ContextCompat.getColor(this, R.color.black);
        }


        toolbar.setBackgroundColor(bkgrndColor);

        Drawable overflowDrawable = toolbar.getOverflowIcon();
        int color = ContextCompat.getColor(this, R.color.m_color);

        // If the Drawable is not null then tint it with m_color.
        if (overflowDrawable != null) {

            // mutate keeps the colour filter from reaching other drawables that share this icon's
            // state. MULTIPLY tints the icon with m_color.
            Drawable wrapDrawable = overflowDrawable.mutate();
            wrapDrawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            toolbar.setOverflowIcon(wrapDrawable);
        }

        // This overrides the status colour set at the top of onResume. Material in night mode with
        // auto_night off matches no branch and keeps the custom colour.
        if (Prefs.getBoolean("auto_night", false) && AppUtils.isNightModeActive(this)) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.black));
        } else if (materialTheme && !AppUtils.isNightModeActive(this)) {
            getWindow().setStatusBarColor(AppUtils.getCustomColor(this));
        } else if (!materialTheme) {
            getWindow().setStatusBarColor(AppUtils.darkenColor(AppUtils.getCustomColor(this)));
        }

        // Black when auto night applies or nav is off. Otherwise the darkened custom colour is
        // set, then replaced by the plain colour for material in day mode. Material at night keeps
        // the darkened colour.
        if (Prefs.getBoolean("auto_night", false) && AppUtils.isNightModeActive(this) || !Prefs.getBoolean("nav", false)) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this,R.color.black));
        } else {
            getWindow().setNavigationBarColor(AppUtils.darkenColor(AppUtils.getCustomColor(this)));
            if (materialTheme && !AppUtils.isNightModeActive(this)) {
                getWindow().setNavigationBarColor(AppUtils.getCustomColor(this));
            } else if (!materialTheme) {
                getWindow().setNavigationBarColor(AppUtils.darkenColor(AppUtils.getCustomColor(this)));
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Reset to the string "false" each time the activity becomes visible.
        Prefs.putString("changed", "false");
    }
}
