/*
 * Formats the summary with the current entry: summary "Theme: %s" and entry "Dark" give "Theme:
 * Dark"; a null summary or no chosen entry returns the summary as it is.
 */
package com.dalsarix.simple.app.pro.preferences;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * A ListPreference whose summary may hold "%s", filled with the chosen entry.
 */
public class ListPreferenceCompat extends ListPreference {

    public ListPreferenceCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public CharSequence getSummary() {
        CharSequence summary = super.getSummary();
        CharSequence entry = getEntry();
        if (summary == null || entry == null) {
            return summary;
        }
        return String.format(summary.toString(), entry);
    }
}
