/*
 * Shows the privacy_prefs screen under the title "Privacy", with SubSettingsFragment doing all the
 * work.
 */
package unnamed;

import com.dalsarix.simple.app.pro.R;

/**
 * The privacy and lock settings, opened from SettingsFragment.
 */
public class PrivacyFragment extends SubSettingsFragment {

    public PrivacyFragment() {
        super(R.xml.privacy_prefs, "Privacy");
    }
}
