/*
 * Tests the two lock screens: LockActivity, which hands off to the system credential check, and
 * SimpleLock, a PIN pad built from a RecyclerView. PINs are typed by clicking the pad's item views
 * at computed adapter positions, and each test reads needs_lock, the entered digits, attemptsLeft
 * or the countdown views to see the outcome.
 */
package com.dalsarix.simple.app.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.dalsarix.simple.app.pro.lock.LockActivity;
import com.dalsarix.simple.app.pro.lock.SimpleLock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LockJobsTest {

    private final Context app = ApplicationProvider.getApplicationContext();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * Maps digits to pad positions: 1 to 9 sit at 0 to 8 and 0 at 10, so "1235" taps 0, 1, 2 and
     * 4; position 11 is used below as the delete key.
     */
    private static void type(SimpleLock lock, String pin) {
        for (char c : pin.toCharArray()) {
            int digit = c - '0';
            int position = digit == 0 ? 10 : digit - 1;
            // Idling before each lookup lets the pad finish the updates from the previous tap;
            // without a laid-out holder the lookup returns null and the click throws.
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = lock.padView.findViewHolderForAdapterPosition(position);
            holder.itemView.findViewById(R.id.button).performClick();
        }
    }

    @Test
    public void j5_systemLockUnlocksOnConfirmedCredential() {
        // Marking device and keyguard as secure makes LockActivity use the system credential
        // screen.
        prefs.edit().putString("needs_lock", "true").apply();
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        ActivityController<LockActivity> controller = Robolectric.buildActivity(LockActivity.class).setup();
        LockActivity lock = controller.get();
        // The credential screen is launched for a result; feeding RESULT_OK back stands in for the
        // user confirming.
        Intent confirm = shadowOf(lock).getNextStartedActivityForResult().intent;
        shadowOf(lock).receiveResult(confirm, Activity.RESULT_OK, null);
        assertTrue(lock.isFinishing());
        assertEquals("false", prefs.getString("needs_lock", ""));
    }

    @Test
    public void j5_pinLockOpensOnSavedPinAndKeepsLockedOnWrongOne() {
        // Only the hash of the PIN is stored, and typed PINs are compared against it.
        prefs.edit().putString("needs_lock", "true").putString(SimpleLock.PIN_KEY, SimpleLock.hash("1235")).apply();
        SimpleLock lock = Robolectric.buildActivity(SimpleLock.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Four digits are checked without a separate confirm key; one wrong entry takes
        // attemptsLeft to 3 and leaves needs_lock at "true".
        type(lock, "1111");
        assertEquals(3, lock.attemptsLeft);
        assertEquals("true", prefs.getString("needs_lock", ""));
        type(lock, "1235");
        assertTrue(lock.isFinishing());
        assertEquals("false", prefs.getString("needs_lock", ""));
    }

    @Test
    public void j5_deleteKeyRemovesTheLastDigitAndLongPressClearsThem() {
        prefs.edit().putString(SimpleLock.PIN_KEY, SimpleLock.hash("1235")).apply();
        SimpleLock lock = Robolectric.buildActivity(SimpleLock.class).setup().get();
        // the delete key sits in the pad's last row, below the fold of the default screen: its row
        // is shown (and its first holder made) before any digit is entered
        lock.padView.scrollToPosition(11);
        // Enters "45"; the delete tap below leaves "4".
        for (String digit : new String[]{"4", "5"}) {
            type(lock, digit);
            // lets the key's change animation end, so the pad shows a holder from its pool again
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        lock.padView.findViewHolderForAdapterPosition(11).itemView.findViewById(R.id.button).performClick();
        assertEquals("4", lock.entered.toString());
        // Entered becomes "46", and a long press on the delete key clears all of it.
        type(lock, "6");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        lock.padView.findViewHolderForAdapterPosition(11).itemView.findViewById(R.id.button).performLongClick();
        assertEquals("", lock.entered.toString());
    }

    @Test
    public void j6_fourWrongPinsStartThirtySecondCountdown() {
        prefs.edit().putString(SimpleLock.PIN_KEY, SimpleLock.hash("1235")).apply();
        SimpleLock lock = Robolectric.buildActivity(SimpleLock.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Four wrong PINs in a row use up every attempt and start the countdown.
        for (int i = 0; i < 4; i++) {
            type(lock, "1234");
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, lock.countdownView.getVisibility());
        // The status text shows the 30-second wait through the please_seconds format.
        assertEquals(app.getString(R.string.please_seconds, 30), lock.statusText.getText().toString());
        // 31 s is one second past the countdown, after which attempts return to 4 and the status
        // goes back to step_unlock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(View.GONE, lock.countdownView.getVisibility());
        assertEquals(4, lock.attemptsLeft);
        assertEquals(app.getString(R.string.step_unlock), lock.statusText.getText().toString());
    }
}
