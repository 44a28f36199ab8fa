package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

import com.dalsarix.simple.app.pro.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Objects;

public class SettingsBackup {

    public static final String prefKey = AppUtils2.readEncodedConstant();


    public static void restoreSettings(File restore, Context context) {

        try {

            ObjectInputStream input = new ObjectInputStream(new FileInputStream(restore));
            Object readObject = input.readObject();
            input.close();

            HashMap<String, Object> backup = (HashMap<String, Object>) readObject;

            PreferencesStore preferencesStore;
            preferencesStore = new PreferencesStore(context);

            boolean instagramOn = (boolean) backup.get("instagram_on");
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("instagram_on", instagramOn).apply();

            boolean instaHide = (boolean) backup.get("insta_hide");
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("insta_hide", instaHide).apply();

            boolean linkedinOn = (boolean) backup.get("linkedin_on");
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("linkedin_on", linkedinOn).apply();

            boolean pinterestOn = (boolean) backup.get("pinterest_on");
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("pinterest_on", pinterestOn).apply();

            boolean redditOn = (boolean) backup.get("reddit_on");
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("reddit_on", redditOn).apply();

            boolean telegramOn = (boolean) backup.get("telegram_on");
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("telegram_on", telegramOn).apply();

            boolean tumblrOn = (boolean) backup.get("tumblr_on");
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("tumblr_on", tumblrOn).apply();

            boolean twitterOn = (boolean) backup.get("twitter_on");
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("twitter_on", twitterOn).apply();

            boolean vkOn = (boolean) backup.get("vk_on");
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("vk_on", vkOn).apply();

            String keyPrefBrowser = Objects.requireNonNull(backup.get("key_pref_browser")).toString();
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putString("key_pref_browser", keyPrefBrowser).apply();

            boolean useDark = (boolean) backup.get("use_dark");
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("use_dark", useDark).apply();

            boolean peekView = (boolean) backup.get("peek_View");
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("peek_View", peekView).apply();

            String player = Objects.requireNonNull(backup.get("player")).toString();
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putString("player", player).apply();

            boolean pipGo = (boolean) backup.get("pip_go");
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("pip_go", pipGo).apply();

            boolean closeVideo = (boolean) backup.get("close_video");
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("close_video", closeVideo).apply();

            int custom = (int) backup.get("custom");
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putInt("custom", custom).apply();

            String themePreferenceFb = Objects.requireNonNull(backup.get("theme_preference_fb")).toString();
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putString("theme_preference_fb", themePreferenceFb).apply();

            boolean nav = (boolean) backup.get("nav");
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("nav", nav).apply();

            boolean autoNight = (boolean) backup.get("auto_night");
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("auto_night", autoNight).apply();

            boolean use24 = (boolean) backup.get("use_24");
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("use_24", use24).apply();

            boolean topNewsFirst = (boolean) backup.get("top_news_first");
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("top_news_first", topNewsFirst).apply();

            boolean wider = (boolean) backup.get("wider");
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("wider", wider).apply();

            boolean hideAds = (boolean) backup.get("hide_ads");
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("hide_ads", hideAds).apply();

            boolean stories = (boolean) backup.get("stories");
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("stories", stories).apply();

            String messageChoice = Objects.requireNonNull(backup.get("message_choice")).toString();
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putString("message_choice", messageChoice).apply();

            boolean extraColors = (boolean) backup.get("extra_colors");
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("extra_colors", extraColors).apply();

            boolean hideFab = (boolean) backup.get("hide_fab");
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("hide_fab", hideFab).apply();

            boolean showPanels = (boolean) backup.get("show_panels");
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("show_panels", showPanels).apply();

            boolean reactionsBar = (boolean) backup.get("reactions_bar");
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("reactions_bar", reactionsBar).apply();

            boolean noImages = (boolean) backup.get("no_images");
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("no_images", noImages).apply();

            String customFont = Objects.requireNonNull(backup.get("custom_font")).toString();
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putString("custom_font", customFont).apply();

            String fontSizeNew = Objects.requireNonNull(backup.get("font_size_new")).toString();
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putString("font_size_new", fontSizeNew).apply();

            boolean selectableText = (boolean) backup.get("selectable_text");
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("selectable_text", selectableText).apply();

            boolean sortPins = (boolean) backup.get("sort_pins");
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("sort_pins", sortPins).apply();

            boolean letSnow = (boolean) backup.get("let_snow");
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("let_snow", letSnow).apply();

            String layoutSnowFlake = Objects.requireNonNull(backup.get("layout_snow_flake")).toString();
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putString("layout_snow_flake", layoutSnowFlake).apply();

            boolean enableNotifications = (boolean) backup.get("enable_notifications");
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("enable_notifications", enableNotifications).apply();

            boolean colorNotifs = (boolean) backup.get("color_notifs");
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("color_notifs", colorNotifs).apply();

            boolean notificationsActivated = (boolean) backup.get("notifications_activated");
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("notifications_activated", notificationsActivated).apply();

            boolean notifyFiltersEnabled = (boolean) backup.get("notify_filters_enabled");
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("notify_filters_enabled", notifyFiltersEnabled).apply();

            String userFilters = Objects.requireNonNull(backup.get("userFilters")).toString();
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putString("userFilters", userFilters).apply();

            boolean messagesActivated = (boolean) backup.get("messages_activated");
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("messages_activated", messagesActivated).apply();

            boolean enableQuiet = (boolean) backup.get("enable_quiet");
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("enable_quiet", enableQuiet).apply();

            String intervalPf = Objects.requireNonNull(backup.get("interval_pref")).toString();
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putString("interval_pref", intervalPf).apply();

            boolean simpleLock = (boolean) backup.get("simple_lock");
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("simple_lock", simpleLock).apply();

            boolean useSystem = (boolean) backup.get("use_system");
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("use_system", useSystem).apply();

            boolean allowLocation = (boolean) backup.get("allow_location");
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("allow_location", allowLocation).apply();

            String key = Objects.requireNonNull(backup.get(prefKey)).toString();
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putString(PreferencesStore.baseKey, key).apply();

            boolean shortcutMessages = (boolean) backup.get("message_shortcut");
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("message_shortcut", shortcutMessages).apply();

            boolean shortcutNotifications = (boolean) backup.get("notification_shortcut");
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("notification_shortcut", shortcutNotifications).apply();

            String style = Objects.requireNonNull(backup.get("short_style")).toString();
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putString("short_style", style).apply();

            boolean labels = (boolean) backup.get("tab_labels");
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("tab_labels", labels).apply();

            boolean lockTabs = (boolean) backup.get("lock_tabs");
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("lock_tabs", lockTabs).apply();

            boolean swipe_tabs = (boolean) backup.get("swipe_tabs");
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("swipe_tabs", swipe_tabs).apply();

            boolean show_counts = (boolean) backup.get("show_counts");
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("show_counts", show_counts).apply();


            boolean show_group_count = (boolean) backup.get("show_group_count");
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("show_group_count", show_group_count).apply();


            boolean custom_pictures = (boolean) backup.get("custom_pictures");
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("custom_pictures", custom_pictures).apply();


            String custom_directory = Objects.requireNonNull(backup.get("custom_directory")).toString();
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putString("custom_directory", custom_directory).apply();


            boolean confirmClose = (boolean) backup.get("confirm_close");
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("confirm_close", confirmClose).apply();


            boolean rename = (boolean) backup.get("rename");
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("rename", rename).apply();

            boolean force_zoom = (boolean) backup.get("force_zoom");
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("force_zoom", force_zoom).apply();


            boolean app_update = (boolean) backup.get("app_update");
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("app_update", app_update).apply();


            boolean enable_bar_widget = (boolean) backup.get("enable_bar_widget");
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("enable_bar_widget", enable_bar_widget).apply();

            boolean widget_badges_sync = (boolean) backup.get("widget_badges_sync");
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putBoolean("widget_badges_sync", widget_badges_sync).apply();

            String bar_time_interval = Objects.requireNonNull(backup.get("bar_time_interval")).toString();
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putString("bar_time_interval", bar_time_interval).apply();

            String simple_bar_preference_widget = Objects.requireNonNull(backup.get("simple_bar_preference_widget")).toString();
            PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).edit().putString("simple_bar_preference_widget", simple_bar_preference_widget).apply();

            String simple_pins = Objects.requireNonNull(backup.get("simple_pins")).toString();
            preferencesStore.setPins(simple_pins);

            String simple_pins_starred = Objects.requireNonNull(backup.get("simple_pins_starred")).toString();
            preferencesStore.setPinsStarred(simple_pins_starred);

            String simple_users = Objects.requireNonNull(backup.get("simple_users")).toString();
            preferencesStore.setUsers(simple_users);

            String userKeywords = Objects.requireNonNull(backup.get("userKeywords")).toString();
            preferencesStore.setUserKeywords(userKeywords);

            AppUtils2.makeToast(context,context.getString(R.string.success_import),true).show();
            Prefs.putString("changed","true");
        } catch (Exception e) {
            AppUtils2.makeToast(context,e.toString(),true).show();
        }
    }

    public static void backupSettings(File backup, Context context) {
        try {
            HashMap<String, Object> backupMap = new HashMap<>();

            PreferencesStore preferencesStore;
            preferencesStore = new PreferencesStore(context);

            backupMap.put("instagram_on", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("instagram_on", true));

            backupMap.put("insta_hide", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("insta_hide", true));

            backupMap.put("linkedin_on", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("linkedin_on", true));

            backupMap.put("pinterest_on", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("pinterest_on", true));

            backupMap.put("reddit_on", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("reddit_on", true));

            backupMap.put("telegram_on", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("telegram_on", true));

            backupMap.put("tumblr_on", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("tumblr_on", true));

            backupMap.put("twitter_on", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("twitter_on", true));

            backupMap.put("vk_on", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("vk_on", true));

            backupMap.put("key_pref_browser", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getString("key_pref_browser", ""));

            backupMap.put("use_dark", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("use_dark", true));

            backupMap.put("peek_View", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("peek_View", true));

            backupMap.put("player", preferencesStore.preferences.getString("player", ""));

            backupMap.put("pip_go", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("pip_go", true));

            backupMap.put("close_video", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getBoolean("close_video", true));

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

            backupMap.put("simple_pins", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getString("simple_pins", ""));

            backupMap.put("simple_pins_starred", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getString("simple_pins_starred", ""));

            backupMap.put("simple_users", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getString("simple_users", ""));

            backupMap.put("userKeywords", PreferenceManager.getDefaultSharedPreferences(preferencesStore.context).getString("userKeywords", ""));

            ObjectOutputStream output = new ObjectOutputStream(new FileOutputStream(backup));
            output.writeObject(backupMap);
            output.flush();
            output.close();

            AppUtils2.makeToast(context, context.getString(R.string.success_backup), true).show();
            Prefs.putString("changed", "true");
        } catch (Exception e) {
            AppUtils2.makeToast(context, e.toString(), true).show();

        }
    }
}
