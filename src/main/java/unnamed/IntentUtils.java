/*
 * Static helpers that build intents and fill views, keeping no state between calls. createIntent
 * and createIntentWithExtra can be nested: the inner intent travels as an extra of the outer one.
 * createRequest fills a search row's text before the row's icon is loaded.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.navigation.NavigationView;

/**
 * Intent and text builders.
 */
public class IntentUtils {

    /**
     * An intent with the given action and MIME type.
     */
    public static Intent createIntent(String action, String type) {
        Intent intent = new Intent(action);
        intent.setType(type);
        return intent;
    }

    /**
     * An intent with the given action that carries another intent, e.g. a chooser around it.
     */
    public static Intent createIntentWithExtra(String action, String name, Intent extra) {
        Intent intent = new Intent(action);
        // The inner intent is stored as a Parcelable extra under name, and the receiver reads it
        // back with that same key.
        intent.putExtra(name, extra);
        return intent;
    }

    /**
     * Shows or hides one item of a drawer menu; an unknown id is ignored.
     */
    public static void setMenuItemVisible(NavigationView navigationView, int id, boolean visible) {
        MenuItem item = navigationView.getMenu().findItem(id);
        if (item != null) {
            item.setVisible(visible);
        }
    }

    /**
     * A StringBuilder that starts with the given text.
     */
    public static StringBuilder createBuilder(String start) {
        return new StringBuilder(start);
    }

    /**
     * Fills a search row's description with the shortcut's subtitle and returns the image
     * request for the row's icon.
     */
    public static RequestManager createRequest(SearchShortcut shortcut, TextView description, Activity activity) {
        // The subtitle is set at once. Glide.with(activity) ties the returned manager's loads to
        // that activity's lifecycle, and the caller still supplies the icon address and the target
        // view.
        description.setText(shortcut.getSubtitle());
        return Glide.with(activity);
    }
}
