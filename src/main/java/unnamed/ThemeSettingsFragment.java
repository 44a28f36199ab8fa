/*
 * Hosts the appearance settings screen: it loads preferences from XML, enables the navigation-bar
 * color option only when the device shows on-screen keys, opens a color picker, and collects
 * night-theme hours with a two-step time picker. A click on the night preference shows a picker.
 * onTimeSet stores the start time, flips pickingEnd, and 100 ms later reopens the picker for the
 * end time, whose result is stored on the second call. A shared-preference listener, registered in
 * onResume and removed in onPause, flags any change and copies the custom cover and picture text
 * into their own keys.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dalsarix.simple.app.pro.R;
import com.dalsarix.simple.app.pro.SimpleApplication;
import com.dalsarix.simple.app.pro.main.ColorPickerActivity;
import com.dalsarix.simple.app.pro.main.SettingsActivity;
import com.dalsarix.simple.app.pro.preferences.CustomSwitchPreference;
import com.dalsarix.simple.app.pro.preferences.ListPreferenceCompat;
import com.dalsarix.simple.app.pro.preferences.MaterialEditText;

import java.text.ParseException;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ThemeSettingsFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener,
        TimePickerDialog.OnTimeSetListener {

    /**
     * Static copy of the application context, assigned in onCreate. The picker callbacks use it
     * for colors, toasts and night-hour text, so it must be set before they run.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;
    /**
     * Static; captured from the theme list preference's summary in onCreate.
     */
    public static String themeSummary;
    public ListPreferenceCompat themePreference;
    public Preference nightPreference;
    public TimePickerDialog timePicker;
    public CustomSwitchPreference navPreference;
    public SharedPreferences prefs;
    public SharedPreferences.OnSharedPreferenceChangeListener prefChangeListener;
    public boolean materialTheme;
    /**
     * Which night-hour value the next picker edits: 0 for the start, 1 for the end. The click
     * handler and the delayed reopen read it to choose the initial time and title, and onTimeSet
     * flips it.
     */
    public int pickingEnd = 0;

    /**
     * Compares the full physical display size with the area apps may draw in; any shortfall in
     * width or height is taken as a navigation bar. E.g. real 1080x2340 against usable 1080x2214
     * gives true, and equal sizes give false.
     */
    public boolean hasNavigationBar() {
        boolean hasSoftwareKeys;
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        display.getRealMetrics(realDisplayMetrics);
        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;
        hasSoftwareKeys = (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
        return hasSoftwareKeys;
    }

    /**
     * The seconds argument is ignored. Hour and minute are set on today's date only so the
     * formatter can produce an HHmm string, e.g. 22:30 becomes "2230".
     */
    public void onTimeSet(TimePickerDialog view, final int hourOfDay, final int minute, int second) {

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        Date datePut = calendar.getTime();
        // The first call of the pair stores the start time.
        if (pickingEnd == 0) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HHmm", Locale.getDefault());
            String insert = simpleDateFormat.format(datePut);

            Prefs.putString("nightThemeHoursStart", insert);
            // Flipped before the reopen is posted, so the picker shown 100 ms later starts from
            // the stored end time and is titled End Time.
            pickingEnd = 1;
            // open the picker again for the end time
            new Handler().postDelayed(
                    () -> {
                        try {
                            Calendar calendar1 = Calendar.getInstance();
                            String inputTime;
                            if (pickingEnd == 0) {
                                inputTime = Prefs.getNightStart();
                            } else {
                                inputTime = Prefs.getNightEnd();
                            }
                            try {
                                // A stored value that fails to parse leaves the calendar at the
                                // current time, so the picker opens at now.
                                calendar1.setTime(new SimpleDateFormat("HHmm", Locale.getDefault()).parse(inputTime));
                            } catch (ParseException ex) {
                                ex.printStackTrace();
                            }

                            boolean is24Hours;
                            if (Prefs.getBoolean("use_24", false)) {
                                is24Hours = true;
                                // The two branches differ only in the 24-hour flag taken from
                                // use_24. Inside the lambda, this is the fragment, so the chosen
                                // time comes back to onTimeSet.
                                timePicker = TimePickerDialog.newInstance(this,
                                        calendar1.get(Calendar.HOUR_OF_DAY),
                                        calendar1.get(Calendar.MINUTE),
                                        is24Hours);

                            } else {
                                is24Hours = false;
                                timePicker = TimePickerDialog.newInstance(this,
                                        calendar1.get(Calendar.HOUR_OF_DAY),
                                        calendar1.get(Calendar.MINUTE),
                                        is24Hours);

                            }

                            applyPickerTheme(timePicker);

                            if (pickingEnd == 0) {
                                timePicker.setTitle("Start Time");
                            } else {
                                timePicker.setTitle("End Time");
                            }

                            // Any exception here, including a missing fragment manager, is caught
                            // below and only printed, so the end-time picker then does not appear.
                            timePicker.show((SettingsActivity.fragmentManager), "");
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                    }, 100
            );
        } else {
            pickingEnd = 0;                                        // the next pick sets the start time again
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HHmm", Locale.getDefault());
            String insert = simpleDateFormat.format(datePut);
            Prefs.putString("nightThemeHoursEnd", insert);
            // The toast confirms the full range once the end time is stored.
            AppUtils.makeToast(appContext, getResources().getString(R.string.night_hours_message) + " " + Prefs.getNightHours(appContext), true).show();
        }

        // Runs after either step, so the summary also refreshes when only the start has changed.
        String nightHours = Prefs.getNightHours(appContext);

        nightPreference.setSummary(getResources().getString(R.string.settings_night_hours_message) + " " + nightHours + ".");
    }

    /**
     * Chooses dialog colors from the night and theme settings. Auto night while night mode is on
     * gives a dark dialog with a black accent. The material theme in day mode gives a light dialog
     * with the theme color. The material theme at night returns early and leaves the library
     * defaults. Every other case is dark with the m_color accent.
     */
    public final void applyPickerTheme(TimePickerDialog picker) {
        int accent;
        if (Prefs.getBoolean("auto_night", false) && AppUtils.isNightModeActive(appContext)) {
            picker.setThemeDark(true);
            accent = ContextCompat.getColor(appContext, R.color.black);
        } else if (materialTheme && !AppUtils.isNightModeActive(appContext)) {
            picker.setThemeDark(false);
            accent = AppUtils.getThemeColor(appContext);
        } else if (materialTheme) {
            return;
        } else {
            picker.setThemeDark(true);
            accent = ContextCompat.getColor(appContext, R.color.m_color);
        }

        // Reached only by the three styled branches; OK and Cancel are white in each of them.
        picker.setAccentColor(accent);
        picker.setOkColor(ContextCompat.getColor(appContext, R.color.white));
        picker.setCancelColor(ContextCompat.getColor(appContext, R.color.white));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the Prefs and picker calls below, which all use this static context.
        appContext = SimpleApplication.appContext;

        prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        // Decides which branch applyPickerTheme takes, and stays fixed for the fragment's
        // lifetime.
        materialTheme = Prefs.getInstance(appContext).getThemeName().equals("materialtheme");

        addPreferencesFromResource(R.xml.custom_prefs);
        new EditText(getActivity());

        themePreference = (ListPreferenceCompat) findPreference("theme_preference_fb");
        // Dereferences the preference and its summary, so custom_prefs must define
        // theme_preference_fb with a summary or onCreate fails.
        themeSummary = themePreference.getSummary().toString();

        navPreference = (CustomSwitchPreference) findPreference("nav");
        nightPreference = findPreference("night_pref");

        // The summary is replaced only if at least one night hour is stored; otherwise the XML
        // summary stays.
        if (!Prefs.getNightStart().isEmpty() || !Prefs.getNightEnd().isEmpty()) {
            String nightHours = Prefs.getNightHours(appContext);
            nightPreference.setSummary(getResources().getString(R.string.night_sum, nightHours));
        }

        // Any failure while probing the display is swallowed, leaving the nav switch as the XML
        // declares it.
        try {
            AppUtils.initialize();

            if (!hasNavigationBar()) {
                navPreference.setEnabled(false);
                navPreference.setSelectable(false);
                navPreference.setSummary(getResources().getString(R.string.not_supported));
            } else if (hasNavigationBar()) {
                navPreference.setEnabled(true);
                navPreference.setSelectable(true);
                navPreference.setSummary(getResources().getString(R.string.enable_color));
            }
        } catch (Exception e) {

        }

        // Any change on the default preferences sets the changed flag, and the two custom text
        // fields are also mirrored into myCover and myPic. Those writes fire this listener again
        // under the new keys, which only sets the flag again.
        prefChangeListener = (sharedPreferences, key) -> {
            Prefs.putString("changed", "true");

            switch (key) {
                case "cover_custom":
                    MaterialEditText coverPreference = (MaterialEditText) findPreference("cover_custom");
                    prefs.edit().putString("myCover", coverPreference.getText()).apply();
                    break;

                case "picture_custom":
                    MaterialEditText picturePreference = (MaterialEditText) findPreference("picture_custom");
                    prefs.edit().putString("myPic", picturePreference.getText()).apply();
                    break;
            }
        };

        Preference myNightPref = findPreference("night_pref");
        Preference myCustomColor = findPreference("custom_color");

        // Both clicks go to onPreferenceClick, which switches on the preference key.
        myNightPref.setOnPreferenceClickListener(this);
        myCustomColor.setOnPreferenceClickListener(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so edits are tracked only while the screen is
        // in the foreground.
        prefs.unregisterOnSharedPreferenceChangeListener(prefChangeListener);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (preference.getKey()) {
            case "custom_color":
                startActivity(new Intent(getActivity(), ColorPickerActivity.class));
                break;

            case "night_pref":
                Calendar calendar = Calendar.getInstance();
                String inputTime;
                // Same selection as the delayed reopen. If the end picker was dismissed without a
                // choice, pickingEnd is still 1 and this click edits the end time.
                if (pickingEnd == 0) {
                    inputTime = Prefs.getNightStart();
                } else {
                    inputTime = Prefs.getNightEnd();
                }
                try {                                                       //parse the stored time
                    SimpleDateFormat simpleDateFormatPut = new SimpleDateFormat("HHmm", Locale.getDefault());
                    calendar.setTime(simpleDateFormatPut.parse(inputTime));
                } catch (ParseException ex) {
                    ex.printStackTrace();
                }

                boolean is24Hours;
                if (Prefs.getBoolean("use_24", false)) {
                    is24Hours = true;
                    timePicker = TimePickerDialog.newInstance(this,
                            calendar.get(Calendar.HOUR_OF_DAY),
                            calendar.get(Calendar.MINUTE),
                            is24Hours);

                } else {
                    is24Hours = false;
                    timePicker = TimePickerDialog.newInstance(this,
                            calendar.get(Calendar.HOUR_OF_DAY),
                            calendar.get(Calendar.MINUTE),
                            is24Hours);

                }

                applyPickerTheme(timePicker);

                if (pickingEnd == 0) {
                    timePicker.setTitle("Start Time");
                } else {
                    timePicker.setTitle("End Time");
                }

                timePicker.show((SettingsActivity.fragmentManager), "");

                break;
        }

        // Returning false leaves the click unhandled, so the default preference handling still
        // runs.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.custom_cat);
        prefs.registerOnSharedPreferenceChangeListener(prefChangeListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Strips the padding, dividers and scrollbar from the preference list; skipped when the
        // fragment has no view.
        View v = getView();
        if (v != null) {
            ListView lv = v.findViewById(android.R.id.list);
            lv.setPadding(0, 0, 0, 0);
            lv.setDivider(null);
            lv.setVerticalScrollBarEnabled(false);
        }
    }
}
