/*
 * Keeps an app-wide Context and the default SharedPreferences in static fields that each
 * constructor call sets, and offers setters that store strings under fixed keys through
 * Prefs.putString.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferencesStore {
    /**
     * Static, so every instance shares it and the most recent constructor call wins; it stays null
     * until the first instance is built.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context context;
    public static SharedPreferences preferences;
    public static final String baseKey = AppUtils.readEncodedConstant();

    public PreferencesStore(Context context) {
        PreferencesStore.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The setters write through Prefs (the application context), not through preferences.
     */
    public void setUsers(String value) {
        Prefs.putString("simple_users", value);
    }

    public void setPins(String value) {
        Prefs.putString("simple_pins",value);
    }

    public void setPinsStarred(String value) {
        Prefs.putString("simple_pins_starred", value);
    }

    public void setUserKeywords(String userKeywords){
        Prefs.putString("userKeywords", userKeywords);
    }
}
