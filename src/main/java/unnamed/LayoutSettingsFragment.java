/*
 * Preference screen for layout settings, built from R.xml.layout_prefs. A change listener is
 * registered in onResume and removed in onPause, and while registered it sets "changed" to "true"
 * on any preference change. Clicking the language preference opens a single-choice dialog of
 * supported languages. Confirming a choice stores it and restarts the activity. onStart strips the
 * list's padding, divider and scrollbar.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.dalsarix.simple.app.pro.R;
import com.dalsarix.simple.app.pro.SimpleApplication;
import com.dalsarix.simple.app.pro.preferences.ListPreferenceCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class LayoutSettingsFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {
    public SharedPreferences prefs;
    public Context context;
    public Preference languagePreference;

    public SharedPreferences.OnSharedPreferenceChangeListener prefsListener;
    public String[] languages;
    public int selectedLanguageIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = SimpleApplication.appContext;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        addPreferencesFromResource(R.xml.layout_prefs);
        languages = getResources().getStringArray(R.array.supported_languages);
        languagePreference = findPreference("language_setting");
        languagePreference.setOnPreferenceClickListener(this);
        ListPreferenceCompat navStyle = (ListPreferenceCompat) findPreference("layout_nav_style");
        // The listener is kept in a field because SharedPreferences holds registered listeners
        // weakly. Without a strong reference it could be collected while still registered.
        prefsListener = (sharedPreferences, key) -> {
            Prefs.putString("changed", "true");
            key.hashCode();
        };
    }

    @Override
    public void onPause() {
        super.onPause();
        prefs.unregisterOnSharedPreferenceChangeListener(prefsListener);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        final String key = preference.getKey();
        // Only the language preference gets a dialog. Returning false from this method leaves
        // further handling of the click to the framework.
        if ("language_setting".equals(key)) {
            // The index is reset each time the dialog opens, so a pick from an earlier dialog
            // cannot carry over.
            selectedLanguageIndex = -1;
            final AlertDialog.Builder languageDialogBuilder = new AlertDialog.Builder(getActivity());
            languageDialogBuilder.setTitle(getString(R.string.lang_choice));
            ArrayList<String> languageStrings = new ArrayList<>();
            for (String language : languages) {
                Locale locale = LocaleUtils.toLocale(language);
                // The first letter is upper-cased and the rest lower-cased. For example,
                // "português (Brasil)" becomes "Português (brasil)". Each entry is shown as the
                // English language name, a dash and this native name.
                String nativeName = locale.getDisplayName(locale).substring(0, 1).toUpperCase() + locale.getDisplayName(locale).substring(1).toLowerCase();
                languageStrings.add(locale.getDisplayLanguage(Locale.US) + " - " + nativeName);
            }

            // The pre-checked row is the position of the stored language code in the languages
            // array. If the code is not in the array, indexOf gives -1 and no row is checked.
            languageDialogBuilder.setSingleChoiceItems(languageStrings.toArray(new String[languageStrings.size()]), Arrays.asList(languages).indexOf(Prefs.getLanguage(context)), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    selectedLanguageIndex = item;
                }
            });


            languageDialogBuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Pressing OK without tapping a row leaves the language unchanged but still
                    // marks settings as changed.
                    if (selectedLanguageIndex >= 0) {
                        languagePreference.setSummary(languageStrings.get(selectedLanguageIndex));
                        getActivity();
                        Prefs.setLanguage(languages[selectedLanguageIndex]);
                        // The new language is saved before the restart, so the restarted activity
                        // reads it.
                        AppUtils.restart(getActivity());
                    }

                    selectedLanguageIndex = -1;

                    dialog.dismiss();
                    Prefs.putString("changed", "true");
                }
            });
            languageDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    selectedLanguageIndex = -1;
                    dialog.dismiss();
                    Prefs.putString("changed", "true");
                }
            });

            languageDialogBuilder.show();
        }
        return false;
    }

        @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.layout_cat);
        prefs.registerOnSharedPreferenceChangeListener(prefsListener);
        // The summary shows only the native name, while the dialog rows also include the English
        // name.
        Locale locale = LocaleUtils.toLocale(Prefs.getLanguage(context));
        String nativeName = locale.getDisplayName(locale).substring(0, 1).toUpperCase() + locale.getDisplayName(locale).substring(1).toLowerCase();
        languagePreference.setSummary(nativeName);
    }

    @Override
    public void onStart() {
        super.onStart();
        // removes the list's padding, divider and scrollbar
        View v = getView();
        // getView can return null, so the list is adjusted only when the view exists.
        if (v != null) {
            ListView lv = v.findViewById(android.R.id.list);
            lv.setPadding(0, 0, 0, 0);
            lv.setDivider(null);
            lv.setVerticalScrollBarEnabled(false);
        }
    }
}
