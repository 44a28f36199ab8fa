/*
 * Base activity that holds the account list adapter and two dialogs, a menu dialog and an action
 * dialog. It offers click handlers that open pages, switch accounts, or load composer pages in the
 * main screen. Most handlers do their work after a 100 ms Handler delay and clear the clicked
 * view's listener so later taps on it do nothing. They usually dismiss the dialog they came from
 * afterwards. Both dialogs are dismissed on back press and on pause, and the accounts are saved
 * whenever the account dialog or the switch dialog is dismissed.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.dalsarix.simple.app.pro.R;
import com.dalsarix.simple.app.pro.main.MainActivity;
import com.dalsarix.simple.app.pro.main.NewPageActivity;
import com.dalsarix.simple.app.pro.main.SwitchActivity;
import com.github.clans.fab.FloatingActionButton;

@SuppressLint("Registered")
public class DrawerActivity extends AppCompatActivity {

    /**
     * Both dismiss handlers save its users list, and its item count drives the account limit, so
     * it must be set before those handlers or the switch click run.
     */
    public AccountListAdapter accountAdapter;


    /**
     * Either dialog may be null, and every dismissal below checks for null and isShowing first.
     */
    public AlertDialog actionDialog;
    public AlertDialog menuDialog;

    /**
     * Saving on dismissal persists any changes made while the dialog was open once it closes.
     */
    public void onAccountDismiss(DialogInterface dialog) {

        Prefs.saveAccounts(accountAdapter.users);

    }

    public void onSwitchDismiss(DialogInterface dialog) {
        Prefs.saveAccounts(accountAdapter.users);
    }


    public void onPrivacyPolicyClick(View view) {
        AppUtils.openPrivacyPolicy(this);
    }

    public void onTermsClick(View view) {
        AppUtils.openTerms(this);
    }


    /**
     * After the delay, a count of exactly 6 shows the limit toast and keeps the listener in place.
     * Any other count, for example 5, clears the session and the cache, opens SwitchActivity and
     * dismisses the menu dialog.
     */
    public void onSwitchAccountClick(final Context context, final LinearLayout closeDialog, View view) {
        new Handler().postDelayed(() -> {
            if (accountAdapter.getItemCount() == 6) {
                Toast.makeText(context, context.getString(R.string.account_limit), Toast.LENGTH_LONG).show();
            } else {
                closeDialog.setOnClickListener(null);
                AppUtils.clearSession();

                AppUtils.clearCache();
                Intent switch_intent = new Intent(this, SwitchActivity.class);
                startActivity(switch_intent);
                if (menuDialog != null && menuDialog.isShowing()) {
                    menuDialog.dismiss();
                }
            }
        }, 100);
    }


    public void onSettingsItemClick(final LinearLayout closeDialog, View view) {
        closeDialog.setOnClickListener(null);
        new Handler().postDelayed(() -> {
            // NewPageActivity takes the page address from the url extra.
            Intent settings_intent = new Intent(this, NewPageActivity.class);
            settings_intent.putExtra("url", "https://m.facebook.com/settings");
            startActivity(settings_intent);
            if (menuDialog != null && menuDialog.isShowing()) {
                menuDialog.dismiss();
            }
        }, 100);
    }

    public void onDeveloperPageClick(final ImageView closeDialog, View view) {
        closeDialog.setOnClickListener(null);
        new Handler().postDelayed(() -> {
            Intent about_intent = new Intent(this, NewPageActivity.class);
            about_intent.putExtra("url", "https://m.facebook.com/sampledeveloper");
            startActivity(about_intent);
            if (menuDialog != null && menuDialog.isShowing()) {
                menuDialog.dismiss();
            }
        }, 100);
    }




    /**
     * Does the same as onPrivacyPolicyClick and onTermsClick, under different handler names.
     */
    public void onThirdOptionClick(View view) {
        AppUtils.openPrivacyPolicy(this);
    }

    public void onFourthOptionClick(View view) {
        AppUtils.openTerms(this);
    }


    public void onComposerClick(final TextView closeDialog, View view) {
        new Handler().postDelayed(() -> {
            closeDialog.setOnClickListener(null);
            // Requires MainActivity.getActivity() to return a live MainActivity.
            MainActivity main = (MainActivity) MainActivity.getActivity();
            // Loads the composer page in the existing main screen instead of starting a new
            // activity.
            main.loadUrl("https://m.facebook.com/?pageload=composer");
            if (actionDialog != null && actionDialog.isShowing()) {
                actionDialog.dismiss();
            }
        }, 100);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // menu dialog //
        if (menuDialog != null && menuDialog.isShowing()) {
            menuDialog.dismiss();
        }
        // action dialog //
        if (actionDialog != null && actionDialog.isShowing()) {
            actionDialog.dismiss();
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // AppUtils.setupActivity gets the application context and runs before super.onCreate; the
        // handler flag in Prefs is set to true on every creation.
        AppUtils.setupActivity(getApplicationContext());
        super.onCreate(savedInstanceState);
        Prefs.setHandlerActive(true);
    }

    @Override
    public void onPause() {
        // Dismissing here means neither dialog stays showing while the activity is in the
        // background.
        super.onPause();
        // menu dialog //
        if (menuDialog != null && menuDialog.isShowing()) {
            menuDialog.dismiss();
        }
        // action dialog //
        if (actionDialog != null && actionDialog.isShowing()) {
            actionDialog.dismiss();
        }
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
    }

    @Override
    public void onStart() {
        // refreshActivity runs before the superclass call, in both onStart and onStop.
        AppUtils.refreshActivity(DrawerActivity.this);
        super.onStart();
    }

    @Override
    public void onStop() {
        AppUtils.refreshActivity(DrawerActivity.this);
        super.onStop();
    }


    public void onPostClick(final FloatingActionButton closeDialog, View view) {
        new Handler().postDelayed(() -> {
            closeDialog.setOnClickListener(null);
            MainActivity main = (MainActivity) MainActivity.getActivity();
            main.loadUrl("https://m.facebook.com/?pageload=composer");
            if (actionDialog != null && actionDialog.isShowing()) {
                actionDialog.dismiss();
            }
        }, 100);
    }

    public void onPhotoClick(final FloatingActionButton closeDialog, View view) {
        new Handler().postDelayed(() -> {
            closeDialog.setOnClickListener(null);
            // Without storage permission, the request is made and the action dialog stays open;
            // with it, the photo picker is shown and the dialog is dismissed.
            if (!PermissionUtils.hasStoragePermission(DrawerActivity.this)) {
                PermissionUtils.requestStoragePermission(this);
            } else {
                DialogFragment newFrag = new PhotoPickerDialog();
                getSupportFragmentManager();
                newFrag.show(getSupportFragmentManager(), "TAG");
                if (actionDialog != null && actionDialog.isShowing()) {
                    actionDialog.dismiss();
                }
            }
        }, 100);


    }

    public void onCheckInClick(final FloatingActionButton closeDialog, View view) {
        new Handler().postDelayed(() -> {
            closeDialog.setOnClickListener(null);
            MainActivity main = (MainActivity) MainActivity.getActivity();
            // Same flow as onPostClick, but it loads the check-in composer page.
            main.loadUrl("https://m.facebook.com/?pageload=composer_checkin");
            if (actionDialog != null && actionDialog.isShowing()) {
                actionDialog.dismiss();
            }
        }, 100);
    }


    public void onProfileClick(final ImageView closeDialog, View view) {
        new Handler().postDelayed(() -> {
            closeDialog.setOnClickListener(null);
            // Opens the profile page in NewPageActivity and then closes the action dialog.
            Intent profile_intent = new Intent(this, NewPageActivity.class);
            profile_intent.putExtra("url", "https://m.facebook.com/profile.php");
            startActivity(profile_intent);
            if (actionDialog != null && actionDialog.isShowing()) {
                actionDialog.dismiss();
            }
        }, 100);
    }




}
