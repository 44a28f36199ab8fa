/*
 * Saves a fixed list of app settings from the default SharedPreferences into a file as one
 * Java-serialized HashMap, and loads such a file back into preferences. backupSettings reads each
 * named preference with a fallback default and puts it in the map under the same name, except that
 * the PreferencesStore.baseKey value goes under prefKey; it then writes the map in one go.
 * restoreSettings reads the map through a class-filtered ObjectInputStream and writes back only
 * the names it finds. Both methods rely on the same key names and value types, so a setting added
 * to one must be added to the other with the same type. Both report success or the caught
 * exception in a toast and set the "changed" entry in Prefs on success.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

import com.dalsarix.simple.app.pro.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Holds no instance state; both methods are static and build a fresh PreferencesStore on each
 * call.
 */
public class SettingsBackup {

    /**
     * Map key under which the PreferencesStore.baseKey value is saved in the backup file; it is
     * read once from AppUtils.readEncodedConstant when the class loads, and backup and restore
     * both use this same field.
     */
    public static final String prefKey = AppUtils.readEncodedConstant();

    /**
     * Class names the restore stream may resolve. HashMap is the container, and Boolean, Integer
     * and String are its values. Number is listed because a serialized Integer also carries the
     * descriptor of its serializable superclass Number, which resolveClass sees too. Any other
     * class, including a nested type inside the map, aborts the read.
     */
    public static final List<String> backupClasses = Arrays.asList(HashMap.class.getName(), String.class.getName(),
            Boolean.class.getName(), Integer.class.getName(), Number.class.getName());


    /**
     * Reads restore as a serialized map and copies each recognized entry into preferences. Keys
     * missing from the file leave the current preference untouched, so a file written before a
     * setting existed still restores the rest. Each entry is applied on its own. An exception
     * midway, such as a value of the wrong type or a null value, therefore leaves the earlier
     * entries already written and the later ones unchanged, and the exception text is shown in a
     * toast.
     */
    public static void restoreSettings(File restore, Context context) {

        // One catch-all covers I/O, class filtering, casts and null checks, so this method never
        // throws to its caller. The success toast and the changed flag are reached only when every
        // step succeeds.
        try {

            // Declared outside the try-with-resources so the object is still reachable after both
            // streams are closed.
            Object readObject;
            // A backup holds only a HashMap of strings, booleans and ints; any other class is refused.
            try (FileInputStream file = new FileInputStream(restore); ObjectInputStream input = new ObjectInputStream(file) {
                // ObjectInputStream calls resolveClass for every class descriptor in the stream
                // before loading that class, so this override sees each type the file names.
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    // The check is by exact binary name. A subclass of HashMap, an array or any
                    // other value type has a different name and is refused with
                    // InvalidClassException, which the outer catch turns into a toast.
                    if (!backupClasses.contains(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "not part of a settings backup");
                    }
                    // Only names that passed the list reach normal class loading.
                    return super.resolveClass(desc);
                }
            }) {
                // Reads exactly one top-level object, and any trailing bytes in the file are
                // ignored. An empty or non-serialized file already fails earlier, when the
                // ObjectInputStream constructor reads the stream header.
                readObject = input.readObject();
            }

            // Unchecked cast: a top-level object that passed the filter but is not a HashMap, such
            // as a lone Boolean, fails here with ClassCastException. The generic types are not
            // verified, so wrong value types surface only at the per-key casts below.
            HashMap<String, Object> backup = (HashMap<String, Object>) readObject;

            PreferencesStore preferencesStore;
            // Its context is used for every preference write below, and its setters handle the
            // four list-like entries at the end.
            preferencesStore = new PreferencesStore(context);

            // Every entry follows the same steps: check that the key is present, cast the value to
            // the type backupSettings stored, then write it with its own editor and apply. A
            // boolean entry holding a String throws ClassCastException, and one holding null
            // throws NullPointerException on unboxing.
            if (backup.containsKey("instagram_on")) {
                boolean instagramOn = (boolean) backup.get("instagram_on");
                // apply updates the in-memory preferences at once and persists them
                // asynchronously, so later reads in the same process already see the restored
                // value.
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("instagram_on", instagramOn).apply();
            }

            // Each block is independent, so the order of the blocks matters only for how far a
            // failed restore gets before it stops.
            if (backup.containsKey("insta_hide")) {
                boolean instaHide = (boolean) backup.get("insta_hide");
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("insta_hide", instaHide).apply();
            }

            if (backup.containsKey("linkedin_on")) {
                boolean linkedinOn = (boolean) backup.get("linkedin_on");
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("linkedin_on", linkedinOn).apply();
            }

            if (backup.containsKey("pinterest_on")) {
                boolean pinterestOn = (boolean) backup.get("pinterest_on");
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("pinterest_on", pinterestOn).apply();
            }

            if (backup.containsKey("reddit_on")) {
                boolean redditOn = (boolean) backup.get("reddit_on");
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("reddit_on", redditOn).apply();
            }

            if (backup.containsKey("telegram_on")) {
                boolean telegramOn = (boolean) backup.get("telegram_on");
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("telegram_on", telegramOn).apply();
            }

            if (backup.containsKey("tumblr_on")) {
                boolean tumblrOn = (boolean) backup.get("tumblr_on");
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("tumblr_on", tumblrOn).apply();
            }

            if (backup.containsKey("twitter_on")) {
                boolean twitterOn = (boolean) backup.get("twitter_on");
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("twitter_on", twitterOn).apply();
            }

            if (backup.containsKey("vk_on")) {
                boolean vkOn = (boolean) backup.get("vk_on");
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("vk_on", vkOn).apply();
            }

            if (backup.containsKey("key_pref_browser")) {
                // String entries go through requireNonNull and toString. A null value throws
                // NullPointerException, while a Boolean or Integer stored under a string key is
                // turned into its text, so true becomes the string "true".
                String keyPrefBrowser = Objects.requireNonNull(backup.get("key_pref_browser")).toString();
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putString("key_pref_browser", keyPrefBrowser).apply();
            }

            if (backup.containsKey("use_dark")) {
                boolean useDark = (boolean) backup.get("use_dark");
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("use_dark", useDark).apply();
            }

            // Map keys are case-sensitive, so peek_View must keep its capital V to match the name
            // backupSettings writes.
            if (backup.containsKey("peek_View")) {
                boolean peekView = (boolean) backup.get("peek_View");
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("peek_View", peekView).apply();
            }

            if (backup.containsKey("player")) {
                String player = Objects.requireNonNull(backup.get("player")).toString();
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putString("player", player).apply();
            }

            if (backup.containsKey("pip_go")) {
                boolean pipGo = (boolean) backup.get("pip_go");
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("pip_go", pipGo).apply();
            }

            if (backup.containsKey("close_video")) {
                boolean closeVideo = (boolean) backup.get("close_video");
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("close_video", closeVideo).apply();
            }

            if (backup.containsKey("custom")) {
                // The only int entry. The cast needs an Integer in the map, so a value saved as a
                // String under this name throws ClassCastException here.
                int custom = (int) backup.get("custom");
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putInt("custom", custom).apply();
            }

            if (backup.containsKey("theme_preference_fb")) {
                String themePreferenceFb = Objects.requireNonNull(backup.get("theme_preference_fb")).toString();
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putString("theme_preference_fb", themePreferenceFb).apply();
            }

            if (backup.containsKey("nav")) {
                boolean nav = (boolean) backup.get("nav");
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("nav", nav).apply();
            }

            if (backup.containsKey("auto_night")) {
                boolean autoNight = (boolean) backup.get("auto_night");
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("auto_night", autoNight).apply();
            }

            if (backup.containsKey("use_24")) {
                boolean use24 = (boolean) backup.get("use_24");
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("use_24", use24).apply();
            }

            if (backup.containsKey("top_news_first")) {
                boolean topNewsFirst = (boolean) backup.get("top_news_first");
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("top_news_first", topNewsFirst).apply();
            }

            if (backup.containsKey("wider")) {
                boolean wider = (boolean) backup.get("wider");
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("wider", wider).apply();
            }

            if (backup.containsKey("hide_ads")) {
                boolean hideAds = (boolean) backup.get("hide_ads");
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("hide_ads", hideAds).apply();
            }

            if (backup.containsKey("stories")) {
                boolean stories = (boolean) backup.get("stories");
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("stories", stories).apply();
            }

            if (backup.containsKey("message_choice")) {
                String messageChoice = Objects.requireNonNull(backup.get("message_choice")).toString();
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putString("message_choice", messageChoice).apply();
            }

            if (backup.containsKey("extra_colors")) {
                boolean extraColors = (boolean) backup.get("extra_colors");
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("extra_colors", extraColors).apply();
            }

            if (backup.containsKey("hide_fab")) {
                boolean hideFab = (boolean) backup.get("hide_fab");
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("hide_fab", hideFab).apply();
            }

            if (backup.containsKey("show_panels")) {
                boolean showPanels = (boolean) backup.get("show_panels");
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("show_panels", showPanels).apply();
            }

            if (backup.containsKey("reactions_bar")) {
                boolean reactionsBar = (boolean) backup.get("reactions_bar");
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("reactions_bar", reactionsBar).apply();
            }

            if (backup.containsKey("no_images")) {
                boolean noImages = (boolean) backup.get("no_images");
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("no_images", noImages).apply();
            }

            if (backup.containsKey("custom_font")) {
                String customFont = Objects.requireNonNull(backup.get("custom_font")).toString();
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putString("custom_font", customFont).apply();
            }

            if (backup.containsKey("font_size_new")) {
                String fontSizeNew = Objects.requireNonNull(backup.get("font_size_new")).toString();
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putString("font_size_new", fontSizeNew).apply();
            }

            if (backup.containsKey("selectable_text")) {
                boolean selectableText = (boolean) backup.get("selectable_text");
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("selectable_text", selectableText).apply();
            }

            if (backup.containsKey("sort_pins")) {
                boolean sortPins = (boolean) backup.get("sort_pins");
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("sort_pins", sortPins).apply();
            }

            if (backup.containsKey("let_snow")) {
                boolean letSnow = (boolean) backup.get("let_snow");
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("let_snow", letSnow).apply();
            }

            if (backup.containsKey("layout_snow_flake")) {
                String layoutSnowFlake = Objects.requireNonNull(backup.get("layout_snow_flake")).toString();
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putString("layout_snow_flake", layoutSnowFlake).apply();
            }

            if (backup.containsKey("enable_notifications")) {
                boolean enableNotifications = (boolean) backup.get("enable_notifications");
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("enable_notifications", enableNotifications).apply();
            }

            if (backup.containsKey("color_notifs")) {
                boolean colorNotifs = (boolean) backup.get("color_notifs");
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("color_notifs", colorNotifs).apply();
            }

            if (backup.containsKey("notifications_activated")) {
                boolean notificationsActivated = (boolean) backup.get("notifications_activated");
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("notifications_activated", notificationsActivated).apply();
            }

            if (backup.containsKey("notify_filters_enabled")) {
                boolean notifyFiltersEnabled = (boolean) backup.get("notify_filters_enabled");
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("notify_filters_enabled", notifyFiltersEnabled).apply();
            }

            if (backup.containsKey("userFilters")) {
                String userFilters = Objects.requireNonNull(backup.get("userFilters")).toString();
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putString("userFilters", userFilters).apply();
            }

            if (backup.containsKey("messages_activated")) {
                boolean messagesActivated = (boolean) backup.get("messages_activated");
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("messages_activated", messagesActivated).apply();
            }

            if (backup.containsKey("enable_quiet")) {
                boolean enableQuiet = (boolean) backup.get("enable_quiet");
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("enable_quiet", enableQuiet).apply();
            }

            // Kept as a String on both sides. Changing this entry to a number type means changing
            // the cast here and the getter in backupSettings together, or files written earlier
            // fail at this line.
            if (backup.containsKey("interval_pref")) {
                String intervalPf = Objects.requireNonNull(backup.get("interval_pref")).toString();
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putString("interval_pref", intervalPf).apply();
            }

            if (backup.containsKey("simple_lock")) {
                boolean simpleLock = (boolean) backup.get("simple_lock");
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("simple_lock", simpleLock).apply();
            }

            if (backup.containsKey("use_system")) {
                boolean useSystem = (boolean) backup.get("use_system");
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("use_system", useSystem).apply();
            }

            if (backup.containsKey("allow_location")) {
                boolean allowLocation = (boolean) backup.get("allow_location");
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("allow_location", allowLocation).apply();
            }

            // Looked up in the file under the prefKey name but written under
            // PreferencesStore.baseKey, the reverse of the mapping in backupSettings; if the two
            // constants are equal, this is a plain copy.
            if (backup.containsKey(prefKey)) {
                String key = Objects.requireNonNull(backup.get(prefKey)).toString();
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putString(PreferencesStore.baseKey, key).apply();
            }

            if (backup.containsKey("message_shortcut")) {
                boolean shortcutMessages = (boolean) backup.get("message_shortcut");
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("message_shortcut", shortcutMessages).apply();
            }

            if (backup.containsKey("notification_shortcut")) {
                boolean shortcutNotifications = (boolean) backup.get("notification_shortcut");
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("notification_shortcut", shortcutNotifications).apply();
            }

            if (backup.containsKey("short_style")) {
                String style = Objects.requireNonNull(backup.get("short_style")).toString();
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putString("short_style", style).apply();
            }

            if (backup.containsKey("tab_labels")) {
                boolean labels = (boolean) backup.get("tab_labels");
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("tab_labels", labels).apply();
            }

            if (backup.containsKey("lock_tabs")) {
                boolean lockTabs = (boolean) backup.get("lock_tabs");
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("lock_tabs", lockTabs).apply();
            }

            if (backup.containsKey("swipe_tabs")) {
                boolean swipe_tabs = (boolean) backup.get("swipe_tabs");
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("swipe_tabs", swipe_tabs).apply();
            }

            if (backup.containsKey("show_counts")) {
                boolean show_counts = (boolean) backup.get("show_counts");
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("show_counts", show_counts).apply();
            }


            if (backup.containsKey("show_group_count")) {
                boolean show_group_count = (boolean) backup.get("show_group_count");
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("show_group_count", show_group_count).apply();
            }


            if (backup.containsKey("custom_pictures")) {
                boolean custom_pictures = (boolean) backup.get("custom_pictures");
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("custom_pictures", custom_pictures).apply();
            }


            if (backup.containsKey("custom_directory")) {
                String custom_directory = Objects.requireNonNull(backup.get("custom_directory")).toString();
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putString("custom_directory", custom_directory).apply();
            }


            if (backup.containsKey("confirm_close")) {
                boolean confirmClose = (boolean) backup.get("confirm_close");
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("confirm_close", confirmClose).apply();
            }


            if (backup.containsKey("rename")) {
                boolean rename = (boolean) backup.get("rename");
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("rename", rename).apply();
            }

            if (backup.containsKey("force_zoom")) {
                boolean force_zoom = (boolean) backup.get("force_zoom");
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("force_zoom", force_zoom).apply();
            }


            if (backup.containsKey("app_update")) {
                boolean app_update = (boolean) backup.get("app_update");
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("app_update", app_update).apply();
            }


            // Like every entry here, only the stored preference value changes; this method makes
            // no other call for widget entries.
            if (backup.containsKey("enable_bar_widget")) {
                boolean enable_bar_widget = (boolean) backup.get("enable_bar_widget");
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("enable_bar_widget", enable_bar_widget).apply();
            }

            if (backup.containsKey("widget_badges_sync")) {
                boolean widget_badges_sync = (boolean) backup.get("widget_badges_sync");
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("widget_badges_sync", widget_badges_sync).apply();
            }

            if (backup.containsKey("bar_time_interval")) {
                String bar_time_interval = Objects.requireNonNull(backup.get("bar_time_interval")).toString();
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putString("bar_time_interval", bar_time_interval).apply();
            }

            if (backup.containsKey("simple_bar_preference_widget")) {
                String simple_bar_preference_widget = Objects.requireNonNull(backup.get("simple_bar_preference_widget")).toString();
                PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putString("simple_bar_preference_widget", simple_bar_preference_widget).apply();
            }

            // The last four entries go through PreferencesStore setters instead of direct edits,
            // while backupSettings reads them straight from the default preferences under the same
            // names. They run after all the direct writes above have been applied.
            if (backup.containsKey("simple_pins")) {
                String simple_pins = Objects.requireNonNull(backup.get("simple_pins")).toString();
                preferencesStore.setPins(simple_pins);
            }

            if (backup.containsKey("simple_pins_starred")) {
                String simple_pins_starred = Objects.requireNonNull(backup.get("simple_pins_starred")).toString();
                preferencesStore.setPinsStarred(simple_pins_starred);
            }

            if (backup.containsKey("simple_users")) {
                String simple_users = Objects.requireNonNull(backup.get("simple_users")).toString();
                preferencesStore.setUsers(simple_users);
            }

            // Restore looks up only the names listed in this method, so any extra key in the
            // file's map is ignored.
            if (backup.containsKey("userKeywords")) {
                String userKeywords = Objects.requireNonNull(backup.get("userKeywords")).toString();
                preferencesStore.setUserKeywords(userKeywords);
            }

            // Shown right after the last write; since apply persists asynchronously, the toast can
            // appear before the values reach disk.
            AppUtils.makeToast(context,context.getString(R.string.success_import),true).show();
            // Set only on a complete restore. A restore that threw midway leaves this entry as it
            // was, even though some preferences have already changed.
            Prefs.putString("changed","true");
        } catch (Exception e) {
            // toString gives the exception's class name and message, which is shown to the user;
            // the exception is not rethrown.
            AppUtils.makeToast(context,e.toString(),true).show();
        }
    }

    /**
     * Collects the same named preferences into a HashMap and serializes it to backup, overwriting
     * any existing file. Every value is read before the file is opened. A failure while reading,
     * such as getBoolean on a preference stored as a String (which SharedPreferences rejects with
     * ClassCastException), therefore leaves an existing file unchanged.
     */
    public static void backupSettings(File backup, Context context) {
        try {
            // Values must stay Boolean, Integer or String, the only value types the restore class
            // filter accepts; putting any other type here would make restoreSettings refuse the
            // whole file.
            HashMap<String, Object> backupMap = new HashMap<>();

            PreferencesStore preferencesStore;
            // Used for its context and, for one entry, its preferences field; none of its setters
            // are called during a backup.
            preferencesStore = new PreferencesStore(context);

            // A missing boolean is saved with the fallback true. A setting never touched, such as
            // an unset instagram_on, is therefore written to the file as true, and restoreSettings
            // then stores that true explicitly.
            backupMap.put("instagram_on", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("instagram_on", true));

            backupMap.put("insta_hide", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("insta_hide", true));

            backupMap.put("linkedin_on", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("linkedin_on", true));

            backupMap.put("pinterest_on", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("pinterest_on", true));

            backupMap.put("reddit_on", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("reddit_on", true));

            backupMap.put("telegram_on", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("telegram_on", true));

            backupMap.put("tumblr_on", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("tumblr_on", true));

            backupMap.put("twitter_on", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("twitter_on", true));

            backupMap.put("vk_on", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("vk_on", true));

            // A missing string falls back to an empty string, which restore writes back as an
            // empty string rather than leaving the preference unset.
            backupMap.put("key_pref_browser", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getString("key_pref_browser", ""));

            backupMap.put("use_dark", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("use_dark", true));

            backupMap.put("peek_View", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("peek_View", true));

            // Read through preferencesStore.preferences, unlike the other entries; restoreSettings
            // writes this entry back through PreferenceManager's default preferences.
            backupMap.put("player", preferencesStore.preferences.getString("player", ""));

            backupMap.put("pip_go", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("pip_go", true));

            backupMap.put("close_video", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("close_video", true));

            // An unset value is saved as 0, autoboxed to Integer, and comes back as 0 after a
            // restore.
            backupMap.put("custom", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getInt("custom", 0));

            backupMap.put("theme_preference_fb", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getString("theme_preference_fb", ""));

            backupMap.put("nav", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("nav", true));

            backupMap.put("auto_night", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("auto_night", true));

            backupMap.put("use_24", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("use_24", true));

            backupMap.put("top_news_first", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("top_news_first", true));

            backupMap.put("wider", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("wider", true));

            backupMap.put("hide_ads", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("hide_ads", true));

            backupMap.put("stories", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("stories", true));

            backupMap.put("message_choice", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getString("message_choice", ""));

            backupMap.put("extra_colors", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("extra_colors", true));

            backupMap.put("hide_fab", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("hide_fab", true));

            backupMap.put("show_panels", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("show_panels", true));

            backupMap.put("reactions_bar", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("reactions_bar", true));

            backupMap.put("no_images", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("no_images", true));

            backupMap.put("custom_font", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getString("custom_font", ""));

            backupMap.put("font_size_new", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getString("font_size_new", ""));

            backupMap.put("selectable_text", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("selectable_text", true));

            backupMap.put("sort_pins", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("sort_pins", true));

            backupMap.put("let_snow", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("let_snow", true));

            backupMap.put("layout_snow_flake", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getString("layout_snow_flake", ""));

            backupMap.put("enable_notifications", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("enable_notifications", true));

            backupMap.put("color_notifs", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("color_notifs", true));

            backupMap.put("notifications_activated", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("notifications_activated", true));

            backupMap.put("notify_filters_enabled", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("notify_filters_enabled", true));

            backupMap.put("userFilters", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getString("userFilters", ""));

            backupMap.put("messages_activated", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("messages_activated", true));

            backupMap.put("enable_quiet", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("enable_quiet", true));

            backupMap.put("interval_pref", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getString("interval_pref", ""));

            backupMap.put("simple_lock", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("simple_lock", true));

            backupMap.put("use_system", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("use_system", true));

            backupMap.put("allow_location", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("allow_location", true));

            // Reads the PreferencesStore.baseKey preference but stores it in the map under the
            // prefKey name.
            backupMap.put(prefKey, PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getString(PreferencesStore.baseKey, ""));

            backupMap.put("message_shortcut", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("message_shortcut", true));

            backupMap.put("notification_shortcut", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("notification_shortcut", true));

            backupMap.put("short_style", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getString("short_style", ""));

            backupMap.put("tab_labels", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("tab_labels", true));

            backupMap.put("lock_tabs", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("lock_tabs", true));

            backupMap.put("swipe_tabs", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("swipe_tabs", true));


            backupMap.put("show_counts", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("show_counts", true));


            backupMap.put("show_group_count", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("show_group_count", true));


            backupMap.put("custom_pictures", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("custom_pictures", true));


            backupMap.put("custom_directory", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getString("custom_directory", ""));

            backupMap.put("confirm_close", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("confirm_close", true));

            backupMap.put("rename", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("rename", true));


            backupMap.put("force_zoom", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("force_zoom", true));


            backupMap.put("app_update", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("app_update", true));

            backupMap.put("enable_bar_widget", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("enable_bar_widget", true));

            backupMap.put("widget_badges_sync", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("widget_badges_sync", true));

            backupMap.put("bar_time_interval", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getString("bar_time_interval", ""));

            backupMap.put("simple_bar_preference_widget", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getString("simple_bar_preference_widget", ""));

            // Map order does not matter because restore looks up each name separately, so a new
            // entry can go anywhere in this list as long as restoreSettings handles the same name
            // and type.
            backupMap.put("simple_pins", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getString("simple_pins", ""));

            backupMap.put("simple_pins_starred", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getString("simple_pins_starred", ""));

            backupMap.put("simple_users", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getString("simple_users", ""));

            backupMap.put("userKeywords", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getString("userKeywords", ""));

            // FileOutputStream truncates an existing file when it opens, so if writing fails after
            // this point, the old backup is already gone and a partial file may remain. The
            // resources close in reverse order, the object stream first.
            try (FileOutputStream file = new FileOutputStream(backup); ObjectOutputStream output = new ObjectOutputStream(file)) {
                // The whole map goes out in one writeObject call, matching the single readObject
                // in restoreSettings.
                output.writeObject(backupMap);
                // Pushes the object stream's buffered bytes into the file stream before the
                // resources close.
                output.flush();
            }

            // Reached only when every read and the write succeeded.
            AppUtils.makeToast(context, context.getString(R.string.success_backup), true).show();
            // Sets the changed entry in Prefs to true after a backup, just as after a restore.
            Prefs.putString("changed", "true");
        } catch (Exception e) {
            // Any failure, including a path that cannot be written, shows the exception text.
            // Nothing is rethrown, so a caller cannot tell success from failure except through the
            // toast.
            AppUtils.makeToast(context, e.toString(), true).show();

        }
    }
}
