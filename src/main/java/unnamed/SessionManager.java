/*
 * Stores a login-required flag in a private shared-preferences file. The constructor opens the
 * file and creates one editor that is kept and reused, and setNeedsLogin writes through it and
 * commits synchronously, blocking the calling thread until the write finishes.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {
    // Shared Preferences
    public SharedPreferences prefs;
    
    // Editor for Shared preferences
    public SharedPreferences.Editor editor;
    
    @SuppressLint("CommitPrefEdits")
    public SessionManager(Context context){
        // Shared Preferences reference
        prefs = context.getSharedPreferences("simple-login-new", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

	public void setNeedsLogin(boolean needsLogin){
        editor.putBoolean("NeedsLoginNew", needsLogin);
        // commit changes
        editor.commit();
    }
}
