/*
 * Shows the top-level settings list from R.xml.settings_prefs and routes each tap by preference
 * key. onCreate inflates the list and registers the fragment as click listener on seventeen keyed
 * entries. onPreferenceClick then does one of four things: it swaps a sub-screen fragment into
 * R.id.settings_frame on the back stack, opens AboutActivity, launches a share chooser, or shows
 * an informational AlertDialog. onResume resets the activity title, and onStart removes padding,
 * dividers and the scroll bar from the preference ListView.
 */
package unnamed;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.Html;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.dalsarix.simple.app.pro.R;
import com.dalsarix.simple.app.pro.SimpleApplication;
import com.dalsarix.simple.app.pro.main.AboutActivity;

import java.util.Calendar;

/**
 * Acts as its own click listener, so every registered preference runs through the single switch in
 * onPreferenceClick.
 */
public class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = SimpleApplication.appContext;
        // The preferences have to be inflated before findPreference can find any of them, so this
        // call comes first.
        addPreferencesFromResource(R.xml.settings_prefs);

        // Each key below must be present in settings_prefs: findPreference returns null for a
        // missing key, and the listener registration that follows would then throw a
        // NullPointerException.
        Preference notify = findPreference("notify");
        Preference aboutSimple = findPreference("about_sim");
        Preference credits = findPreference("credits");
        Preference privacy = findPreference("privacy");
        Preference browse = findPreference("browsing");
        Preference shortcuts = findPreference("short");
        Preference face = findPreference("face");
        Preference layout = findPreference("layout");
        Preference utilities = findPreference("util");
        Preference customize = findPreference("customize");
        Preference terms = findPreference("terms_set");
        Preference privacyPolicy = findPreference("privacy_policy_set");
        Preference over = findPreference("over");
        Preference tab = findPreference("tab");
        Preference font = findPreference("font_text");
        Preference widget = findPreference("widg");
        Preference experimentsPre = findPreference("experiments");

        // All seventeen preferences found above share this fragment as their listener; a new entry
        // needs both a line here and a matching case in onPreferenceClick.
        notify.setOnPreferenceClickListener(this);
        aboutSimple.setOnPreferenceClickListener(this);
        browse.setOnPreferenceClickListener(this);
        credits.setOnPreferenceClickListener(this);
        privacy.setOnPreferenceClickListener(this);
        shortcuts.setOnPreferenceClickListener(this);
        face.setOnPreferenceClickListener(this);
        layout.setOnPreferenceClickListener(this);
        utilities.setOnPreferenceClickListener(this);
        customize.setOnPreferenceClickListener(this);
        terms.setOnPreferenceClickListener(this);
        privacyPolicy.setOnPreferenceClickListener(this);
        over.setOnPreferenceClickListener(this);
        tab.setOnPreferenceClickListener(this);
        font.setOnPreferenceClickListener(this);
        widget.setOnPreferenceClickListener(this);
        experimentsPre.setOnPreferenceClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Dispatches on the preference key. Thirteen keys open a sub-screen and about_sim starts
     * AboutActivity. share_simple sends a share intent, and credits, terms_set and
     * privacy_policy_set each show a dialog. Any other key does nothing here.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        switch (key) {
            case "notify":
                // Every fragment case follows this pattern. The four animators are enter, exit,
                // pop-enter and pop-exit. addToBackStack(null) lets Back return to this list with
                // the reverse animations, and replace puts a new fragment instance into
                // settings_frame on each tap.
                getFragmentManager().beginTransaction().setCustomAnimations(R.animator.settings_in, R.animator.settings_out, R.animator.settings_in, R.animator.settings_out).addToBackStack(null).replace(R.id.settings_frame, new NotifyFragment()).commit();
                break;
            case "tab":
                getFragmentManager().beginTransaction().setCustomAnimations(R.animator.settings_in, R.animator.settings_out, R.animator.settings_in, R.animator.settings_out).addToBackStack(null).replace(R.id.settings_frame, new TabPreferenceFragment()).commit();
                break;
            case "short":
                getFragmentManager().beginTransaction().setCustomAnimations(R.animator.settings_in, R.animator.settings_out, R.animator.settings_in, R.animator.settings_out).addToBackStack(null).replace(R.id.settings_frame, new ShortcutFragment()).commit();
                break;
            case "face":
                getFragmentManager().beginTransaction().setCustomAnimations(R.animator.settings_in, R.animator.settings_out, R.animator.settings_in, R.animator.settings_out).addToBackStack(null).replace(R.id.settings_frame, new FaceFragment()).commit();
                break;
            case "customize":
                getFragmentManager().beginTransaction().setCustomAnimations(R.animator.settings_in, R.animator.settings_out, R.animator.settings_in, R.animator.settings_out).addToBackStack(null).replace(R.id.settings_frame, new ThemeSettingsFragment()).commit();
                break;
            case "util":
                getFragmentManager().beginTransaction().setCustomAnimations(R.animator.settings_in, R.animator.settings_out, R.animator.settings_in, R.animator.settings_out).addToBackStack(null).replace(R.id.settings_frame, new UtilitiesFragment()).commit();
                break;
            case "layout":
                getFragmentManager().beginTransaction().setCustomAnimations(R.animator.settings_in, R.animator.settings_out, R.animator.settings_in, R.animator.settings_out).addToBackStack(null).replace(R.id.settings_frame, new LayoutSettingsFragment()).commit();
                break;
            case "over":
                getFragmentManager().beginTransaction().setCustomAnimations(R.animator.settings_in, R.animator.settings_out, R.animator.settings_in, R.animator.settings_out).addToBackStack(null).replace(R.id.settings_frame, new AddonPreferencesFragment()).commit();
                break;
            case "privacy":
                getFragmentManager().beginTransaction().setCustomAnimations(R.animator.settings_in, R.animator.settings_out, R.animator.settings_in, R.animator.settings_out).addToBackStack(null).replace(R.id.settings_frame, new PrivacyFragment()).commit();
                break;
            case "browsing":
                getFragmentManager().beginTransaction().setCustomAnimations(R.animator.settings_in, R.animator.settings_out, R.animator.settings_in, R.animator.settings_out).addToBackStack(null).replace(R.id.settings_frame, new BrowsingPreferencesFragment()).commit();
                break;
            case "font_text":
                getFragmentManager().beginTransaction().setCustomAnimations(R.animator.settings_in, R.animator.settings_out, R.animator.settings_in, R.animator.settings_out).addToBackStack(null).replace(R.id.settings_frame, new FontFragment()).commit();
                break;
            case "widg":
                getFragmentManager().beginTransaction().setCustomAnimations(R.animator.settings_in, R.animator.settings_out, R.animator.settings_in, R.animator.settings_out).addToBackStack(null).replace(R.id.settings_frame, new WidgetFragment()).commit();
                break;
            case "experiments":
                getFragmentManager().beginTransaction().setCustomAnimations(R.animator.settings_in, R.animator.settings_out, R.animator.settings_in, R.animator.settings_out).addToBackStack(null).replace(R.id.settings_frame, new ExperimentsFragment()).commit();
                break;
            case "about_sim":
                // Opens a separate activity rather than a fragment, so nothing is added to this
                // fragment manager's back stack.
                Intent aboutSim = new Intent(getActivity(), AboutActivity.class);
                startActivity(aboutSim);
                break;
            case "share_simple":
                // Plain-text share: the subject and title read Get followed by the app name, and
                // the text is the store listing link built from this app's package name. The
                // chooser titled Share Simple lets the user pick the target app.
                Intent shareSimple = IntentUtils.createIntent(Intent.ACTION_SEND, "text/plain");
                shareSimple.putExtra(android.content.Intent.EXTRA_SUBJECT, IntentUtils.createBuilder("Get ").append(getResources().
                        getString(R.string.app_name_pro)).toString());
                shareSimple.putExtra(Intent.EXTRA_TITLE, "Get " + getResources().getString(R.string.app_name_pro));
                shareSimple.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + SimpleApplication.appContext.getPackageName());
                Intent share = Intent.createChooser(shareSimple, "Share Simple");
                startActivity(share);
                break;
            case "credits":
                // Credits dialog; the about_credits string is formatted with the app name as its
                // argument.
                AlertDialog.Builder builderCredits = new AlertDialog.Builder(getActivity());
                builderCredits.setTitle(getResources().getString(R.string.credits));
                builderCredits.setMessage(getResources().getString(R.string.about_credits, getResources().getString(R.string.app_name_pro)));
                // The empty OK handler only needs the button to exist, since an AlertDialog button
                // dismisses the dialog after its listener runs.
                builderCredits.setPositiveButton(R.string.ok, (dialog, which) -> {
                });
                builderCredits.show();

                break;
            case "terms_set":
                // Current year from the device calendar, passed as the format argument of
                // eula_string so the terms text shows the year at display time.
                int year = Calendar.getInstance().get(Calendar.YEAR);
                AlertDialog.Builder builderTerms = new AlertDialog.Builder(getActivity());
                builderTerms.setTitle(getResources().getString(R.string.terms_settings));
                builderTerms.setMessage(getResources().getString(R.string.eula_string, year));
                builderTerms.setPositiveButton(R.string.ok, (dialog, which) -> {
                });
                builderTerms.show();
                break;

            case "privacy_policy_set":
                AlertDialog.Builder builderPrivacy = new AlertDialog.Builder(getActivity());
                builderPrivacy.setTitle("Privacy Policy");
                // Html.fromHtml turns the markup in policy_about into styled text for the message;
                // the title here is a literal string, not a resource.
                builderPrivacy.setMessage(Html.fromHtml(getString(R.string.policy_about)));
                builderPrivacy.setPositiveButton(R.string.ok, (dialog, which) -> {
                });
                builderPrivacy.show();
                break;

        }
        // Returning false reports the click as not handled, so the framework's default handling of
        // the preference still runs after the switch, such as starting an intent attached to it in
        // XML.
        return false;
    }

    /**
     * The title is set here rather than once in onCreate, so it is applied each time this fragment
     * resumes, including when Back pops a sub-screen pushed by onPreferenceClick.
     */
    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.settings);
    }

    @Override
    public void onStart() {
        super.onStart();
        // getView() is null if no view was created, hence the guard. android.R.id.list is the
        // ListView that PreferenceFragment shows its entries in, and these settings are applied
        // again on every start.
        View view = getView();
        if (view != null) {
            ListView list = view.findViewById(android.R.id.list);
            list.setPadding(0, 0, 0, 0);
            list.setDivider(null);
            list.setVerticalScrollBarEnabled(false);
        }
    }
}
