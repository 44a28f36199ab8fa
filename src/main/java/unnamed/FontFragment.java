package unnamed;

import com.dalsarix.simple.app.pro.R;

/**
 * The text size settings, opened from SettingsFragment.
 */
public class FontFragment extends SubSettingsFragment {

    public FontFragment() {
        super(R.xml.font_prefs, "Font");
    }
}
