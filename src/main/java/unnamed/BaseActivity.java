/*
 * A common parent that gives activities a shared app-name slot and a helper that hands a link to
 * another app.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The superclass of the add-ons and the page screens.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * The app name that the page screens set in onCreate.
     */
    public static String appName;

    /**
     * Opens the url in the app that handles it.
     */
    public void openUrl(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
