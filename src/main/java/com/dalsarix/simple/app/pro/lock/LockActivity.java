/*
 * Confirms the device's screen-lock credential before the app is shown: onCreate starts the system
 * confirm screen once, and onActivityResult either marks the app unlocked or closes its whole
 * task. unlock stores needs_lock as the string "false" and finishes, the same write
 * SimpleLock.unlock makes.
 */
package com.dalsarix.simple.app.pro.lock;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import com.dalsarix.simple.app.pro.R;

/**
 * The system lock: asks the device's own screen-lock credential. A confirmed credential unlocks
 * the app; a cancelled one leaves it. With no secure screen lock on the device there is nothing to
 * confirm, and the app opens.
 */
public class LockActivity extends AppCompatActivity {

    public static final int CONFIRM_REQUEST = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a recreated activity the confirm screen was already started and its answer still
        // arrives in onActivityResult, so asking again would stack a second prompt.
        if (savedInstanceState != null) {
            return;
        }
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // The intent is null when the device has no secure lock, and that case unlocks at once.
        Intent confirm = keyguardManager == null ? null
                : keyguardManager.createConfirmDeviceCredentialIntent(getString(R.string.simple_lock_title), getString(R.string.step_unlock));
        if (confirm != null) {
            startActivityForResult(confirm, CONFIRM_REQUEST);
        } else {
            unlock();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != CONFIRM_REQUEST) {
            return;
        }
        if (resultCode == RESULT_OK) {
            unlock();
        } else {
            finishAffinity();
        }
    }

    public void unlock() {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("needs_lock", "false").apply();
        finish();
    }
}
