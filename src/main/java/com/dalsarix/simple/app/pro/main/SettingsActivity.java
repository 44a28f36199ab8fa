/*
 * Shows the framework SettingsFragment in settings_frame and publishes the support FragmentManager
 * in a static field for dialogs; Back pops framework sub-screens first.
 */
package com.dalsarix.simple.app.pro.main;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.dalsarix.simple.app.pro.R;

import unnamed.SettingsFragment;

/**
 * Hosts the settings list. SettingsFragment and its sub-screens are framework preference
 * fragments placed in R.id.settings_frame; the dialogs that need an androidx FragmentManager
 * (the night-hours time picker) use the static fragmentManager.
 */
public class SettingsActivity extends AppCompatActivity {
    /**
     * Replaced on every onCreate, so it holds the manager of the most recent instance.
     */
    public static FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        fragmentManager = getSupportFragmentManager();
        // Only the first create adds the fragment; after recreation the framework restores it, and
        // replacing it again would discard that state.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.settings_frame, new SettingsFragment()).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Leaves the screen only once no sub-screen remains on the back stack.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }
}
