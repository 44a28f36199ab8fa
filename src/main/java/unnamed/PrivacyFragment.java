package unnamed;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.dalsarix.simple.app.pro.R;
import com.dalsarix.simple.app.pro.SimpleApplication;

/**
 * The privacy and lock settings, opened from SettingsFragment. Any change sets "changed", as on the other sub-screens.
 */
public class PrivacyFragment extends PreferenceFragment {
    public SharedPreferences mPrefs;
    public SharedPreferences.OnSharedPreferenceChangeListener changeListener = (sharedPreferences, key) -> Prefs.putString("changed", "true");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPrefs = PreferenceManager.getDefaultSharedPreferences(SimpleApplication.appContext);
        addPreferencesFromResource(R.xml.privacy_prefs);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle("Privacy");
        mPrefs.registerOnSharedPreferenceChangeListener(changeListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        mPrefs.unregisterOnSharedPreferenceChangeListener(changeListener);
    }
}
