package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dalsarix.simple.app.pro.R;

@SuppressLint("Registered")
public class  InstallSourceActivity extends Activity {

    /**
     * Saves a launch value in SharedPreferences, chosen by comparing the Play Store
     * package name with the goo/goog string resources
     *
     * @param context the context to get package details and shared prefs
     * */
    public static void storeInstallerInfo(Context context) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        final String packageName = context.getPackageName();
        context.getPackageManager().getInstallerPackageName(packageName);
        final SharedPreferences.Editor editor;
        // If either resource matches, error_code is written, otherwise error_code_. Both branches
        // write under the same launch key, so each call replaces the previous value. apply()
        // writes to disk in the background and returns no result.
        if ("com.android.vending".equals(context.getResources().getString(R.string.goo)) || "com.android.vending".equals(context.getResources().getString(R.string.goog))) {
            editor = sharedPreferences.edit();
            editor.putString(context.getResources().getString(R.string.launch), context.getResources().getString(R.string.error_code)).apply();
        } else {
            editor = sharedPreferences.edit();
            editor.putString(context.getResources().getString(R.string.launch), context.getResources().getString(R.string.error_code_)).apply();
        }
    }
}
