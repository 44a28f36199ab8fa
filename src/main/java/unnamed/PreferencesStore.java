package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferencesStore {
    @SuppressLint("StaticFieldLeak")
    public static Context context;
    /**
     * Both statics are replaced by every constructor call, so the latest context serves all
     * instances.
     */
    public static SharedPreferences preferences;
    public static final String baseKey = AppUtils2.readEncodedConstant();

    public PreferencesStore(Context context) {
        PreferencesStore.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The setters write through IntentUtils with the static context, not through preferences.
     */
    public void setUsers(String value) {
        IntentUtils.putString(context, "simple_users", value);
    }

    public void setPins(String value) {
        IntentUtils.putString(context, "simple_pins",value);
    }

    public void setPinsStarred(String value) {
        IntentUtils.putString(context, "simple_pins_starred", value);
    }

    public void setUserKeywords(String userKeywords){
        IntentUtils.putString(context, "userKeywords", userKeywords);
    }
}
