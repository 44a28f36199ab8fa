/*
 * Shows the add-on settings screen from an XML resource and reacts to changes made there. A
 * shared-preferences listener is registered in onStart and removed in onStop. It marks settings as
 * changed and turns the Reddit component on or off to match the reddit_on switch. Clicking the
 * remove_defaults entry opens a confirmation dialog that clears this package's preferred-activity
 * defaults. onResume restyles the preference list once.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.dalsarix.simple.app.pro.R;
import com.dalsarix.simple.app.pro.SimpleApplication;
import com.dalsarix.simple.app.pro.activities.Dummy;
import com.dalsarix.simple.app.pro.addons.Reddit;

public class AddonPreferencesFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {

    /**
     * Process-wide context copied from SimpleApplication in onCreate; because it is static, every
     * instance shares the last value assigned.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;
    public SharedPreferences prefs;
    public SharedPreferences.OnSharedPreferenceChangeListener prefsListener;
    /**
     * Set once the list has been restyled, so onResume does not repeat the work.
     */
    public boolean listStyled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.addon_prefs);
        appContext = SimpleApplication.appContext;
        // prefs must be assigned here, before onStart registers the listener on it.
        prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        findPreference("remove_defaults").setOnPreferenceClickListener(this);
        // Runs for every changed key: it first writes changed=true, then reacts only to reddit_on;
        // other keys fall through the switch.
        prefsListener = (sharedPreferences, key) -> {
            prefs.edit().putString("changed", "true").apply();
            switch (key) {
                case "reddit_on":
                    // The default of false means the component is disabled when reddit_on is
                    // missing; DONT_KILL_APP keeps the process alive while the state flips.
                    if (!sharedPreferences.getBoolean("reddit_on", false)) {
                        appContext.getPackageManager().setComponentEnabledSetting(new ComponentName(appContext, Reddit.class),
                                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

                    } else {
                        appContext.getPackageManager().setComponentEnabledSetting(new ComponentName(appContext, Reddit.class),
                                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                    }
                    break;
            }
        };
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        // Only remove_defaults is handled; the method returns false for every key, so the click is
        // not reported as consumed.
        switch (key) {
            case "remove_defaults":
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.clear_defaults_title);
                    // A failure while formatting the message is only logged, and the dialog is
                    // still shown without a message.
                    try {
                        builder.setMessage(getString(R.string.clear_defaults_sum, getString(R.string.app_name_pro), getString(R.string.app_name_pro)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    builder.setPositiveButton(getResources().getString(R.string.ok), (dialog, which) -> {
                        // Clears every preferred-activity default this package holds, then enables
                        // and at once disables the Dummy component, which leaves it disabled, and
                        // records the change.
                        PackageManager packageManager = getActivity().getPackageManager();
                        packageManager.clearPackagePreferredActivities(appContext.getPackageName());
                        ComponentName componentName = new ComponentName(appContext, Dummy.class);
                        packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                        packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                        Prefs.putString("changed", "true");
                    });
                    builder.setNegativeButton(R.string.cancel, null);
                    builder.show();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Remove list padding, divider lines and the scroll bar once.
        if (!listStyled) {
            View view = getView();
            // getView is null before the view exists; listStyled then stays false, so the next
            // onResume tries again.
            if (view != null) {
                ListView listView = view.findViewById(android.R.id.list);
                listView.setPadding(0, 0, 0, 0);
                listView.setDivider(null);
                listView.setVerticalScrollBarEnabled(false);
                listStyled = true;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        getActivity().setTitle(R.string.overflow_cat);
        // Register preferences listener
        prefs.registerOnSharedPreferenceChangeListener(prefsListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        prefs.unregisterOnSharedPreferenceChangeListener(prefsListener);
    }

}
