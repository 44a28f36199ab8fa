/*
 * Shows the browsing preferences and reacts to edits only while the screen is resumed, because the
 * listener is registered in onResume and removed in onPause. Any edit sets the "changed" entry in
 * Prefs to "true". An edit to pip_go while AppUtils.hasPipPermission is false starts the
 * permission screen with request code 1000, unless AppUtils.skipPermissionRequest returns true or
 * a result has already come back. onActivityResult then records request 1000, or for any other
 * request code unchecks the switch if permission is still missing.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.dalsarix.simple.app.pro.R;
import com.dalsarix.simple.app.pro.SimpleApplication;
import com.dalsarix.simple.app.pro.preferences.CustomSwitchPreference;

public class BrowsingPreferencesFragment extends PreferenceFragment {

    /**
     * Set by the request 1000 result and never cleared here, so from then on pip_go edits no
     * longer start the permission screen.
     */
    public boolean changedFromResult = false;
    public Context context;
    public CustomSwitchPreference pipPreference;
    public SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;
    public SharedPreferences sharedPreferences;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (1000 == requestCode) {
            changedFromResult = true;
            // Request 1000 counts as handled without checking permission again.
            Prefs.putString("changed", "true");
        } else if (!AppUtils.hasPipPermission(this.context)) {
            Prefs.putString("changed", "true");
            pipPreference.setChecked(false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        context = SimpleApplication.appContext;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.addPreferencesFromResource(R.xml.browsing_prefs);
        //picture in picture
        pipPreference = (CustomSwitchPreference) findPreference("pip_go");
        preferenceListener = (sharedPreferences, key) -> {
            Prefs.putString("changed", "true");
            if ("pip_go".equals(key) && !changedFromResult && !AppUtils.hasPipPermission(context)) {
                if (!AppUtils.skipPermissionRequest()) {
                    startActivityForResult(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? AppUtils.pipPermissionIntent(context) : null, 1000);
                }
            }
        };
    }

    @Override
    public void onPause() {
        super.onPause();
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(preferenceListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.browse_cat);
        sharedPreferences.registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        ListView listView;
        View view = getView();
        if (view != null) {
            listView = view.findViewById(android.R.id.list);
            // Strips the list's padding, divider and scrollbar; this is skipped if the fragment
            // has no view yet.
            listView.setPadding(0, 0, 0, 0);
            listView.setDivider(null);
            listView.setVerticalScrollBarEnabled(false);
        }
    }
}
