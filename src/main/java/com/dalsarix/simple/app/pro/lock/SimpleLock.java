/*
 * Gathers digits from the pad into entered and, at four, checks them against the saved hash or
 * saves them as the first PIN. A match or a first save stores needs_lock as "false" and finishes;
 * a miss clears the digits and spends one of attemptsLeft, and at zero the countdown view covers
 * the pad while a LockCountdownTimer runs. While that view is visible, digit presses are ignored,
 * though deletes still work.
 */
package com.dalsarix.simple.app.pro.lock;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsarix.simple.app.pro.R;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import unnamed.LockCountdownTimer;
import unnamed.PinPadAdapter;
import unnamed.PinKeyStyle;
import unnamed.ViewUtils;

/**
 * The app's own lock: a 4-digit PIN typed on PinPadAdapter. The PIN is kept as a SHA-256 hash in
 * the pref "simple_lock_pin"; with none saved yet, the first PIN typed is saved. Four wrong PINs
 * cover the pad for 30 seconds (LockCountdownTimer).
 */
public class SimpleLock extends AppCompatActivity implements PinPadAdapter.NumberListener, PinPadAdapter.DeleteListener {

    public static final String PIN_KEY = "simple_lock_pin";
    public static final int PIN_LENGTH = 4;

    public TextView statusText;
    public TextView dotsText;
    public View countdownView;
    public RecyclerView padView;
    public PinPadAdapter adapter;
    /**
     * Length of the countdown started after the last wrong PIN, in seconds; checkPin turns it into
     * milliseconds.
     */
    public int secondsLeft = 30;
    /**
     * Wrong PINs allowed before the countdown; checkPin only ever lowers it.
     */
    public int attemptsLeft = 4;
    public LockCountdownTimer countdownTimer;
    /**
     * Digits typed so far, never more than PIN_LENGTH; showEntered mirrors its length as dots and
     * as the adapter's filledCount.
     */
    public final StringBuilder entered = new StringBuilder();
    public SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_lock);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        statusText = findViewById(R.id.lock_status);
        dotsText = findViewById(R.id.lock_dots);
        countdownView = findViewById(R.id.lock_countdown);
        padView = findViewById(R.id.lock_pad);
        adapter = new PinPadAdapter(this);
        PinKeyStyle keyStyle = new PinKeyStyle();
        keyStyle.showDeleteKey = true;
        keyStyle.tintColor = ContextCompat.getColor(this, R.color.white);
        keyStyle.pressedColor = ContextCompat.getColor(this, R.color.colorSemiWhite);
        keyStyle.textSize = getResources().getDimensionPixelSize(R.dimen.lock_key_text);
        keyStyle.keySize = getResources().getDimensionPixelSize(R.dimen.lock_key_size);
        keyStyle.iconSize = getResources().getDimensionPixelSize(R.dimen.lock_delete_size);
        adapter.keyStyle = keyStyle;
        adapter.pinListener = this;
        adapter.deleteListener = this;
        padView.setLayoutManager(new GridLayoutManager(this, 3));
        padView.setAdapter(adapter);
        // With no hash saved, the prompt tells the user that the next four digits become the PIN.
        ViewUtils.setText(this, hasPin() ? R.string.step_unlock : R.string.step_new_pin, statusText);
    }

    public boolean hasPin() {
        return preferences.getString(PIN_KEY, null) != null;
    }

    public static String hash(String pin) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(pin.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Each of the 32 digest bytes becomes two lowercase hex digits, giving 64 chars; a
                // negative byte such as (byte) 0xAB prints as "ab", because Formatter treats a
                // Byte as unsigned for %x.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onPressed(int number) {
        // A full entry waits for checkPin to clear it, so no press can grow it past four digits.
        if (countdownView.getVisibility() == View.VISIBLE || entered.length() >= PIN_LENGTH) {
            return;
        }
        entered.append(number);
        showEntered();
        if (entered.length() == PIN_LENGTH) {
            checkPin(entered.toString());
        }
    }

    @Override
    public void onPressed() {
        if (entered.length() > 0) {
            // Removes only the last digit; on an empty entry the delete key does nothing.
            entered.setLength(entered.length() - 1);
            showEntered();
        }
    }

    @Override
    public void onLongPressed() {
        entered.setLength(0);
        showEntered();
    }

    public void showEntered() {
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < entered.length(); i++) {
            dots.append('\u25CF');
        }
        dotsText.setText(dots);
        // Only the adapter's last item is rebound to pick up the new count.
        adapter.filledCount = entered.length();
        adapter.notifyItemChanged(adapter.getItemCount() - 1);
    }

    public void checkPin(String pin) {
        if (!hasPin()) {
            // With no hash saved, any four digits are taken at once, without a second entry to
            // confirm them.
            preferences.edit().putString(PIN_KEY, hash(pin)).apply();
            unlock();
        } else if (hash(pin).equals(preferences.getString(PIN_KEY, null))) {
            unlock();
        } else {
            attemptsLeft--;
            entered.setLength(0);
            showEntered();
            if (attemptsLeft <= 0) {
                countdownView.setVisibility(View.VISIBLE);
                // With secondsLeft at 30, the timer runs 30000 ms and ticks every 1000 ms; the
                // long literal keeps the product in long arithmetic.
                countdownTimer = new LockCountdownTimer(this, secondsLeft * 1000L, 1000);
                countdownTimer.start();
            } else {
                ViewUtils.setText(this, R.string.step_unlock, statusText);
            }
        }
    }

    public void unlock() {
        preferences.edit().putString("needs_lock", "false").apply();
        finish();
    }

    @Override
    public void onBackPressed() {
        // The app stays locked: Back leaves it instead of revealing the screen below.
        finishAffinity();
    }

    @Override
    public void onDestroy() {
        // Stops the countdown so it does not keep ticking for a destroyed screen.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }
}
