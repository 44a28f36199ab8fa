/*
 * Shows the about screen as a preference list, starting an update check when online and filling in
 * the version summary when created. Two preferences send their clicks to onPreferenceClick. One
 * opens a dialog where text longer than three characters is sent as a bug report or as feedback
 * through an email app. The other shows a stored status reading, colored by its value, with a link
 * to an outside status page. onResume sets the activity title and, only once, removes the list's
 * padding, divider and scroll bar.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.dalsarix.simple.app.pro.R;
import com.dalsarix.simple.app.pro.SimpleApplication;

public class AboutFragment extends PreferenceFragment implements
        Preference.OnPreferenceClickListener {

    /**
     * Set in onCreate and null before it.
     */
    public Context appContext;
    public Preference versionPreference;
    /**
     * Both views come from the most recently inflated bug dialog, and the button handlers read
     * these fields rather than locals, so they always see the latest inflation.
     */
    public TextView bugTextView;
    public EditText bugEditText;
    /**
     * Turns true once the list styling in onResume succeeds, so that styling runs at most once per
     * fragment instance.
     */
    public boolean paddingApplied;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Load the preferences from an XML resource //
        super.onCreate(savedInstanceState);
        // Toasts, connectivity checks and status colors below all use this shared context
        // rather than the fragment's activity.
        appContext = SimpleApplication.appContext;
        addPreferencesFromResource(R.xml.about_simple);

        // The update check starts only when AppUtils reports a connection; when offline, creation
        // carries on without it.
        if (AppUtils.isConnected(appContext)){
            new UpdateCheckTask().execute();
        }

        PreferenceManager.getDefaultSharedPreferences(appContext);

        getString(R.string.app_name_pro).replace(" ", "");


        versionPreference = findPreference("version_simple");
        // The summary is an app name string, a space, then the version read from Prefs.
        versionPreference.setSummary(getResources().getString(pl.droidsonroids.casty.R.string.app_name) + " " + Prefs.getAppVersion(appContext));
        // Both listeners lead to onPreferenceClick, which branches on the preference key.
        findPreference("about_bugs").setOnPreferenceClickListener(this);
        findPreference("check_status").setOnPreferenceClickListener(this);

    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (preference.getKey()){
            case "about_bugs":
                // A fresh view is inflated on every click with no parent, because the dialog
                // attaches it through setView further down.
                View dialogView = getActivity().getLayoutInflater().inflate(R.layout.bug_feed_layout, null);
                bugTextView = dialogView.findViewById(R.id.bug_text_);
                bugEditText = dialogView.findViewById(R.id.bug_feed_edittext);
                bugTextView.setText(getResources().getString(R.string.bug_feed_message));
                // Builder //
                AlertDialog bugDialog = new AlertDialog.Builder(getActivity())
                        .setPositiveButton(getString(R.string.bug), (dialog, which) -> {
                            // What to do on Accept //
                            if (bugEditText.getText().length() == 0){
                                // Length 0 lands here, and lengths 1 to 3 take the next two
                                // branches with the same toast, so only text of 4 or more
                                // characters is sent.
                                AppUtils.makeToast(appContext, getString(R.string.error), true).show();
                            } else if (!bugEditText.getText().toString().isEmpty() & bugEditText.getText().length() < 3){
                                AppUtils.makeToast(appContext, getString(R.string.error), true).show();
                            } else if (!bugEditText.getText().toString().isEmpty() & bugEditText.getText().length() == 3){
                                AppUtils.makeToast(appContext, getString(R.string.error), true).show();
                            } else if (!bugEditText.getText().toString().isEmpty() & bugEditText.getText().length()>3 ) {
                                // The body is built as an intro line, a blank line, the typed
                                // text, a blank line, then device details from PermissionUtils.
                                Intent sendIntent;
                                // This mailto SENDTO intent becomes the selector below, so only
                                // apps that handle mailto are offered, while the SEND intent still
                                // carries the recipient, subject and text extras.
                                Intent sendToIntent = new Intent(Intent.ACTION_SENDTO);
                                sendToIntent.setData(Uri.parse("mailto:")); // only email apps should handle this.
                                sendIntent = new Intent(Intent.ACTION_SEND);
                                sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"bugs@support.example"});
                                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name_pro) + " Bug Report");
                                // build bug report message //
                                String buildmsg = "";
                                buildmsg = buildmsg + "Here is a bug that i've found in " + getString(R.string.app_name_pro) + "\n\n";
                                buildmsg = buildmsg + bugEditText.getText().toString() + "\n\n";
                                buildmsg = buildmsg + PermissionUtils.getDeviceInfo(getActivity());
                                // add message //
                                sendIntent.putExtra(Intent.EXTRA_TEXT, buildmsg);
                                // get rid of annoying chooser //
                                sendIntent.setSelector(sendToIntent);
                                // If no app resolves the selector, the exception text is shown in
                                // a toast instead of the click failing.
                                try {
                                    startActivity(sendIntent);
                                }catch (ActivityNotFoundException e){
                                    AppUtils.makeToast(appContext, e.toString(), true).show();
                                }

                            }
                        }).setNegativeButton(getString(R.string.feed), (dialog, which) -> {
                            // What to do on feedback //
                            if (bugEditText.getText().length() == 0){
                                // Feedback follows the same length rules as the bug path; only the
                                // recipient, the subject and the opening sentence differ.
                                AppUtils.makeToast(appContext, getString(R.string.error), true).show();
                            } else if (!bugEditText.getText().toString().isEmpty() & bugEditText.getText().length() < 3){
                                AppUtils.makeToast(appContext, getString(R.string.error), true).show();
                            } else if (!bugEditText.getText().toString().isEmpty() & bugEditText.getText().length() == 3){
                                AppUtils.makeToast(appContext, getString(R.string.error), true).show();
                            } else if (!bugEditText.getText().toString().isEmpty() & bugEditText.getText().length()>3 ) {
                                Intent sendIntent;
                                Intent sendToIntent = new Intent(Intent.ACTION_SENDTO);
                                sendToIntent.setData(Uri.parse("mailto:")); // only email apps should handle this.
                                sendIntent = new Intent(Intent.ACTION_SEND);
                                sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@support.example"});
                                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name_pro) + " Feedback");
                                // build feedback message //
                                String buildmsg = "";
                                buildmsg = buildmsg + "Here is some feedback for "+ getString(R.string.app_name_pro) + "\n\n";
                                buildmsg = buildmsg + bugEditText.getText().toString() + "\n\n";
                                buildmsg = buildmsg + PermissionUtils.getDeviceInfo(getActivity());
                                // add message //
                                sendIntent.putExtra(Intent.EXTRA_TEXT, buildmsg);
                                // get rid of annoying chooser //
                                sendIntent.setSelector(sendToIntent);
                                try {
                                    startActivity(sendIntent);
                                }catch (ActivityNotFoundException e){
                                    AppUtils.makeToast(appContext, e.toString(), true).show();
                                }

                            }
                        }).setNeutralButton(getString(R.string.cancel), (dialog, which) -> {
                            // nothing to do on cancel //
                        }).setCancelable(true).create();
                // Title and view are set on the already built dialog before show; the neutral
                // button only closes it, and back press cancels it too.
                bugDialog.setTitle(R.string.bug_feed_title);
                bugDialog.setView(dialogView);
                bugDialog.show();

                break;


            case "check_status":


                // When offline, no dialog is built and only the no_network toast appears.
                if (AppUtils.isConnected(appContext)) {
                    // The activity is captured once so that the link's click handler can start the
                    // browser from it after this method returns.
                    final Activity activity = getActivity();
                    AppUtils.refreshActivity(activity);


                     // The dialog is built only while the activity is not destroyed, since a
                     // dialog cannot be shown on a destroyed activity's window.
                     if (!activity.isDestroyed()) {
                    View layout = getActivity().getLayoutInflater().inflate(R.layout.status_dialog, null);
                    // Builder //
                         final AlertDialog.Builder statusBuilder = new  AlertDialog.Builder(activity);
                    statusBuilder.setTitle(getString(R.string.facebook_status));
                    // With a null listener, OK just dismisses the dialog.
                    statusBuilder.setPositiveButton(getString(R.string.ok), null);
                    statusBuilder.setCancelable(true);
                    statusBuilder.setView(layout);
                    // build dialog //
                    final AlertDialog statusDialog = statusBuilder.create();
                    TextView currentIssue = layout.findViewById(R.id.update_issues);
                    // The issues text is stored in Prefs as HTML; the empty default renders as
                    // blank.
                    currentIssue.setText(Html.fromHtml(Prefs.getString("current_issues", "")));
                    TextView currentStatus = layout.findViewById(R.id.update_rec);
                    // The same stored reading picks the color below. An exact match with the
                    // problems string gives red, a match with the possible string gives amber, and
                    // anything else, including the empty default, gives cyan.
                    currentStatus.setText(Prefs.getString("face_stat", ""));
                    // Color the status by case-sensitive readings. //
                    if (Prefs.getString("face_stat", "").equals(getResources().getString(R.string.problems))){
                        currentStatus.setTextColor(ContextCompat.getColor(SimpleApplication.appContext, R.color.md_red_500));
                    } else if (Prefs.getString("face_stat", "").equals(getResources().getString(R.string.possible))){
                        currentStatus.setTextColor(ContextCompat.getColor(SimpleApplication.appContext, R.color.md_amber_500));
                    } else {
                        currentStatus.setTextColor(ContextCompat.getColor(SimpleApplication.appContext, R.color.md_cyan_500));
                    }
                    TextView click = layout.findViewById(R.id.status_click_go);
                    // The link text is a formatted string with the status site's domain inserted,
                    // and clicking it opens that site's status page.
                    click.setText(Html.fromHtml(getString(R.string.current_status_mention, "downdetector.com")));
                    click.setOnClickListener(v -> {
                        Uri uriCall = Uri.parse("https://downdetector.com/status/facebook/");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uriCall);
                        // NEW_DOCUMENT opens the page as its own document in recents rather than
                        // inside this task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                        try {
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // A missing browser is only logged here, whereas the email paths show
                            // a toast.
                            e.printStackTrace();
                        }
                    });
                    // if dialog present //
                    if (statusDialog != null) {
                        // show dialog //
                        statusDialog.show();

                    }}
                } else {
                    AppUtils.makeToast(appContext, getString(R.string.no_network), true).show();
                }



                break;


        }


        // Returning false reports the click as not handled, which leaves the default preference
        // handling in place.
        return false;
    }

    @Override
    public void onStart() {

        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, not only on creation.
        getActivity().setTitle(R.string.about_app);


        // getView can be null before the view exists; the flag then stays false and the styling is
        // tried again on the next resume.
        if (!paddingApplied) {
            final View view = getView();
            if (view != null) {
                // PreferenceFragment's list uses the platform id android.R.id.list.
                ListView list = view.findViewById(android.R.id.list);
                list.setPadding(0, 0, 0, 0);
                list.setDivider(null);
                list.setVerticalScrollBarEnabled(false);

                paddingApplied = true;
            }
        }

    }

    @Override
    public void onStop() {

        super.onStop();

    }


}
