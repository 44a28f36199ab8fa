/*
 * Subclasses only pass a preference xml and a title. This base inflates the xml in onCreate, sets
 * the activity title on every resume, and writes changed=true to Prefs for any preference edit
 * made while the screen is in front.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.dalsarix.simple.app.pro.SimpleApplication;

/**
 * A settings sub-screen opened from SettingsFragment that only shows its preference xml. Any
 * change sets "changed", as on the other sub-screens.
 */
public abstract class SubSettingsFragment extends PreferenceFragment {
    public SharedPreferences mPrefs;
    /**
     * Kept in a field because SharedPreferences holds its listeners only weakly, so an inline
     * lambda could be collected and stop firing. Any key and any value set the same flag.
     */
    public SharedPreferences.OnSharedPreferenceChangeListener changeListener = (sharedPreferences, key) -> Prefs.putString("changed", "true");
    private final int xml;
    private final CharSequence title;

    protected SubSettingsFragment(int xml, CharSequence title) {
        this.xml = xml;
        this.title = title;
    }

    /**
     * Subclasses may override this to compute the title instead of using the constructor's.
     */
    protected CharSequence title() {
        return title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPrefs = PreferenceManager.getDefaultSharedPreferences(SimpleApplication.appContext);
        addPreferencesFromResource(xml);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume so the title comes back after another screen changed it.
        getActivity().setTitle(title());
        mPrefs.registerOnSharedPreferenceChangeListener(changeListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so edits made while paused do not set the flag
        // and the listener is never registered twice.
        mPrefs.unregisterOnSharedPreferenceChangeListener(changeListener);
    }
}
