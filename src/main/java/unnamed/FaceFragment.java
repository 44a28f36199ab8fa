/*
 * Passes SubSettingsFragment the Facebook preference resource and the "Facebook" title.
 */
package unnamed;

import com.dalsarix.simple.app.pro.R;

/**
 * The Facebook page settings, opened from SettingsFragment.
 */
public class FaceFragment extends SubSettingsFragment {

    public FaceFragment() {
        super(R.xml.facebook_prefs, "Facebook");
    }
}
