package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AppOpsManager;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.toolbox.StringRequest;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.dalsarix.simple.app.pro.R;
import com.dalsarix.simple.app.pro.main.BrowserActivity;
import com.dalsarix.simple.app.pro.main.GamePage;
import com.dalsarix.simple.app.pro.main.MessageActivity;
import com.dalsarix.simple.app.pro.main.PhotoActivityEx;
import com.dalsarix.simple.app.pro.main.VideoActivityPIP;
import com.dalsarix.simple.app.pro.messagetabs.MessageTabsActivity;
import com.dalsarix.simple.app.pro.widgets.SimpleBarWidget;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Activity set-up, theme, colours, bitmaps, messages, page styling, clipboard, network, session
 * helpers and screen starts shared by the screens.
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
        swipeRefreshLayout.setColorSchemeColors(AppUtils.getCustomColor(context));
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(AppUtils.getThemeBackgroundColor(context));
    }

    /**
     * A page toolbar: the bar colour under a white title.
     */
    public static void styleToolbar(Toolbar toolbar, Activity activity) {
        toolbar.setBackgroundColor(AppUtils.getCustomColor(activity));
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

    /**
     * The key SettingsBackup and PreferencesStore use for one saved preference and its backup-map
     * entry. This is a plain name of our own; it is not the string the original code hid behind
     * readEncodedConstant.
     */
    public static final String BACKUP_KEY = "backup_key";

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    private static String themeName(Context context) {
        return prefs(context).getString("theme_preference_fb", "materialtheme");
    }

    private static boolean isLightTheme(Context context) {
        return "materialtheme".equals(themeName(context)) && !isNightModeActive(context);
    }

    // ---- theme ----

    /**
     * Sets the light or dark app theme on the activity; call it before its views are inflated.
     */
    public static void applyTheme(Activity activity) {
        activity.setTheme(isLightTheme(activity) ? R.style.AppTheme : R.style.AppTheme_Dark);
    }

    /**
     * Whether automatic night mode is on and the time of day is inside the saved night hours
     * (nightThemeHoursStart .. nightThemeHoursEnd, "HHmm"; the range may pass midnight).
     */
    public static boolean isNightModeActive(Context context) {
        SharedPreferences preferences = prefs(context);
        if (!preferences.getBoolean("auto_night", false)) {
            return false;
        }
        int start = toMinutes(preferences.getString("nightThemeHoursStart", ""));
        int end = toMinutes(preferences.getString("nightThemeHoursEnd", ""));
        if (start < 0 || end < 0) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        return start <= end ? minutes >= start && minutes < end : minutes >= start || minutes < end;
    }

    private static int toMinutes(String hhmm) {
        if (hhmm == null || hhmm.length() != 4) {
            return -1;
        }
        try {
            return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(2));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // ---- messages ----

    public static Toast makeToast(Context context, String message, boolean longDuration) {
        return Toast.makeText(context, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    // ---- colours ----

    /**
     * The colour of the bars: the saved custom colour in the light theme, else the dark theme's.
     */
    public static int getCustomColor(Context context) {
        if (isLightTheme(context)) {
            return prefs(context).getInt("custom", ContextCompat.getColor(context, R.color.new_facebook));
        }
        return darkColor(context, R.color.dark, R.color.darcula);
    }

    /**
     * The colour of toolbars and custom tabs.
     */
    public static int getThemeColor(Context context) {
        if (isLightTheme(context)) {
            return getCustomColor(context);
        }
        return darkColor(context, R.color.dark, R.color.dcP);
    }

    /**
     * The colour of titles on the light theme's white toolbars (the custom colour), white on the
     * dark themes' toolbars.
     */
    public static int getTitleColor(Context context) {
        return isLightTheme(context) ? getCustomColor(context) : ContextCompat.getColor(context, R.color.white);
    }

    public static int getBackgroundColor(Context context) {
        if (isLightTheme(context)) {
            return ContextCompat.getColor(context, R.color.white);
        }
        return darkColor(context, R.color.dark, R.color.darcula);
    }

    /**
     * The colour of cards and other surfaces on the background.
     */
    public static int getThemeBackgroundColor(Context context) {
        if (isLightTheme(context)) {
            return ContextCompat.getColor(context, R.color.white);
        }
        return darkColor(context, R.color.darcula, R.color.dcP);
    }

    public static int getDefaultColor(Context context) {
        return ContextCompat.getColor(context, R.color.defaultcolor);
    }

    private static int darkColor(Context context, int darkRes, int draculaRes) {
        String theme = themeName(context);
        if ("draculatheme".equals(theme)) {
            return ContextCompat.getColor(context, draculaRes);
        }
        if ("darktheme".equals(theme)) {
            return ContextCompat.getColor(context, darkRes);
        }
        return ContextCompat.getColor(context, R.color.black);
    }

    // ---- page styling ----

    private static String hex(int color) {
        return String.format("#%06X", color & 0xFFFFFF);
    }

    private static void injectCss(WebView webView, String id, String css) {
        if (webView == null) {
            return;
        }
        webView.evaluateJavascript("(function(){var s=document.getElementById('" + id + "');"
                + "if(!s){s=document.createElement('style');s.id='" + id + "';"
                + "(document.head||document.documentElement).appendChild(s);}"
                + "s.innerHTML='" + css + "';})()", null);
    }

    private static String darkCss(Context context) {
        return "html,body,#root,#page{background-color:" + hex(getBackgroundColor(context)) + "!important;color:#E0E0E0!important}"
                + "a{color:#8AB4F8!important}";
    }

    /**
     * Colours the page header in the custom colour (light theme only).
     */
    public static void injectThemeStyles(Context context, WebView webView) {
        if (isLightTheme(context)) {
            injectCss(webView, "simple_theme", "#header{background-color:" + hex(getCustomColor(context)) + "!important}");
        }
    }

    /**
     * Dark page colours when a dark theme or night mode is on.
     */
    public static void applyThemeCss(Context context, WebView webView) {
        if (!isLightTheme(context)) {
            injectCss(webView, "simple_dark", darkCss(context));
        }
    }

    /**
     * Dark page colours, whatever the theme.
     */
    public static void applyDarkMode(Context context, WebView webView) {
        injectCss(webView, "simple_dark", darkCss(context));
    }

    /**
     * Hides the site's "open in app" banners.
     */
    public static void injectFacebookStyles(WebView webView, String url) {
        injectCss(webView, "simple_banners", "[data-sigil*=m-promo],#mobile_login_bar{display:none!important}");
    }

    /**
     * Hides the page header (the screen shows its own toolbar).
     */
    public static void injectHideStyle(WebView webView) {
        injectCss(webView, "simple_hide", "#header{display:none!important}");
    }

    /**
     * Sign-in pages keep their own light colours.
     */
    public static void injectAccountsStyle(WebView webView) {
        injectCss(webView, "simple_accounts", "html,body{background-color:#FFFFFF!important}");
    }

    /**
     * Lets the page zoom up to ten times (the force_zoom pref).
     */
    public static void injectForceZoom(WebView webView) {
        webView.loadUrl("javascript:document.getElementsByName('viewport')[0].setAttribute('content', 'initial-scale=1.0,maximum-scale=10.0');");
    }

    /**
     * Keeps the page from scrolling sideways.
     */
    public static void applyPageFixes(WebView webView) {
        injectCss(webView, "simple_fixes", "body{overflow-x:hidden!important}");
    }

    // ---- starting screens ----

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void openVideo(Context context, String url) {
        start(context, new Intent(context, VideoActivityPIP.class).putExtra("VideoUrl", url));
    }

    /**
     * Opens messages as the messenger setting says: the Messenger (Lite) app when chosen and
     * installed, else the app's own messages screen.
     */
    public static void openMessenger(Activity activity) {
        String mode = prefs(activity).getString("message_choice", "in_app_messages");
        String app = "messenger_app".equals(mode) ? "com.facebook.orca" : "messenger_lite".equals(mode) ? "com.facebook.mlite" : null;
        if (app != null) {
            Intent launch = activity.getPackageManager().getLaunchIntentForPackage(app);
            if (launch != null) {
                start(activity, launch);
                return;
            }
        }
        start(activity, new Intent(activity, MessageTabsActivity.class));
    }

    public static void openMessageThread(Context context, String url) {
        start(context, new Intent(context, MessageActivity.class).putExtra("url", url));
    }

    public static void openGamePage(Context context, String url) {
        start(context, new Intent(context, GamePage.class).putExtra("url", url));
    }

    /**
     * Opens an outside link in the browser the settings choose (in-app, custom tab or external).
     */
    public static void openExternalUrl(Activity activity, String url) {
        String browser = prefs(activity).getString("key_pref_browser", "in_app_browser");
        Uri uri = Uri.parse(url);
        if ("chrome_browser".equals(browser)) {
            try {
                new CustomTabsIntent.Builder().setToolbarColor(getThemeColor(activity)).build().launchUrl(activity, uri);
                return;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else if ("in_app_browser".equals(browser)) {
            start(activity, new Intent(activity, BrowserActivity.class).setData(uri).putExtra("fullscreen", false));
            return;
        }
        start(activity, new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Whether the link's host is the site or one of its subdomains; the site's name in another
     * host's path or query does not count.
     */
    public static boolean isSiteUrl(String url, String site) {
        String host = Uri.parse(url).getHost();
        return host != null && (host.equals(site) || host.endsWith("." + site));
    }

    /**
     * For shouldOverrideUrlLoading: facebook pages stay in the WebView (false); other links open
     * outside (true) when openOutside is set.
     */
    public static boolean openExternalUrl(Activity activity, WebView webView, String url, boolean openOutside) {
        if (isSiteUrl(url, "facebook.com")) {
            return false;
        }
        if (openOutside) {
            openExternalUrl(activity, url);
        }
        return openOutside;
    }

    /**
     * A long press on a picture opens it in the photo screen.
     */
    public static boolean handleLongClick(Activity activity, WebView webView) {
        WebView.HitTestResult result = webView.getHitTestResult();
        if (result != null && result.getExtra() != null
                && (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
            start(activity, new Intent(activity, PhotoActivityEx.class).putExtra("url", result.getExtra()));
            return true;
        }
        return false;
    }

    // ---- views ----

    /**
     * Shows the view with a circular reveal from its top right corner.
     */
    public static void revealView(Activity activity, View view) {
        view.setVisibility(View.VISIBLE);
        if (view.isAttachedToWindow() && view.getWidth() > 0) {
            float radius = (float) Math.hypot(view.getWidth(), view.getHeight());
            ViewAnimationUtils.createCircularReveal(view, view.getWidth(), 0, 0, radius).start();
        }
    }

    /**
     * Hides the card with a circular animation, then the layout that holds it.
     */
    public static void revealAnimated(Activity activity, final View card, final View layout) {
        if (card.isAttachedToWindow() && card.getWidth() > 0) {
            float radius = (float) Math.hypot(card.getWidth(), card.getHeight());
            Animator animator = ViewAnimationUtils.createCircularReveal(card, card.getWidth(), 0, radius, 0);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    card.setVisibility(View.INVISIBLE);
                    layout.setVisibility(View.GONE);
                }
            });
            animator.start();
        } else {
            card.setVisibility(View.INVISIBLE);
            layout.setVisibility(View.GONE);
        }
    }

    public static void styleBottomNav(Activity activity, AHBottomNavigation bottomNavigation) {
        bottomNavigation.setAccentColor(isLightTheme(activity) ? getCustomColor(activity) : ContextCompat.getColor(activity, R.color.white));
        bottomNavigation.setInactiveColor(ContextCompat.getColor(activity, R.color.md_grey_500));
    }

    public static void tintProgressBar(Activity activity, ProgressBar progressBar) {
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(getCustomColor(activity)));
    }

    public static int dpToPixelsByMetrics(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The drawable at the given alpha (0-255), cut to a circle when asked.
     */
    public static Drawable tintDrawable(Drawable drawable, int alpha, boolean circleCrop) {
        Drawable result = drawable.mutate();
        if (circleCrop) {
            RoundedBitmapDrawable rounded = RoundedBitmapDrawableFactory.create(Resources.getSystem(), drawableToBitmap(drawable));
            rounded.setCircular(true);
            result = rounded;
        }
        result.setAlpha(alpha);
        return result;
    }

    // ---- permissions ----

    public static boolean canDrawOverlays(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    @SuppressWarnings("deprecation")
    public static boolean hasPipPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps != null && appOps.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
                Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    public static Intent pipPermissionIntent(Context context) {
        return new Intent("android.settings.PICTURE_IN_PICTURE_SETTINGS", Uri.parse("package:" + context.getPackageName()));
    }

    /**
     * A page request on the site (MbasicPage): set its cookie, then get() the parsed page.
     */
    public static Object buildUrl(String url) {
        return new MbasicPage(url);
    }

    // ---- search ----

    /**
     * Fetches the search results page for the query, stores its rows as the search shortcuts
     * (pref "search_shortcuts") and sends the broadcast "onSearchFetched".
     */
    public static void fetchUrlVolley(Context context, String url, String query) {
        final Context appContext = context.getApplicationContext();
        String fullUrl;
        try {
            fullUrl = url + URLEncoder.encode(query, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            fullUrl = url + query;
        }
        final String requestUrl = fullUrl;
        StringRequest request = new StringRequest(requestUrl, response -> {
            prefs(appContext).edit().putString("search_shortcuts", parseSearchResults(response, requestUrl)).apply();
            appContext.sendBroadcast(new Intent("onSearchFetched").setPackage(appContext.getPackageName()).putExtra("success", true));
        }, error -> appContext.sendBroadcast(new Intent("onSearchFetched").setPackage(appContext.getPackageName()).putExtra("success", false))) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                String cookie = CookieManager.getInstance().getCookie(requestUrl);
                if (cookie != null) {
                    headers.put("Cookie", cookie);
                }
                return headers;
            }
        };
        request.setTag("searchQuery");
        Analytics.getInstance(appContext).getRequestQueue().add(request);
    }

    /**
     * The result rows of a search page as a JSON array of {iconUrl, title, subtitle, path}: each
     * table row in #root with a link; its first picture is the icon, its first text the title.
     */
    static String parseSearchResults(String html, String baseUrl) {
        JSONArray rows = new JSONArray();
        Document document = Jsoup.parse(html, baseUrl);
        Element root = document.getElementById("root");
        if (root == null) {
            root = document.body();
        }
        for (Element table : root.select("table")) {
            Element link = table.selectFirst("a[href]");
            if (link == null || table.select("table").size() > 1) {
                continue;
            }
            Element image = table.selectFirst("img[src]");
            String title = link.text().trim();
            if (title.isEmpty() || image == null) {
                continue;
            }
            try {
                JSONObject row = new JSONObject();
                row.put("iconUrl", image.absUrl("src"));
                row.put("title", title);
                String subtitle = table.text().replace(title, "").trim();
                row.put("subtitle", subtitle);
                row.put("path", link.attr("href"));
                rows.put(row);
            } catch (org.json.JSONException ignored) {
            }
        }
        return rows.toString();
    }

    /**
     * The https address inside a CSS value such as url("https\3a //host/a.jpg"), unescaped.
     */
    public static String extractHttpsUrl(String text) {
        if (text == null || !text.contains("https")) {
            return text;
        }
        String url = text.substring(text.indexOf("https"));
        url = url.replace("\\3a ", ":").replace("\\3d ", "=").replace("\\26 ", "&").replace("\\/", "/").replace("&amp;", "&");
        int end = url.length();
        for (String stop : new String[]{"'", "\"", ")", "&quot;", " "}) {
            int i = url.indexOf(stop);
            if (i >= 0 && i < end) {
                end = i;
            }
        }
        return url.substring(0, end);
    }

    // ---- backup key and argument checks ----

    /**
     * A stand-in: the original code decoded a hidden string here. This returns a plain key name of
     * our own (BACKUP_KEY); nothing is decoded.
     */
    public static String readEncodedConstant() {
        return BACKUP_KEY;
    }

    public static void checkArgument(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkNotNull(Object object) {
        if (object == null) {
            throw new NullPointerException();
        }
    }

    public static void checkNotEmpty(String string) {
        if (string == null || string.isEmpty()) {
            throw new IllegalArgumentException("String must not be empty");
        }
    }
}
