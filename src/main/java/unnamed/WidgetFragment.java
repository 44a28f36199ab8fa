/*
 * Shows the widget_prefs screen under the title "Widget" through SubSettingsFragment.
 */
package unnamed;

import com.dalsarix.simple.app.pro.R;

/**
 * The bar widget settings, opened from SettingsFragment.
 */
public class WidgetFragment extends SubSettingsFragment {

    public WidgetFragment() {
        super(R.xml.widget_prefs, "Widget");
    }
}
