/*
 * A settings screen that loads its preferences from an XML resource and watches the default shared
 * preferences while it is resumed. onCreate must build the listener before onResume registers it,
 * and onPause removes it again. Every change writes "changed" through Prefs. When load_all is
 * switched on, a dialog that cannot be cancelled asks the user to confirm, and its cancel button
 * unchecks the switch.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.dalsarix.simple.app.pro.R;
import com.dalsarix.simple.app.pro.SimpleApplication;
import com.dalsarix.simple.app.pro.preferences.CustomSwitchPreference;

public class TabPreferenceFragment extends android.preference.PreferenceFragment {
    public SharedPreferences mPrefs;
    public Context mContext;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is used instead of the activity, so the preferences read here
        // are the app-wide defaults.
        this.mContext = SimpleApplication.appContext;
        mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        addPreferencesFromResource(R.xml.tab_prefs);
        // The cast only works if the "load_all" entry in the XML is a CustomSwitchPreference;
        // findPreference returns null if no key matches.
        loadAllPreference = (CustomSwitchPreference) findPreference("load_all");
        changeListener = (sharedPreferences, key) -> {
            Prefs.putString("changed", "true");
            // Only the load_all key can open the dialog, and only when its new value is true. A
            // change that turns it off only records the change.
            if (key.equals("load_all")) {
                if (sharedPreferences.getBoolean("load_all", false)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setCancelable(false);
                    builder.setTitle(getString(R.string.are_you_sure_load));
                    builder.setMessage(getString(R.string.are_you_sure_load_message));
                    // OK passes no listener, so it only closes the dialog and load_all stays on.
                    builder.setPositiveButton(R.string.ok, null);
                    // Unchecking changes the switch back to off, and the listener then sees a
                    // false value, so no second dialog opens.
                    builder.setNegativeButton(R.string.cancel, (dialog, which) -> loadAllPreference.setChecked(false));
                    builder.show();
                }
            }
        };
    }
    public SharedPreferences.OnSharedPreferenceChangeListener changeListener;
    public CustomSwitchPreference loadAllPreference;
    public void onPause() {
        super.onPause();
        // While the fragment is paused, preference changes are not seen, and no dialog can open
        // over an activity that is not in the foreground.
        mPrefs.unregisterOnSharedPreferenceChangeListener(changeListener);
    }


    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.tab_cat);
        mPrefs.registerOnSharedPreferenceChangeListener(changeListener);
    }


    public void onStart() {
        super.onStart();
        View view = getView();
        if (view != null) {
            // onStart runs after the fragment's view exists; if getView returns null, no styling
            // is applied.
            ListView list = view.findViewById(android.R.id.list);
            list.setPadding(0, 0, 0, 0);
            list.setDivider(null);
            list.setVerticalScrollBarEnabled(false);
        }
    }
}
