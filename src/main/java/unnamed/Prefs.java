/*
 * Every static read or write goes through prefs(), which fetches the default SharedPreferences
 * from the application context and stores it in the public field. Each list is kept as a JSON
 * array string under one key. On reading, missing fields come back null, and a malformed string
 * yields whatever was parsed before the error. Writes use apply, so they reach memory at once and
 * disk later; setLanguage is the one synchronous commit.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.dalsarix.simple.app.pro.SimpleApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The app's preferences: static read/write on the default SharedPreferences of the application
 * context, and a settings object (getInstance) with getters for the list preferences.
 * Pins, accounts, search rows and filters are stored as JSON strings.
 */
public class Prefs {

    /**
     * The default preferences, set again by getInstance and on each static access.
     */
    public static SharedPreferences preferences;

    /**
     * Created once and never replaced; it holds no state, only getters that read through prefs().
     */
    private static Prefs instance;

    private Prefs() {
    }

    private static SharedPreferences prefs() {
        // Looked up again on every call rather than cached in this class.
        preferences = PreferenceManager.getDefaultSharedPreferences(SimpleApplication.getAppContext());
        return preferences;
    }

    public static Prefs getInstance(Context context) {
        // Refreshes the shared field from the given context on every call, not only on the first.
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        if (instance == null) {
            instance = new Prefs();
        }
        return instance;
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    // settings object

    /**
     * in_app_browser, chrome_browser or external_browser.
     */
    public String getBrowser() {
        return prefs().getString("key_pref_browser", "in_app_browser");
    }

    /**
     * materialtheme, darktheme, draculatheme or amoledtheme.
     */
    public String getThemeName() {
        return prefs().getString("theme_preference_fb", "materialtheme");
    }

    /**
     * The WebView text zoom in percent, as a String.
     */
    public String getFontSize() {
        // A stored "100" leaves WebView text at its normal size once applyWebSettings parses it.
        return prefs().getString("font_size_new", "100");
    }

    /**
     * adaptive or round.
     */
    public String getShortcutIconStyle() {
        return prefs().getString("short_style", "adaptive");
    }

    public String getVideoPlayer() {
        return prefs().getString("player", "webview_player");
    }

    public String getMessengerMode() {
        return prefs().getString("message_choice", "in_app_messages");
    }

    // pins

    public static ArrayList<PinItem> getPins() {
        return readPins(prefs());
    }

    public static ArrayList<PinItem> loadPinData(Context context) {
        // Reads the same JSON as getPins, but through the caller's context instead of the
        // application's.
        return readPins(PreferenceManager.getDefaultSharedPreferences(context));
    }

    private static ArrayList<PinItem> readPins(SharedPreferences sharedPreferences) {
        ArrayList<PinItem> pins = new ArrayList<>();
        try {
            // An unset key reads as "[]", which gives an empty list.
            JSONArray array = new JSONArray(sharedPreferences.getString("simple_pins", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                PinItem pin = new PinItem();
                // optString with a null fallback leaves a missing field null instead of an empty
                // string.
                pin.title = object.optString("title", null);
                pin.url = object.optString("url", null);
                pin.image = object.optString("image", null);
                pins.add(pin);
            }
        } catch (JSONException ignored) {
        }
        return pins;
    }

    public static void savePins(List<PinItem> pins) {
        JSONArray array = new JSONArray();
        try {
            for (PinItem pin : pins) {
                JSONObject object = new JSONObject();
                // org.json drops a key whose value is null, and readPins turns the missing key
                // back into null, so null fields survive a save and load.
                object.put("title", pin.title);
                object.put("url", pin.url);
                object.put("image", pin.image);
                array.put(object);
            }
        } catch (JSONException ignored) {
        }
        // Replaces the whole stored list; an empty list is stored as "[]".
        putString("simple_pins", array.toString());
    }

    public static boolean isPinned(String url) {
        for (PinItem pin : getPins()) {
            // The comparison is exact, so a url that differs only by a trailing slash or a query
            // is not counted as pinned.
            if (pin.url != null && pin.url.equals(url)) {
                return true;
            }
        }
        return false;
    }

    // search rows

    public static ArrayList<SearchShortcut> getRecentSearches() {
        ArrayList<SearchShortcut> shortcuts = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(prefs().getString("search_shortcuts", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                SearchShortcut shortcut = new SearchShortcut();
                // Same scheme as the pins: missing fields come back null, and a broken entry ends
                // the list early.
                shortcut.iconUrl = object.optString("iconUrl", null);
                shortcut.title = object.optString("title", null);
                shortcut.subtitle = object.optString("subtitle", null);
                shortcut.path = object.optString("path", null);
                shortcuts.add(shortcut);
            }
        } catch (JSONException ignored) {
        }
        return shortcuts;
    }

    public static void saveRecentSearches(List<SearchShortcut> shortcuts) {
        JSONArray array = new JSONArray();
        try {
            for (SearchShortcut shortcut : shortcuts) {
                JSONObject object = new JSONObject();
                object.put("iconUrl", shortcut.iconUrl);
                object.put("title", shortcut.title);
                object.put("subtitle", shortcut.subtitle);
                object.put("path", shortcut.path);
                array.put(object);
            }
        } catch (JSONException ignored) {
        }
        // Overwrites the previous rows entirely, keeping the order of the given list.
        putString("search_shortcuts", array.toString());
    }

    // filters

    /**
     * Stores the notification filter words as a JSON array under userFilters.
     */
    public static void saveFilters(Context context, List<String> filters) {
        // Written through the given context's default preferences, the same file that prefs()
        // uses.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("userFilters", new JSONArray(filters).toString()).apply();
    }

    /**
     * Stores the smart words as a JSON array under userKeywords.
     */
    public static void saveFilterList(Context context, List<String> words) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("userKeywords", new JSONArray(words).toString()).apply();
    }

    public static ArrayList<String> getFilters(Context context) {
        return readWords(PreferenceManager.getDefaultSharedPreferences(context).getString("userFilters", "[]"));
    }

    public static ArrayList<String> getFilterList(Context context) {
        return readWords(PreferenceManager.getDefaultSharedPreferences(context).getString("userKeywords", "[]"));
    }

    private static ArrayList<String> readWords(String json) {
        ArrayList<String> words = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // getString converts a non-string element, such as a number, to its text instead
                // of failing.
                words.add(array.getString(i));
            }
        } catch (JSONException ignored) {
        }
        return words;
    }

    // update

    public static boolean getUpdateEnabled() {
        // Defaults to true, so updates stay on until the user turns them off.
        return prefs().getBoolean("app_update", true);
    }

    public static void setUpdateEnabled(boolean enabled) {
        putBoolean("app_update", enabled);
    }

    // accounts

    public static ArrayList<TextFields> getUsers() {
        ArrayList<TextFields> users = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(prefs().getString("simple_users", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                TextFields user = new TextFields();
                // Each account has five fields, and any field absent from the JSON stays null.
                user.name = object.optString("name", null);
                user.url = object.optString("url", null);
                user.subtitle = object.optString("subtitle", null);
                user.imageUrl = object.optString("imageUrl", null);
                user.description = object.optString("description", null);
                users.add(user);
            }
        } catch (JSONException ignored) {
        }
        return users;
    }

    public static void saveAccounts(List<TextFields> users) {
        JSONArray array = new JSONArray();
        try {
            for (TextFields user : users) {
                JSONObject object = new JSONObject();
                object.put("name", user.name);
                object.put("url", user.url);
                object.put("subtitle", user.subtitle);
                object.put("imageUrl", user.imageUrl);
                object.put("description", user.description);
                array.put(object);
            }
        } catch (JSONException ignored) {
        }
        putString("simple_users", array.toString());
    }

    /**
     * Logged in while the site's c_user cookie is set.
     */
    public static boolean isLoggedIn() {
        // Reads the cookie store every time, so the result changes as soon as the site sets or
        // clears c_user.
        return PermissionUtils.getUserId() != null;
    }

    // night hours, stored as "HHmm"

    public static String getNightStart() {
        return prefs().getString("nightThemeHoursStart", "");
    }

    public static String getNightEnd() {
        return prefs().getString("nightThemeHoursEnd", "");
    }

    /**
     * The night range as "start - end" in the clock format chosen with use_24.
     */
    public static String getNightHours(Context context) {
        // With use_24 off in an English locale, "2200" and "0630" give "10:00 PM - 6:30 AM"; with
        // it on, they give "22:00 - 06:30".
        return formatHour(getNightStart()) + " - " + formatHour(getNightEnd());
    }

    private static String formatHour(String time) {
        try {
            SimpleDateFormat stored = new SimpleDateFormat("HHmm", Locale.getDefault());
            // Both formatters are built on each call, so a change to use_24 shows on the next
            // display.
            SimpleDateFormat shown = new SimpleDateFormat(getBoolean("use_24", false) ? "HH:mm" : "h:mm a", Locale.getDefault());
            return shown.format(stored.parse(time));
        } catch (ParseException e) {
            // A value that does not match HHmm, including the unset default, is returned as stored
            // instead of failing.
            return time;
        }
    }

    // other

    public static String getLanguage(Context context) {
        // Without a stored choice, falls back to the language code of the current configuration's
        // locale, for example "en".
        return PreferenceManager.getDefaultSharedPreferences(context).getString("language", context.getResources().getConfiguration().locale.getLanguage());
    }

    public static void setLanguage(String language) {
        // commit writes to disk before returning, unlike the apply used by the other setters, so
        // the value is already stored for anything that reads it straight after.
        prefs().edit().putString("language", language).commit();
    }

    public static void setHandlerActive(Boolean active) {
        // The Boolean is unboxed for putBoolean, so active must not be null.
        putBoolean("handler_active", active);
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
