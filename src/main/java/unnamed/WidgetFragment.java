package unnamed;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.dalsarix.simple.app.pro.R;
import com.dalsarix.simple.app.pro.SimpleApplication;

/**
 * The bar widget settings, opened from SettingsFragment. Any change sets "changed", as on the other sub-screens.
 */
public class WidgetFragment extends PreferenceFragment {
    public SharedPreferences mPrefs;
    public SharedPreferences.OnSharedPreferenceChangeListener changeListener = (sharedPreferences, key) -> Prefs.putString("changed", "true");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPrefs = PreferenceManager.getDefaultSharedPreferences(SimpleApplication.appContext);
        addPreferencesFromResource(R.xml.widget_prefs);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle("Widget");
        mPrefs.registerOnSharedPreferenceChangeListener(changeListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        mPrefs.unregisterOnSharedPreferenceChangeListener(changeListener);
    }
}
