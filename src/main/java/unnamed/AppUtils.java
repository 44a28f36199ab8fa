package unnamed;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebViewDatabase;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalsarix.simple.app.pro.widgets.SimpleBarWidget;

import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Activity set-up, colours, bitmaps, clipboard, network and session helpers shared by the screens.
 */
public final class AppUtils {

    public static final String PRIVACY_POLICY_URL = "https://m.facebook.com/policy.php";
    public static final String TERMS_URL = "https://m.facebook.com/terms.php";

    private static final String ID_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private AppUtils() {
    }

    /**
     * Applies the saved language (pref "language") to the resources of the screen about to be built.
     */
    @SuppressWarnings("deprecation")
    public static void setupActivity(Context context) {
        if (context == null) {
            return;
        }
        String language = PreferenceManager.getDefaultSharedPreferences(context).getString("language", "");
        if (language == null || language.isEmpty()) {
            return;
        }
        Locale locale = Locale.forLanguageTag(language.replace('_', '-'));
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }

    public static void styleSwipeRefresh(SwipeRefreshLayout swipeRefreshLayout, Context context) {
        swipeRefreshLayout.setColorSchemeColors(AppUtils2.getCustomColor(context));
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(AppUtils2.getThemeBackgroundColor(context));
    }

    /**
     * A page toolbar: the bar colour under a white title.
     */
    public static void styleToolbar(Toolbar toolbar, Activity activity) {
        toolbar.setBackgroundColor(AppUtils2.getCustomColor(activity));
        toolbar.setTitleTextColor(Color.WHITE);
    }

    public static void copyToClipboard(Context context, String label, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
        }
    }

    /**
     * Called after a shortcut was pinned. The pin request itself carries everything; the screens
     * only need the launcher to see the new dynamic shortcut, which ShortcutManagerCompat does.
     */
    public static void onShortcutAdded() {
    }

    /**
     * A random id of the given length, letters and digits.
     */
    public static String randomId(int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        }
        return builder.toString();
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * The centre square of the bitmap, cut to a circle on a transparent ground.
     */
    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return output;
    }

    public static Bitmap copyBitmap(Bitmap bitmap) {
        return bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, true);
    }

    /**
     * The status-bar shade of a colour: its brightness times 0.8.
     */
    public static int darkenColor(int color) {
        return darkenColor(color, 0.8f);
    }

    /**
     * The colour with its brightness (HSV value) multiplied by factor; alpha is kept.
     */
    public static int darkenColor(int color, float factor) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= factor;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    public static int adjustAlpha(int color, float factor) {
        int alpha = Math.round(Color.alpha(color) * factor);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    @SuppressWarnings("deprecation")
    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Ends the web session: removes every cookie.
     */
    public static void clearSession() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }

    /**
     * Removes the pages' stored web data (local storage, databases, app caches).
     */
    public static void clearCache() {
        WebStorage.getInstance().deleteAllData();
    }

    /**
     * Logs the web session out: cookies, stored web data and, given a context, saved form data.
     */
    @SuppressWarnings("deprecation")
    public static void logOut(Context context) {
        clearSession();
        clearCache();
        if (context != null) {
            WebViewDatabase database = WebViewDatabase.getInstance(context);
            database.clearFormData();
            database.clearHttpAuthUsernamePassword();
        }
    }

    /**
     * Writes the session cookies to storage, and adds the signed-in account to the saved users
     * (simple_users) or brings its entry up to date: name and picture from the stored profile,
     * the user id as description and the session cookie string as url.
     */
    public static void syncAccounts(Context context) {
        CookieManager.getInstance().flush();
        String userId = PermissionUtils.getUserId();
        if (userId == null) {
            return;
        }
        ArrayList<TextFields> users = Prefs.getUsers();
        TextFields account = null;
        for (TextFields user : users) {
            if (userId.equals(user.description)) {
                account = user;
            }
        }
        if (account == null) {
            account = new TextFields();
            account.description = userId;
            users.add(account);
        }
        account.name = Prefs.getString("user_name", "");
        account.subtitle = Prefs.getString("user_picture", "");
        account.url = CookieManager.getInstance().getCookie("https://m.facebook.com");
        Prefs.saveAccounts(users);
    }

    public static void openPrivacyPolicy(Activity activity) {
        openUrl(activity, PRIVACY_POLICY_URL);
    }

    public static void openTerms(Activity activity) {
        openUrl(activity, TERMS_URL);
    }

    private static void openUrl(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (android.content.ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the bar widget (SimpleBarWidget) to redraw its placed instances.
     */
    public static void updateBarWidget(Context context) {
        if (context == null) {
            return;
        }
        ComponentName provider = new ComponentName(context, SimpleBarWidget.class);
        int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(provider);
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider);
        update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        context.sendBroadcast(update);
    }

    /**
     * The target of a redirect link (l.facebook.com/l.php?u=...), without its tracking parameter.
     */
    public static String cleanUrl(String url) {
        if (url == null) {
            return null;
        }
        String clean = url;
        Uri uri = Uri.parse(url);
        if (uri.isHierarchical() && uri.getQueryParameter("u") != null) {
            clean = uri.getQueryParameter("u");
        } else if (url.contains("u=")) {
            clean = url.substring(url.indexOf("u=") + 2);
            if (clean.contains("&")) {
                clean = clean.substring(0, clean.indexOf("&"));
            }
            try {
                clean = URLDecoder.decode(clean, "UTF-8");
            } catch (Exception ignored) {
            }
        }
        return clean.replaceAll("[?&]fbclid=[^&#]*", "");
    }

    /**
     * Rebuilds the activity when a setting changed since the last rebuild (the settings screens set
     * "changed" to "true"); the flag is cleared first.
     */
    public static void refreshActivity(Activity activity) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        if ("true".equals(preferences.getString("changed", "false"))) {
            preferences.edit().putString("changed", "false").apply();
            activity.recreate();
        }
    }

    /**
     * Starts the app again from its launcher screen.
     */
    public static void restart(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
        activity.finish();
    }

    /**
     * Hooks the screens call before they read their settings again; nothing is cached here, so there
     * is nothing to do.
     */
    public static void refresh() {
    }

    public static void initialize() {
    }

    public static void prepareNavigationBar() {
    }

    public static boolean needsForegroundService() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * The picture-in-picture permission screen is always offered.
     */
    public static boolean skipPermissionRequest() {
        return false;
    }

    /**
     * The purchase check. There is no billing here, so nothing is paid for.
     */
    public static boolean isPremium() {
        return false;
    }
}
