/*
 * Shows the shortcut_prefs screen under the title "Shortcuts", flagging any change through
 * SubSettingsFragment.
 */
package unnamed;

import com.dalsarix.simple.app.pro.R;

/**
 * The launcher shortcut settings, opened from SettingsFragment.
 */
public class ShortcutFragment extends SubSettingsFragment {

    public ShortcutFragment() {
        super(R.xml.shortcut_prefs, "Shortcuts");
    }
}
