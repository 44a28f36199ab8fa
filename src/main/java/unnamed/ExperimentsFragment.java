/*
 * Passes SubSettingsFragment the experiments preference resource and the "Experiments" title.
 */
package unnamed;

import com.dalsarix.simple.app.pro.R;

/**
 * The experimental settings, opened from SettingsFragment.
 */
public class ExperimentsFragment extends SubSettingsFragment {

    public ExperimentsFragment() {
        super(R.xml.experiments_prefs, "Experiments");
    }
}
