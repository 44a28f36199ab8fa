/*
 * Hosts Reddit inside a WebView with a navigation drawer that links to the other site screens, a
 * pull-to-refresh control and a home-screen shortcut action. onCreate configures the WebView, then
 * attaches a WebViewClient and a chrome client that share this activity's fields. The
 * WebViewClient keeps Reddit pages in the view, sends other links out, and blanks requests to
 * hosts listed in an asset file. The chrome client reports the page icon into the static favicon,
 * which the shortcut flow needs. It also routes file picks through filePathCallback and request
 * code 1 to onActivityResult. Long presses on links go through PopupHandler, and long presses on
 * images go to the context menu.
 */
package com.dalsarix.simple.app.pro.addons;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalsarix.simple.app.pro.R;
import com.dalsarix.simple.app.pro.SimpleApplication;
import com.dalsarix.simple.app.pro.main.BrowserActivity;
import com.dalsarix.simple.app.pro.main.BrowserPopup;
import com.dalsarix.simple.app.pro.main.MainActivity;
import com.dalsarix.simple.app.pro.main.PhotoActivityEx;
import com.dalsarix.simple.app.pro.main.PinsActivity;
import com.dalsarix.simple.app.pro.main.SettingsActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import unnamed.ActivityChromeClient;
import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.IntentUtils;
import unnamed.PermissionUtils;
import unnamed.Prefs;

public class Reddit extends BaseActivity {

    /**
     * Receives the message that requestFocusNodeHref fills in when a link is long-pressed. It is
     * created per instance and holds the activity only weakly.
     */
    public final PopupHandler handler = new PopupHandler(this);
    public DrawerLayout drawerLayout;
    public WebView webView;
    public NavigationView navigationView;
    public RelativeLayout settingsLayout;
    /**
     * Exactly one of the three browser flags is true when the stored browser preference matches
     * one of the three names, and none is true otherwise. shouldOverrideUrlLoading checks them in
     * the order in-app, then Chrome, then external.
     */
    public boolean useExternalBrowser;
    public SwipeRefreshLayout swipeRefresh;
    public boolean useChromeBrowser;
    public boolean useInAppBrowser;
    /**
     * Holds the WebView's pending file-chooser callback between onShowFileChooser and
     * onActivityResult. It must be answered once and then set to null.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Static, so the last icon received by any instance stays shared and survives the activity.
     * The shortcut code reads it and can only run when it is non-null.
     */
    public static Bitmap favicon;
    /**
     * Set in onCreateContextMenu from the hit-test result and read by the share and copy items in
     * onContextItemSelected.
     */
    public String contextUrl;
    public boolean useMaterialTheme;
    /**
     * Counts resources loaded since the current page started. onPageStarted resets it to 0 and
     * onLoadResource caps it at 11.
     */
    public int resourceLoadCount = 0;
    /**
     * Shared by the settings row and the two header buttons. Every branch closes the drawers
     * first, including the default one for any other view.
     */
    @SuppressLint({"SetTextI18n", "SetJavaScriptEnabled"})
    public final View.OnClickListener clickListener = view -> {
        switch (view.getId()) {
            case R.id.simple_settings_left:
                drawerLayout.closeDrawers();
                // The settings activity starts 280 ms after the drawers begin closing, not at
                // once.
                new Handler().postDelayed(() -> startActivity(new Intent(Reddit.this, SettingsActivity.class)), 280);
                break;
            case R.id.home_addon:
                drawerLayout.closeDrawers();
                try {
                    // createShortcut scales and wraps the favicon, so the dialog is offered only
                    // once a page icon has arrived. Otherwise only a toast is shown.
                    if (favicon != null) {
                        showAddToHomeDialog();
                    } else {
                        AppUtils.makeToast(getApplicationContext(), getString(R.string.could_not_create), true).show();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    AppUtils.makeToast(getApplicationContext(), e.toString(), true).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.makeToast(getApplicationContext(), e.toString(), true).show();
                }
                break;
            case R.id.copy_addon:
                drawerLayout.closeDrawers();
                try {
                    // Copies only when the view exists and both title and URL are known; a page
                    // that is still loading with no title copies nothing. A NullPointerException
                    // is swallowed silently, and other exceptions show their text in a toast.
                    if ((webView != null) && (webView.getTitle() != null) && (webView.getUrl() != null)) {
                        AppUtils.copyToClipboard(SimpleApplication.getAppContext(), webView.getTitle(),
                                webView.getUrl());
                    }
                } catch (NullPointerException e) {
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.makeToast(SimpleApplication.getAppContext(), e.toString(), true).show();
                }
                break;
            default:
                drawerLayout.closeDrawers();
                break;
        }
    };
    /**
     * Asks for confirmation with the current page title in the message. Confirming stores that
     * title as "short_name" before createShortcut runs, because createShortcut reads the label
     * back from that preference. A null title is shown as the text "null".
     */
    public final void showAddToHomeDialog() {
        final EditText input = new EditText(Reddit.this);
        final AlertDialog.Builder alert = new AlertDialog.Builder(Reddit.this);
        alert.setTitle(R.string.add_to_home);
        alert.setMessage(String.format(getString(R.string.shortcut_ask_message), String.valueOf(webView.getTitle())));
        alert.setNegativeButton(R.string.cancel, null);
        alert.setPositiveButton(R.string.ok, (dialog, whichButton) -> {
            Prefs.putString("short_name", webView.getTitle());
            createShortcut();
            AppUtils.onShortcutAdded();
            AppUtils.makeToast(getApplicationContext(), getString(R.string.item_added), true).show();
        });
        alert.show();
    }
    /**
     * Method to create a shortcut (add to homescreen)
     */
    public final void createShortcut() {
        ShortcutInfoCompat shortcutInfo;
        // The shortcut reopens this activity with ACTION_VIEW and the current page URL. onCreate
        // or onNewIntent then loads that URL, provided it passes isRedditUrl.
        Intent intent = new Intent(getApplicationContext(),
                Reddit.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(webView.getUrl()));
        // "round" and the default case build the same circular 300x300 icon; only "adaptive" uses
        // the square favicon as an adaptive bitmap. Each shortcut gets a fresh 4-character random
        // id, so repeated adds create separate shortcuts.
        switch (Prefs.getInstance(this).getShortcutIconStyle()) {
            case "round":
                shortcutInfo = new ShortcutInfoCompat.Builder(getApplicationContext(), AppUtils.randomId(4))
                        .setShortLabel(Prefs.getString("short_name", ""))
                        .setIcon(IconCompat.createWithBitmap(AppUtils.scaleBitmap(AppUtils.toCircleBitmap(favicon), 300, 300)))
                        .setIntent(intent)
                        .build();
                break;
            case "adaptive":
                shortcutInfo = new ShortcutInfoCompat.Builder(getApplicationContext(), AppUtils.randomId(4))
                        .setShortLabel(Prefs.getString("short_name", ""))
                        .setIcon(IconCompat.createWithAdaptiveBitmap(AppUtils.scaleBitmap(favicon, 300, 300)))
                        .setIntent(intent)
                        .build();

                break;

            default:
                shortcutInfo = new ShortcutInfoCompat.Builder(getApplicationContext(), AppUtils.randomId(4))
                        .setShortLabel(Prefs.getString("short_name", ""))
                        .setIcon(IconCompat.createWithBitmap(AppUtils.scaleBitmap(AppUtils.toCircleBitmap(favicon), 300, 300)))
                        .setIntent(intent)
                        .build();
                break;
        }
        // Asks the launcher to pin the shortcut, passing no callback, so the code gets no
        // confirmation of whether it was placed.
        ShortcutManagerCompat.requestPinShortcut(getApplicationContext(), shortcutInfo, null);
    }

    /**
     * Request code 1 matches the chooser started in onShowFileChooser. Any other code, or a code
     * of 1 with no pending callback, goes to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Uri[] results = null;
        if (requestCode == 1) {
            if (filePathCallback == null) {
                super.onActivityResult(requestCode, resultCode, intent);
                return;
            }
            // A cancelled pick, or an OK result with no data string, leaves results null. The
            // callback is still answered with null so the WebView's file input is released.
            if (resultCode == Activity.RESULT_OK) {
                String dataString = intent.getDataString();
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
            // The callback is cleared after being answered, so a later chooser request starts with
            // no stale callback.
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }
    /**
     * Back steps through the WebView's history first and leaves the activity only when no earlier
     * page exists or the view is already destroyed.
     */
    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public Calendar calendar = Calendar.getInstance();

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Handles the share and copy items by their numeric ids, both acting on contextUrl. Every
     * selection still falls through to the superclass, and its return value is passed back.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Share link
            case 2562618:
                Intent shareIntent = IntentUtils.createIntent(Intent.ACTION_SEND, "text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, contextUrl);
                startActivity(Intent.createChooser(shareIntent, getString(R.string.context_share_image)));
                break;
            // Copy link
            case 2562619:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The URL is put on the clipboard as a URI clip labelled "URI". The toast shows
                // even when the clipboard service is unavailable and nothing was copied.
                ClipData clip = ClipData.newUri(getContentResolver(), "URI", Uri.parse(contextUrl));
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                }
                AppUtils.makeToast(this, "Copied", true).show();
                break;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Builds the screen, configures the WebView and wires every listener. The first page loads
     * only if the launching intent carries a Reddit URL.
     */
    @SuppressLint({"SetTextI18n", "SetJavaScriptEnabled"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Theme and activity setup run before super.onCreate and setContentView, so the layout is
        // inflated with the chosen theme.
        AppUtils.setupActivity(this);
        AppUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addons);
        int int_Month = calendar.get(Calendar.MONTH);
        settingsLayout = findViewById(R.id.simple_settings_left);
        settingsLayout.setOnClickListener(clickListener);
        webView = findViewById(R.id.webViewG);
        webView.setBackgroundColor(AppUtils.getBackgroundColor(this));
        appName = getString(R.string.app_name_pro);
        // The browser preference is read three times and compared by exact name. An unmatched
        // value leaves all three flags false, and links then open through a plain ACTION_VIEW
        // intent.
        useInAppBrowser = Prefs.getInstance(this).getBrowser().equals("in_app_browser");
        useChromeBrowser = Prefs.getInstance(this).getBrowser().equals("chrome_browser");
        useExternalBrowser = Prefs.getInstance(this).getBrowser().equals("external_browser");
        useMaterialTheme =  Prefs.getInstance(this).getThemeName().equals("materialtheme");
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        drawerLayout = findViewById(R.id.drawer_google);
        navigationView = findViewById(R.id.google_drawer);
        View headerView = navigationView.getHeaderView(0);
        FloatingActionButton homeAddon = headerView.findViewById(R.id.home_addon);
        FloatingActionButton copyAddon = headerView.findViewById(R.id.copy_addon);
        homeAddon.setOnClickListener(clickListener);
        copyAddon.setOnClickListener(clickListener);
        Uri url = getIntent().getData();
        swipeRefresh = findViewById(R.id.simple_swipe);
        AppUtils.styleSwipeRefresh(swipeRefresh, this);

        // Pull-to-refresh reloads the page. Offline, the spinner stops at once; online it stops
        // after 2500 ms even if onPageFinished has not yet been called.
        swipeRefresh.setOnRefreshListener(() -> {

            webView.reload();

            if (!AppUtils.isConnected(getApplicationContext())) {
                swipeRefresh.setRefreshing(false);
            } else {
                new Handler().postDelayed(() -> swipeRefresh.setRefreshing(false), 2500);

            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Geolocation and its database path are enabled only when "allow_location" is true; the
        // default is off.
        if (Prefs.getBoolean("allow_location", false)) {
            webView.getSettings().setGeolocationEnabled(true);
            webView.getSettings().setGeolocationDatabasePath(getFilesDir().getPath());
        } else {
            webView.getSettings().setGeolocationEnabled(false);
        }
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSaveFormData(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // The font-size preference is parsed as a percentage for text zoom, for example "100" for
        // normal size. A non-numeric value throws NumberFormatException and onCreate fails.
        webView.getSettings().setTextZoom(Integer.parseInt(Prefs.getInstance(this).getFontSize()));
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, true);
        // The initial URL loads only when it is http or https on reddit.com or a subdomain. Any
        // other launch data leaves the WebView blank.
        if (url != null && isRedditUrl(url)) {
            webView.loadUrl(url.toString());
        }

        // Filled once from the adblock.txt asset, one host per line, and read by both
        // shouldInterceptRequest overloads. An IOException while reading leaves the set empty or
        // partly filled, so fewer or no hosts are blocked.
        final Set<String> adBlockList = new HashSet<>();

        BufferedReader in;
        try {
            in = new BufferedReader(new InputStreamReader(getAssets().open("adblock.txt")));
            String str;
            while ((str = in.readLine()) != null) {
                adBlockList.add(str);
            }
            in.close();
        } catch (IOException ignored) {
        }


        // Long-press previews apply only when "peek_view" is on, which is the default, and only to
        // plain link anchors. Returning true consumes the press. Any other target returns false,
        // so the registered context menu can handle it, for example for images.
        webView.setOnLongClickListener(v -> {
            if (Prefs.getBoolean("peek_view", true)) {
                try {
                    if (webView.getHitTestResult().getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                        Message msg = handler.obtainMessage();
                        // The WebView fills the message's data bundle with the link's "url" and
                        // sends it to handler. PopupHandler then opens it in BrowserPopup.
                        webView.requestFocusNodeHref(msg);
                        webView.setHapticFeedbackEnabled(true);
                        return true;
                    }
                    return false;
                } catch (NullPointerException ignored) {
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
            return false;
        });
        webView.setWebViewClient(new WebViewClient() {

            // Runs for every subresource. The first ten loads after onPageStarted only increment
            // the counter.
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                try {
                    if (resourceLoadCount == 10) { // Remove the background once ten resources have loaded
                        view.setBackground(null);
                        swipeRefresh.setRefreshing(false);
                        view.setVisibility(View.VISIBLE);
                    }
                    // The counter stops at 11, so the block above runs once per page. The count
                    // goes 0 through 9, the tenth load sees 10 and reveals the view, then the
                    // count becomes 11 and stays there until the next page starts.
                    if (resourceLoadCount <= 10) {
                        resourceLoadCount++;
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Throwable ignored) {
                }
            }

            // Stops the refresh spinner whenever a page finishes, whether a pull or onPageStarted
            // turned it on.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                swipeRefresh.setRefreshing(false);
                // When "force_zoom" is set, the page's first viewport meta tag is rewritten to
                // allow scaling up to 10x. A page with no viewport tag makes the script throw
                // inside the page, with no effect here.
                if (Prefs.getBoolean("force_zoom", false)) {
                    view.loadUrl("javascript:document.getElementsByName('viewport')[0].setAttribute('content', 'initial-scale=1.0,maximum-scale=10.0');");
                }
            }

            // The count is reset before anything else, so onLoadResource's ten-resource reveal
            // starts over for each navigation. The spinner shows for every page start, not only
            // for pulls.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                resourceLoadCount = 0;
                super.onPageStarted(view, url, favicon);
                swipeRefresh.setRefreshing(true);
            }

            // Blocks a request when its host, or any parent domain reached by dropping labels from
            // the left, is in adBlockList. A null host is never blocked.
            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            /*
              A blocked host gets an empty text response instead of the real resource.
             */
                String host = Uri.parse(request.getUrl().toString()).getHost();
                boolean blocked = false;
                if (host != null) {
                    // For example, "ads.cdn.example.com" checks "ads.cdn.example.com", then
                    // "cdn.example.com", then "example.com". The loop stops at "com" because that
                    // label has no dot, so a bare top-level label is never checked.
                    while (host.contains(".") && !blocked) {
                        if (adBlockList.contains(host)) {
                            blocked = true;
                        }
                        host = host.substring(host.indexOf(".") + 1);
                    }
                }
                // Returning an empty text/plain body answers the request without fetching it.
                // Returning null lets the WebView load it normally.
                if (blocked) {
                    return new WebResourceResponse("text/plain", "utf8", new ByteArrayInputStream("".getBytes()));
                }
                return null;
            }

            // Older API levels call this string-based overload instead of the request-based one.
            // It repeats the same suffix walk over adBlockList, so both overloads block the same
            // hosts.
            @SuppressWarnings("deprecation")
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        /*
              A blocked host gets an empty text response instead of the real resource.
             */
                String host = Uri.parse(url).getHost();
                boolean blocked = false;
                if (host != null) {
                    while (host.contains(".") && !blocked) {
                        if (adBlockList.contains(host)) {
                            blocked = true;
                        }
                        host = host.substring(host.indexOf(".") + 1);
                    }
                }
                if (blocked) {
                    return new WebResourceResponse("text/plain", "utf8", new ByteArrayInputStream("".getBytes()));
                }
                return null;
            }

            // Returning false keeps the navigation in this WebView; that happens only for Reddit
            // URLs. Every other path returns true, including failures, so the WebView never loads
            // a non-Reddit page itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // These substring tests run before the Reddit check. Any URL containing one of
                    // these markers, even a Reddit URL whose path contains "youtube", is handed to
                    // the system instead of staying in the WebView.
                    if (url.contains("market://") || url.contains("mailto:") || url.contains("play.google") || url.contains("tel:") || url.contains("vid:") || url.contains("intent:")
                            || url.contains("youtube")) {
                        view.getContext().startActivity(
                                new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        return true;
                    } else if (isRedditUrl(Uri.parse(url))) {
                        return false;
                    } else {
                        // Each browser option returns as soon as it launches, so only the first
                        // true flag is used. The "needs_lock" write after each launch depends on
                        // the preference named exactly "simple_locker,".
                        if (useInAppBrowser) {
                            Intent browserIntent = new Intent(Reddit.this, BrowserActivity.class);
                            browserIntent.setData(Uri.parse(url));
                            browserIntent.putExtra("fullscreen", false);
                            startActivity(browserIntent);
                            if (Prefs.getBoolean("simple_locker,", false)) {
                                Prefs.putString("needs_lock", "false");
                            }

                            return true;
                        }
                        // Opens the link in a Custom Tab tinted with the theme color, with the
                        // page title shown and a share item. A launch failure is only logged, and
                        // the link is still reported as handled.
                        if (useChromeBrowser) {
                            androidx.browser.customtabs.CustomTabsIntent.Builder
                                    builder = new androidx.browser.customtabs.CustomTabsIntent.Builder();
                            builder.setToolbarColor(AppUtils.getThemeColor(Reddit.this));
                            builder.setShowTitle(true);
                            builder.addDefaultShareMenuItem();
                            try {
                                androidx.browser.customtabs.CustomTabsIntent customTabsIntent = builder.build();
                                customTabsIntent.launchUrl(Reddit.this, Uri.parse(url));
                                if (Prefs.getBoolean("simple_locker,", false)) {
                                    Prefs.putString("needs_lock", "false");
                                }

                            } catch (Exception e) {

                                Log.e("MainActivity: ", "Could not launch url, activity was not found");
                            }
                            return true;
                        }

                        // Hands the link to any activity that handles ACTION_VIEW. If none exists,
                        // the outer catch returns true.
                        if (useExternalBrowser) {
                            Intent webIntent = new Intent(Intent.ACTION_VIEW);
                            webIntent.setData(Uri.parse(url));
                            startActivity(webIntent);
                            if (Prefs.getBoolean("simple_locker,", false)) {
                                Prefs.putString("needs_lock", "false");
                            }
                            return true;
                        }


                        // Reached only when no browser flag is set. An ActivityNotFoundException
                        // here is logged and the link is simply dropped.
                        Intent intent = new Intent(
                                Intent.ACTION_VIEW, Uri.parse(url));
                        try {
                            view.getContext().startActivity(intent);
                        } catch (android.content.ActivityNotFoundException ex) {
                            Log.e("shouldOverrideUrlLoad", "" + ex.getMessage());
                            ex.printStackTrace();
                        }
                        return true;
                    }
                } catch (android.content.ActivityNotFoundException e1) {
                    // A NullPointerException, such as from a null URL, falls through to the final
                    // return, so the navigation is still cancelled.
                    return true;
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        // Extends ActivityChromeClient with prompts, icon capture and file choosing. The three
        // JavaScript dialogs all return true, meaning this code supplies the dialog instead of the
        // WebView's default.
        webView.setWebChromeClient(new ActivityChromeClient(this) {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                // Every origin is granted location access for this request only, without the grant
                // being remembered. The WebView asks only when "allow_location" enabled
                // geolocation in onCreate.
                callback.invoke(origin, true, false);
            }

            // OK confirms and Cancel cancels the JsResult. Back or tapping outside also cancels
            // through the cancel listener, so the page's script is released on every path.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                if (!isDestroyed()) {
                    final AlertDialog.Builder dialog = new AlertDialog.Builder(Reddit.this);
                    dialog.setTitle(R.string.app_name_pro);
                    dialog.setMessage(message);
                    dialog.setCancelable(true);
                    dialog.setPositiveButton(R.string.ok, (dialog1, id) -> {
                        result.confirm();
                        dialog1.dismiss();
                    });
                    dialog.setNegativeButton(R.string.cancel, (dialog1, id) -> {
                        result.cancel();
                        dialog1.dismiss();
                    });
                    dialog.setOnCancelListener(dialog1 -> result.cancel());
                    final AlertDialog alert = dialog.create();
                    alert.show();
                }
                return true;
            }

            // Same dialog as onJsAlert. Here the page script sees OK as true and Cancel or
            // dismissal as false.
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                if (!isDestroyed()) {
                    final AlertDialog.Builder dialog = new AlertDialog.Builder(Reddit.this);
                    dialog.setTitle(R.string.app_name_pro);
                    dialog.setMessage(message);
                    dialog.setCancelable(true);
                    dialog.setPositiveButton(R.string.ok, (dialog1, id) -> {
                        result.confirm();
                        dialog1.dismiss();
                    });
                    dialog.setNegativeButton(R.string.cancel, (dialog1, id) -> {
                        result.cancel();
                        dialog1.dismiss();
                    });
                    dialog.setOnCancelListener(dialog1 -> result.cancel());
                    final AlertDialog alert = dialog.create();
                    alert.show();

                }
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String text, String defaultValue, JsPromptResult result) {
                if (!isDestroyed()) {
                    final AlertDialog.Builder dialog = new AlertDialog.Builder(Reddit.this);
                    dialog.setTitle(text);
                    dialog.setCancelable(true);
                    final EditText input = new EditText(Reddit.this);
                    input.setText(defaultValue);
                    dialog.setView(input);
                    dialog.setPositiveButton(R.string.ok, (dialog1, id) -> {
                        // The text typed into the field becomes the prompt's return value; it
                        // starts as the page's default value.
                        result.confirm(input.getText().toString());

                        dialog1.dismiss();
                    });
                    dialog.setNegativeButton(R.string.cancel, (dialog1, id) -> {
                        result.cancel();
                        dialog1.dismiss();
                    });
                    dialog.setOnCancelListener(dialog1 -> result.cancel());
                    final AlertDialog alert = dialog.create();
                    alert.show();
                }
                return true;
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                // Null icons are ignored, so the shared favicon keeps the last real icon from any
                // page.
                if (icon != null) {
                    favicon = icon;
                }
                super.onReceivedIcon(view, icon);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePath, FileChooserParams fileChooserParams) {
                // Without storage permission the request is made and false is returned. The
                // callback is not stored, and the user has to trigger the file input again once
                // permission is granted.
                if (!PermissionUtils.hasStoragePermission(Reddit.this)) { //Request the permission if it is missing
                    PermissionUtils.requestStoragePermission(Reddit.this);
                    return false;
                }
                if (filePathCallback != null) { //Make sure the filePath callback is clear
                    filePathCallback.onReceiveValue(null);
                }
                filePathCallback = filePath; //Set the global callback

                final String title = getString(R.string.choose_image_video); //The title to be displayed on the chooser

                //Create the basic intent
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");

                //Only offer images and videos
                i.putExtra(Intent.EXTRA_MIME_TYPES, new String[] {"image/*", "video/*"});

                // An empty initial-intents array means the chooser offers only apps that answer
                // ACTION_GET_CONTENT for images or video.
                Intent[] extras = {};

                //Wrap the intent in a chooser
                Intent chooser = IntentUtils.createIntentWithExtra(Intent.ACTION_CHOOSER, Intent.EXTRA_INTENT, i);
                chooser.putExtra(Intent.EXTRA_TITLE, title);
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extras);
                // Request code 1 is the value onActivityResult tests for, so the result reaches
                // filePathCallback.
                startActivityForResult(chooser, 1);
                return true;
            }
        });
        // This screen's own entry is always hidden. Each of the other site entries stays visible
        // only when its "*_on" preference is true, and each defaults to false.
        navigationView.getMenu().findItem(R.id.simple_reddit).setVisible(false);
        if (!Prefs.getBoolean("instagram_on", false)) {
            IntentUtils.setMenuItemVisible(navigationView,  R.id.simple_instagram, false);
        }
        if (!Prefs.getBoolean("linkedin_on", false)) {
            IntentUtils.setMenuItemVisible(navigationView,  R.id.simple_linkedin, false);
        }
        if (!Prefs.getBoolean("pinterest_on", false)) {
            IntentUtils.setMenuItemVisible(navigationView,  R.id.simple_pinterest, false);
        }
        if (!Prefs.getBoolean("telegram_on", false)) {
            IntentUtils.setMenuItemVisible(navigationView,  R.id.simple_telegram, false);
        }
        if (!Prefs.getBoolean("tumblr_on", false)) {
            IntentUtils.setMenuItemVisible(navigationView,  R.id.simple_tumblr, false);
        }
        if (!Prefs.getBoolean("twitter_on", false)) {
            IntentUtils.setMenuItemVisible(navigationView,  R.id.simple_twitter, false);
        }
        if (!Prefs.getBoolean("vk_on", false)) {
            IntentUtils.setMenuItemVisible(navigationView,  R.id.simple_vk, false);
        }
        // A null tint list makes the drawer icons draw in their own colors instead of a shared
        // tint.
        navigationView.setItemIconTintList(null);
        // Each item maps to an activity and, for site screens, a start URL; Pins and Switch carry
        // no data. Items without a case return early with nothing started. The drawers are closed
        // in every case.
        navigationView.setNavigationItemSelectedListener(item -> {
            drawerLayout.closeDrawers();
            Intent intent;
            switch (item.getItemId()) {
                case R.id.simple_switch:
                    intent = new Intent(this, MainActivity.class);
                    break;
                case R.id.simple_reddit:
                    intent = new Intent(this, Reddit.class);
                    intent.setData(Uri.parse("https://reddit.com"));
                    break;

                case R.id.simple_instagram:
                    intent = new Intent(this, Instagram.class);
                    intent.setData(Uri.parse("https://instagram.com"));
                    break;

                case R.id.simple_tumblr:
                    intent = new Intent(this, Tumblr.class);
                    intent.setData(Uri.parse("https://tumblr.com"));
                    break;

                case R.id.simple_linkedin:
                    intent = new Intent(this, LinkedIn.class);
                    intent.setData(Uri.parse("https://linkedin.com"));
                    break;

                case R.id.simple_telegram:
                    intent = new Intent(this, Telegram.class);
                    intent.setData(Uri.parse("https://web.telegram.org"));
                    break;

                case R.id.onepage__pins:
                    intent = new Intent(this, PinsActivity.class);
                    break;

                case R.id.simple_twitter:
                    intent = new Intent(this, Twitter.class);
                    intent.setData(Uri.parse("https://twitter.com"));
                    break;

                case R.id.simple_pinterest:
                    intent = new Intent(this, Pinterest.class);
                    intent.setData(Uri.parse("https://pinterest.com"));
                    break;

                case R.id.simple_vk:
                    intent = new Intent(this, VK.class);
                    intent.setData(Uri.parse("https://m.vk.com"));
                    break;

                default:
                    return true;
            }
           startActivity(intent);
            return true;
        });
        // The status bar follows the drawer only with the material theme in day mode. Sliding sets
        // a 0.8-factor darkened Reddit primary dark, and closing restores the plain color.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                Window window = getWindow();
                if (useMaterialTheme) {
                    if (!AppUtils.isNightModeActive(SimpleApplication.appContext)) {
                        window.setStatusBarColor(AppUtils.darkenColor(ContextCompat.getColor(SimpleApplication.appContext, R.color.redditPrimaryDark), 0.8f));
                        drawerLayout.setStatusBarBackgroundColor(ContextCompat.getColor(SimpleApplication.appContext, R.color.redditPrimaryDark));
                    }
                }
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {


            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                Window window = getWindow();
                if (useMaterialTheme) {
                    if (!AppUtils.isNightModeActive(SimpleApplication.appContext)) {
                        window.setStatusBarColor(ContextCompat.getColor(SimpleApplication.appContext, R.color.redditPrimaryDark));
                    }
                }

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    private static boolean isRedditUrl(Uri uri) {
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null) {
            return false;
        }
        if (!scheme.equalsIgnoreCase("https") && !scheme.equalsIgnoreCase("http")) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("reddit.com") || host.endsWith(".reddit.com");
    }

    //Passes the image url when context menu is opened

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        // Reads the last touched element. Only images and image links open PhotoActivityEx with
        // the image URL, which is also kept in contextUrl. Other targets add no items.
        WebView.HitTestResult result = webView.getHitTestResult();
        if (result != null) {
            switch (result.getType()) {
                case WebView.HitTestResult.IMAGE_TYPE:
                case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                    contextUrl = result.getExtra();
                    Intent photoIntent = new Intent(this, PhotoActivityEx.class);
                    photoIntent.putExtra("url", contextUrl);
                    startActivity(photoIntent);
                    Prefs.putString("needs_lock", "false");
                    break;
                default:
            }
        }

    }

    /**
     * Static with a WeakReference, so a queued message does not keep a finished activity alive. A
     * message that arrives after the activity is collected is dropped.
     */
    public static class PopupHandler extends Handler {
        public final WeakReference<Reddit> activityRef;

        public PopupHandler(Reddit activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Reddit activity = activityRef.get();
            if (activity != null) {
                // Reads the "url" key that requestFocusNodeHref puts in the message data. A
                // missing link URL opens nothing.
                String url = (String) msg.getData().get("url");
                if (url != null) {
                    Intent popupIntent = new Intent(activity, BrowserPopup.class);
                    popupIntent.setData(Uri.parse(url));
                    activity.startActivity(popupIntent);
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * The WebView is torn down when the window detaches and the field is nulled. onPause, onResume
     * and onBackPressed check for null before using it.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * setIntent makes later getIntent calls see the new launch. Only Reddit URLs are loaded, and
     * any exception, such as from a destroyed view, is ignored.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        try {
            if (intent.getData() != null && isRedditUrl(intent.getData())) {
                webView.loadUrl(intent.getData().toString());
            }
        } catch (Exception ignored) {
        }
    }
    /**
     * Pausing the view and its timers stops page scripts and timers while the activity is hidden.
     * Unregistering pairs with the registration in onResume, and "needs_lock" is set to "false" on
     * every pause.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
            webView.pauseTimers();
            unregisterForContextMenu(webView);
        }
        Prefs.putString("needs_lock", "false");
    }


    /**
     * A one-time hint: the drawer opens, closes after 3000 ms and shows a toast. The flag is
     * cleared right away, so the hint never shows again even if the activity leaves before the
     * delay ends.
     */
    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (Prefs.getBoolean("show_drawer_hint_new_dummies_reddit", true)) {
            drawerLayout.openDrawer(GravityCompat.START);
            new Handler().postDelayed(() -> {
                drawerLayout.closeDrawers();
                AppUtils.makeToast(getApplicationContext(), getResources().getString(R.string.swipe_out), true).show();

            }, 3000);
            Prefs.putBoolean("show_drawer_hint_new_dummies_reddit", false);
        }
    }


    /**
     * Mirrors onPause: resumes the view and its timers, re-registers the context menu for long
     * presses, and sets "needs_lock" to "false" again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
            registerForContextMenu(webView);
        }
        Prefs.putString("needs_lock", "false");

    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
