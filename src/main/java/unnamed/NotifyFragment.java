/*
 * Passes the notification preference screen to SubSettingsFragment and takes its title from the
 * notify_settings string.
 */
package unnamed;

import com.dalsarix.simple.app.pro.R;

/**
 * The notification settings, opened from SettingsFragment.
 */
public class NotifyFragment extends SubSettingsFragment {

    public NotifyFragment() {
        super(R.xml.notification_prefs, null);
    }

    @Override
    protected CharSequence title() {
        return getString(R.string.notify_settings);
    }
}
