/*
 * Hosts the app's main WebView for the mobile site, themes it from saved preferences and decides,
 * for every URL the page tries to open, whether it stays in the WebView or goes to a photo viewer,
 * video player, browser or other app. Page scripts reach back into Java through three named
 * bridges, and a script injected after photo-set pages load turns thumbnail clicks into calls that
 * open the native photo viewer. The page lifecycle callbacks share resourceCount, photoLoading and
 * newPhotoSet to decide when to reapply the theme and when to inject. File uploads go through a
 * chooser started with request code 2, whose result onActivityResult hands back to the WebView
 * callback. onResume starts a repeating badge check that onPause cancels.
 */
package com.dalsarix.simple.app.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.dalsarix.simple.app.activities.MainActivity;
import com.dalsarix.simple.app.activities.PhotoViewer;
import com.dalsarix.simple.app.activities.PhotoViewerM;
import com.dalsarix.simple.app.activities.SimpleCustomTabs;
import com.dalsarix.simple.app.pro.main.VideoActivityPIP;
import com.dalsarix.simple.app.badges.BadgeChecker;
import com.dalsarix.simple.app.bridges.AndroidJsBridge;
import com.dalsarix.simple.app.pro.R;
import com.dalsarix.simple.app.services.CacheSettings;
import com.dalsarix.simple.app.services.NetworkUtils;
import com.dalsarix.simple.app.utils.AppPreferences;
import com.dalsarix.simple.app.utils.PageUtils;
import com.dalsarix.simple.app.utils.UrlUtils;
import com.dalsarix.simple.app.webview.NestedWebView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment that owns one NestedWebView and acts as its refresh listener, its WebViewClient and
 * WebChromeClient host, and, under the name "Downloader", a JavaScript bridge.
 */
@SuppressWarnings("deprecation")
public final class WebViewFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * The log tag is MainActivity's simple name, so this fragment's log lines appear under that
     * tag.
     */
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * The app name with spaces removed, set in onCreateView and used as the picture folder name
     * for camera captures.
     */
    private static String appName;
    /**
     * Each theme flag is true only when the stored theme string equals its value, so at most one
     * of them is set; isTopNews selects the feed variant of the home URL.
     */
    boolean isFacebookTheme, isDarkTheme, isDraculaTheme, isMaterialTheme, isMaterialClassic, isWhiteTheme, isTopNews;
    SharedPreferences prefs;
    ArrayList<String> photoUrls;
    /**
     * Photo-set URLs already seen by this fragment instance; it is rebuilt empty in every
     * onCreate.
     */
    Set<String> visitedPhotoSets;
    /**
     * True when the last photo-set URL had not been seen before. While it is true, the favicon
     * request alone does not start a new injection.
     */
    boolean newPhotoSet;
    /**
     * Guards against repeat injections: it is set once an injection is scheduled from a favicon or
     * image resource, and cleared when a new photo set or snowflake page starts.
     */
    boolean photoLoading;
    /**
     * "file:" URI string of the last camera output file, returned to the WebView when the camera
     * gives back no data intent.
     */
    private String photoPath;
    /**
     * The single pending upload callback for API 21 and later; it must receive exactly one value
     * and is then cleared.
     */
    private ValueCallback<Uri[]> filePathCallbacks;
    public NestedWebView webView;
    FrameLayout mainFrame;
    private int pageType, resourceCount;
    /**
     * Last vertical scroll offset reported by the WebView; reloadHomePage reads it to choose
     * between scrolling to the top and reloading.
     */
    public int scrollY;
    private WebSettings webSettings;
    private boolean useInAppBrowser, useChromeBrowser, useExternalBrowser, loadAll;
    private String previousUrl;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Starts as the plain home URL. reloadHomePage swaps it for the feed-specific variant chosen
     * by isTopNews.
     */
    private String homeUrl = "https://m.facebook.com/home.php";
    private View rootView;
    /**
     * Upload callback and camera target URI used by the openFileChooser path on releases before
     * API 21.
     */
    ValueCallback<Uri> uploadMessage;
    Uri photoUri;
    /**
     * Timer for the periodic badge check; each onResume replaces it and onPause cancels it.
     */
    private Timer badgeTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        visitedPhotoSets = new HashSet<>();
        AppPreferences.init(getActivity());
        isTopNews = AppPreferences.getFeedType().equals("top_news");
        AppPreferences.init(getActivity());
        isFacebookTheme = AppPreferences.getTheme().equals("facebooktheme");
        AppPreferences.init(getActivity());
        isDarkTheme = AppPreferences.getTheme().equals("darktheme");
        AppPreferences.init(getActivity());
        isDraculaTheme = AppPreferences.getTheme().equals("draculatheme");
        AppPreferences.init(getActivity());
        isMaterialTheme = AppPreferences.getTheme().equals("materialtheme");
        AppPreferences.init(getActivity());
        isMaterialClassic = AppPreferences.getTheme().equals("materialclassic");
        AppPreferences.init(getActivity());
        isWhiteTheme = AppPreferences.getTheme().equals("whitetheme");
        AppPreferences.init(getActivity());
        useInAppBrowser = AppPreferences.getBrowser().equals("in_app_browser");
        AppPreferences.init(getActivity());
        useChromeBrowser = AppPreferences.getBrowser().equals("chrome_browser");
        AppPreferences.init(getActivity());
        useExternalBrowser = AppPreferences.getBrowser().equals("external_browser");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_webview, container, false);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        webView = (NestedWebView) rootView.findViewById(R.id.webView);
        mainFrame = (FrameLayout) rootView.findViewById(R.id.main_frame);
        if (mainFrame != null) {
            // Auto night at night time overrides every theme with black. Otherwise the one
            // matching theme flag picks the color, and if none matches, the layout's own
            // background is kept.
            if (prefs.getBoolean("auto_night", false) && PageUtils.isNightTime()) {
                mainFrame.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.black));
            } else {
                if (isMaterialTheme) {
                    mainFrame.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.defaultcolor));
                }
                if (isDarkTheme) {
                    mainFrame.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.black));
                }
                if (isDraculaTheme) {
                    mainFrame.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.darcula));
                }
                if (isFacebookTheme) {
                    mainFrame.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.defaultcolor));
                }
                if (isMaterialClassic) {
                    mainFrame.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.defaultcolor));
                }
                if (isWhiteTheme) {
                    mainFrame.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                }
            }
        }

        if (prefs.getBoolean("auto_night", false) && PageUtils.isNightTime()) {
            webView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.black));
        } else {
            if (isMaterialTheme) {
                webView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.defaultcolor));
            }
            if (isDarkTheme) {
                webView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.black));
            }
            if (isDraculaTheme) {
                webView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.darcula));
            }
            if (isFacebookTheme) {
                webView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.defaultcolor));
            }
            if (isMaterialClassic) {
                webView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.defaultcolor));
            }
            if (isWhiteTheme) {
                webView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            }
        }
        // Spaces are removed because the value becomes a directory name, for example "My App"
        // becomes "MyApp".
        appName = getString(R.string.app_name).replace(" ", "");


        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefresh);
        // Pull-to-refresh calls this fragment's onRefresh.
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.white));
        swipeRefresh.setProgressBackgroundColorSchemeColor(PageUtils.getThemeColor(getActivity()));
        webSettings = webView.getSettings();
        UrlUtils.initSettings(getActivity(), webSettings);
        PageUtils.initWebView(webView, getActivity());
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        if (CacheSettings.getInstance(getActivity()).isOnline()) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            // Offline, cached pages are served even when stale, and the network is tried only for
            // what is not cached.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // The bridge names "android", "adv" and "Downloader" are what page scripts call; the
        // script built in scheduleInjection calls "adv" directly, so renaming a bridge breaks
        // those scripts.
        webView.addJavascriptInterface(new AndroidJsBridge((MainActivity) getActivity()), "android");
        webView.addJavascriptInterface(new PhotoJsBridge(getActivity()), "adv");
        webView.addJavascriptInterface(this, "Downloader");
        webView.setWebViewClient(new PageWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());
        // Keeps scrollY current so reloadHomePage and onRefresh can tell whether the page is
        // scrolled.
        webView.setOnScrollChangedCallback(new NestedWebView.OnScrollChangedCallback() {
            @Override
            public void onScrollChanged(int t) {//used for scroll to top
                scrollY = t;
            }
        });
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return PageUtils.handleLongClick(getActivity(), webView);
            }
        });
        //Reload home page
        reloadHomePage();

        return rootView;
    }

    /**
     * JavaScript bridge exposed as "adv". It collects photo URLs from the injected script into
     * MainActivity's shared list and opens PhotoViewerM on the list or on a single photo.
     */
    public final class PhotoJsBridge {
        private Context context;

        PhotoJsBridge(Context c) {
            context = c;
        }

        @JavascriptInterface
        @SuppressWarnings("unused")
        public boolean addPhoto(String url) {

            if (((MainActivity) MainActivity.getInstance()).photoUrls == null) {
                ((MainActivity) MainActivity.getInstance()).photoUrls = new ArrayList<>();
            }

            if (!((MainActivity) MainActivity.getInstance()).photoUrls.contains(url)) {
                ((MainActivity) MainActivity.getInstance()).photoUrls.add(url);
            }

            return true;
        }

        @JavascriptInterface
        @SuppressWarnings("unused")
        public boolean openPhoto(String url, String activityTitle) {
            if (TextUtils.isEmpty(activityTitle) && webView != null) {
                try {
                    activityTitle = webView.getTitle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Intent intent = new Intent(getActivity(), PhotoViewerM.class);

            int photoPosition;

            // The assignment inside the condition runs only when the list exists. If the URL is in
            // the list, the whole list is sent with its index as the start; for list [a, b, c] and
            // url b the start is 1. Otherwise a one-item list starting at 0 is sent.
            if (((MainActivity) MainActivity.getInstance()).photoUrls == null ||
                    (photoPosition = ((MainActivity) MainActivity.getInstance()).photoUrls.indexOf(url)) < 0) {
                ArrayList<String> urlsWrapper = new ArrayList<>();
                urlsWrapper.add(url);
                intent.putExtra("photo_url", urlsWrapper);
                intent.putExtra("start_position", 0);
            } else {
                intent.putExtra("photo_url", ((MainActivity) MainActivity.getInstance()).photoUrls);
                intent.putExtra("start_position", photoPosition);
            }
            intent.putExtra("title_key", activityTitle);
            startActivityForResult(intent, 777);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            return true;
        }

        @JavascriptInterface
        @SuppressWarnings("unused")
        public boolean openPhotoTap(String url, String activityTitle) {
            if (TextUtils.isEmpty(activityTitle) && webView != null) {
                try {
                    activityTitle = webView.getTitle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Intent intent = new Intent(getActivity(), PhotoViewerM.class);

            intent.putExtra("photo_url", "");
            intent.putExtra("start_position", "");

            intent.putExtra("title_key", activityTitle);
            startActivityForResult(intent, 888);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            return true;
        }
    }

    /**
     * Routes navigations and runs per-page setup: theme application, photo-click injection, badge
     * updates, history clearing and navigation handling.
     */
    private final class PageWebViewClient extends WebViewClient {


        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            try {
                PageUtils.applyTheme(getActivity(), view);
                if (url.contains("facebook.com/settings")) {
                    view.loadUrl("javascript:document.querySelector(\"#bookmarks_jewel > a\").click();");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean override = true;
            if (url != null) {
                url = UrlUtils.cleanUrl(url);
            }
            // Image CDN URLs that are not video go to PhotoViewer with a generated file name
            // instead of loading in the page.
            if (url != null && (url.contains("fbcdn.net") || url.contains("akamaihd")) && !url.contains(".mp4") && !url.contains("/video_redirect/")) {

                String[] urlIndex = url.split("/");
                // The file name is "Simple" plus the first eight characters of the last path
                // segment, with the extension chosen by whether .png or .gif appears and .jpg
                // otherwise. For a segment "12345_67890_n.jpg" it is "Simple12345_67.jpg", and a
                // segment shorter than eight characters is used whole.
                String originalName = urlIndex[urlIndex.length - 1];

                String imageName = null;
                String noLongerPng, noLongerGif;
                if (originalName.contains(".png")) {
                    noLongerPng = originalName.substring(0, Math.min(8, originalName.length()));
                    imageName = "Simple" + noLongerPng + ".png";
                } else if (originalName.contains(".gif")) {
                    noLongerGif = originalName.substring(0, Math.min(8, originalName.length()));
                    imageName = "Simple" + noLongerGif + ".gif";
                } else if (originalName.contains(".jpg")) {
                    noLongerGif = originalName.substring(0, Math.min(8, originalName.length()));
                    imageName = "Simple" + noLongerGif + ".jpg";
                } else {
                    noLongerGif = originalName.substring(0, Math.min(8, originalName.length()));
                    imageName = "Simple" + noLongerGif + ".jpg";
                }

                if (url != null) {
                    Intent intent = new Intent(getActivity(), PhotoViewer.class);
                    intent.putExtra("url", url);
                    intent.putExtra("PictureName", imageName);
                    intent.putExtra("title", webView.getTitle());
                    startActivity(intent);

                } else {
                    Toast.makeText(getActivity(), "Cant Open Photo Viewer Activity", Toast.LENGTH_SHORT).show();
                }
                Log.i("Photo url", url);

            } else if (url != null && (url.startsWith("https://video") || url.startsWith("https://video") || (url.contains(".mp4") || url.contains(".avi") || url.contains(".mkv") || url.contains(".wav")))
                    && url.contains("https://m.facebook.com/video_redirect/?src=")) {
                // Only URLs that contain both a media marker and the redirect prefix get here.
                // Removing the prefix leaves the src value, so the prefix followed by S plays S.
                String cleanToPlay = url.replace("https://m.facebook.com/video_redirect/?src=", "");
                Intent intent = new Intent(getActivity(), VideoActivityPIP.class);
                intent.putExtra("VideoUrl", cleanToPlay);
                intent.putExtra("VideoName", view.getTitle());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                // "needs_lock" is set to "false" each time the app itself hands off to another
                // activity, here and in the browser, chooser and video paths.
                AppPreferences.putString("needs_lock", "false");
            } else if (url != null && (url.contains("market://") || url.contains("mailto:") || url.contains("play.google") || url.contains("youtube") || url.contains("tel:") || url.contains("vid:"))) {
                // Store, mail, phone, video-app and "vid:" links go to whichever app handles
                // ACTION_VIEW. If none exists the error is only logged, and the URL is still
                // consumed, so the WebView does not load it.
                try {
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    Log.e("shouldOverrideUrlLoad", "" + e.getMessage());
                    e.printStackTrace();
                }

            } else if (url == null || (!url.startsWith("https://m.facebook.com") && !url.contains("http://m.facebook.com") && !url.startsWith("https://mobile.facebook.com") && !url.startsWith("http://h.facebook.com") && !url.contains("messenger.com") && !url.startsWith("https://free.facebook.com") && !url.startsWith("https://0.facebook.com") && !url.startsWith("https://mbasic.facebook.com"))) {
                // Reached for a null URL or any host outside the listed site hosts. The browser
                // preference picks the route, and with none set the URL falls back to a plain
                // ACTION_VIEW intent.
                if (useInAppBrowser) {
                    Intent intent = new Intent(getActivity(), SimpleCustomTabs.class);
                    intent.setData(Uri.parse(url));
                    intent.putExtra("fullscreen", false);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                    AppPreferences.putString("needs_lock", "false");
                } else if (useChromeBrowser) {
                    android.support.a.a_2.a_3 builder = new android.support.a.a_2.a_3();
                    int color = PageUtils.getThemeColor(getActivity());
                    builder.a(color);
                    builder.a();
                    builder.a(getActivity());
                    builder.b(getActivity());
                    try {
                        builder.c().a(getActivity(), Uri.parse(url));
                        AppPreferences.putString("needs_lock", "false");
                    } catch (Exception e) {
                        Log.e("MainActivity: ", "Could not launch url, activity was not found");
                    }
                    // This runs whether or not the launch above threw.
                    AppPreferences.putString("needs_lock", "false");
                } else if (useExternalBrowser) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    getActivity().startActivity(intent);
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        view.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.e("shouldOverrideUrlLoad", "" + e.getMessage());
                        e.printStackTrace();
                    }
                }
            } else {
                // Site URLs stay in the WebView.
                override = false;
            }
            return override;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            try {
                PageUtils.prepareWebView(getActivity(), webView);
                resourceCount = 0;
                swipeRefresh.setRefreshing(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            /*used for onclick events & to setup page*/
            try {
                // Entering a photo set resets MainActivity's photo list and records whether this
                // set URL is new, then injects after 2500 ms so the set's thumbnails have time to
                // render.
                if (url.contains("photos/viewer/?photoset_token=") || url.contains("&mds=%2Fphotos%2Fviewer%2F%3Fphotoset_token")) {
                    photoLoading = false;
                    ((MainActivity) MainActivity.getInstance()).photoUrls = new ArrayList<>();
                    if (!visitedPhotoSets.contains(url)) {
                        newPhotoSet = true;
                        visitedPhotoSets.add(url);
                    } else {
                        newPhotoSet = false;
                    }
                    scheduleInjection(2500);
                }

                if (url.contains("m.facebook.com/photos/snowflake/page")) {
                    photoLoading = false;
                }

                // While no injection is pending, an image resource, or the favicon when the set is
                // not new, schedules an almost immediate injection; photoLoading then blocks more
                // of them until a photo-set or snowflake URL clears it.
                if (!photoLoading && ((url.contains("m.facebook.com/favicon.ico") && !newPhotoSet) || url.contains("https://scontent"))) {
                    photoLoading = true;
                    scheduleInjection(4);
                }


                BadgeChecker.updateBadges(view);
                // The theme and customizations are applied for resources 0 through 4 and again at
                // resource 10, where the spinner also stops. The counter stops at 11, so resources
                // after the tenth trigger nothing here until the next onPageStarted.
                if (resourceCount < 5 || resourceCount == 10) {
                    PageUtils.applyTheme(getActivity(), view);
                    PageUtils.applyCustomizations(getActivity(), view);
                    if (resourceCount == 10) {
                        swipeRefresh.setRefreshing(false);
                    }
                }
                if (resourceCount <= 10) {
                    resourceCount++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            try {

                PageUtils.checkUrl(view, url);

                if (url.contains("facebook.com/settings")) {
                    view.loadUrl("javascript:document.querySelector(\"#bookmarks_jewel > a\").click();");
                }

                // The flag is reset right after clearing, so only the first page that finishes
                // after it is set drops the history.
                if (getActivity() instanceof MainActivity && ((MainActivity) getActivity()).shouldClearHistory) {
                    view.clearHistory();
                    ((MainActivity) getActivity()).shouldClearHistory = false;
                }
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) MainActivity.getInstance()).onPageLoaded();
                }



                swipeRefresh.setRefreshing(false);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            /*used for page setup*/
            try {
                PageUtils.checkUrl(view, url);
                if (!url.contains("login.php") && !PageUtils.isSameUrl(previousUrl, url) && !url.contains("home.php") && !url.contains("facebook.com/home.php")
                        && !url.contains("/friends/center") && !url.contains("/notifications") && !url.contains("/settings")
                        && !url.contains("search") && !url.contains("soft=requests") && !url.contains("soft=notifications")
                        && !url.contains("soft=bookmarks") && !url.contains("soft=messages") && !url.contains("&p=")
                        && !url.contains("messages/?folder") && !url.contains("messages/?more") && !url.contains("/reaction/")
                        && !url.contains("pagination") && !url.contains("action_redirect") && !url.contains("/graphsearch/")
                        && !url.contains("sharer") && !url.contains("onthisday") && !url.contains("bookmarks") && !url.contains("composer")
                        && !url.contains("?mds") && !url.contains("timeline") && !url.contains("profilepic") && !url.contains("%2Fprofile%2Fcover%2Fchoose_photo")
                        && !url.contains("events") && !url.contains("saved") && !url.contains("pages/launchpoint/") && !url.contains("groups/?category=membership")
                        && !url.contains("/friends/center/requests/") && !url.contains("/trending-news/") && !url.contains("/buddylist.php")
                        && !url.contains("throwbackpost") && !url.contains("onthisday") && !url.contains("composer") && !url.contains("xti.php?xt=")
                        && !url.contains("mf_story_key") && !url.contains("top_level_post_id.") && !url.contains("/sem_campaigns/")
                        && !url.contains("/referer_frame.php") && !url.contains("/allactivity") && !url.contains("about:blank")
                        && !url.contains("googleads.g.doubleclick.net") && !url.contains("google.com/ads/") && !url.contains("?value=") && !url.endsWith("#")
                        && !url.contains("edge-chat")
                        && !url.contains("cx.atdmt.com")
                        && !url.contains("%2Fdevice-based%2")
                        && (getActivity() instanceof MainActivity)) {
                    PageUtils.handleNavigation(getActivity(), view, url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Posts the injection onto the WebView's thread after timeDelayed ms; the script itself waits
     * 400 ms more, so a call with 2500 runs the DOM scan about 2.9 s later. Calling it more than
     * once is harmless because already processed elements are marked.
     */
    public void scheduleInjection(long timeDelayed) {
        webView.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The script finds div._i81 photo containers, takes the title text from div._26p9
                // or uses an empty string, registers each unmarked container's first img src
                // through adv.addPhoto and marks it with simple_open_photo. Its click handler
                // cancels the default navigation and calls adv.openPhoto with that src and the
                // title. The inner function captures img_tag per loop pass, because var is shared
                // across iterations.
                webView.loadUrl("javascript: setTimeout(function() {\n" +
                        "    var t = document.querySelectorAll('div._i81');\n" +
                        "  \tvar title_tag = document.querySelector('div._26p9');\n" +
                        "  \tvar title;\n" +
                        "  \tif (title_tag) {\n" +
                        "                title = title_tag.textContent;\n" +
                        "    }else {title = \"\"}\n" +
                        "  \tconsole.log(title);\n" +
                        "    for (var i = 0; i < t.length; i++) {\n" +
                        "        var img_tags = t[i].getElementsByTagName('img');\n" +
                        "        if (img_tags.length > 0 && !t[i].hasAttribute(\"simple_open_photo\")) {\n" +
                        "            var img_tag = img_tags[0];\n" +
                        "            adv.addPhoto(img_tag.getAttribute('src'));\n" +
                        "             t[i].setAttribute(\"simple_open_photo\", \"yes\");\n" +
                        "            \n" +
                        "            \n" +
                        "            (function(img_tag) {\n" +
                        "                t[i].addEventListener('click', function(event) {\n" +
                        "                    event.preventDefault();\n" +
                        "                    console.log(title);\n" +
                        "                    adv.openPhoto(img_tag.getAttribute('src'), title);\n" +
                        "                });\n" +
                        "            })(img_tag);\n" +
                        "        }\n" +
                        "    }\n" +
                        "}, 400);");
            }
        }, timeDelayed);
    }

    /**
     * Acts only when the load_all preference or loadAll is set. It refreshes the WebView settings,
     * then either scrolls to the top or loads the home URL.
     */
    private void reloadHomePage() {
        if (prefs.getBoolean("load_all", false) || loadAll) {
            // The feed variants still start with the plain home URL, so this check passes on every
            // call and homeUrl always follows the current isTopNews value.
            if (homeUrl != null && homeUrl.startsWith("https://m.facebook.com/home.php")) {
                if (isTopNews) {
                    homeUrl = "https://m.facebook.com/home.php?sk=h_nor";
                } else {
                    homeUrl = "https://m.facebook.com/home.php?sk=h_chr";
                }
            }
            UrlUtils.updateSettings(getActivity(), webSettings);
            // A page scrolled more than 10 px is only scrolled back to the top. Otherwise the home
            // URL is loaded, and only when a network is connected; with scrollY 250 nothing is
            // reloaded.
            if (scrollY > 10) {
                MainActivity.scrollToTop(webView);
            } else if (NetworkUtils.isConnected(getActivity())) {
                webView.loadUrl(homeUrl);
            }
        }
    }

    @Override
    public void onRefresh() {
        UrlUtils.updateSettings(getActivity(), webSettings);
        if (webView.getUrl() != null) {
            // For page type 3 showing a bookmarks URL, the home page path is taken instead of
            // reloading the bookmarks page; scrollY is not reset here, so a scrolled page only
            // scrolls to the top.
            if (pageType == 3 && (webView.getUrl().endsWith("bookmarks?_rdr")
                    || webView.getUrl().endsWith("bookmarks")
                    || webView.getUrl().endsWith("?soft=bookmarks"))) {
                reloadHomePage();
            } else {
                scrollY = 0;
                webView.reload();
            }
        } else {
            // scrollY is zeroed before reloadHomePage so it takes the load branch rather than the
            // scroll branch.
            scrollY = 0;
            reloadHomePage();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Uri[] results = null;
            if (requestCode == 2 && filePathCallbacks != null) {
                if (resultCode == Activity.RESULT_OK) {
                    // With no data intent, the result is taken to be the camera capture at
                    // photoPath. Otherwise the picked item's URI is used, and a cancelled chooser
                    // yields null.
                    if (intent == null || intent.getData() == null) {
                        if (photoPath != null) {
                            results = new Uri[]{Uri.parse(photoPath)};
                        }
                    } else {
                        String dataString = intent.getDataString();
                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                        }
                    }
                }
                // The callback always gets a value, null on cancel, and is cleared so the next
                // chooser starts fresh.
                filePathCallbacks.onReceiveValue(results);
                filePathCallbacks = null;
            } else {
                super.onActivityResult(requestCode, resultCode, intent);
            }
        } else if (requestCode == 2 && uploadMessage != null) {
            // Before API 21 the same rule picks the camera's photoUri when no data is returned,
            // and null when the result is not OK.
            Uri result = null;
            if (resultCode == Activity.RESULT_OK) {
                result = intent == null || intent.getData() == null ? photoUri : intent.getData();
            }
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (badgeTimer != null) {
            badgeTimer.cancel();
        }
        if (getActivity().isFinishing() && webView != null) {
            webView.loadUrl("about:blank");
            webView.clearHistory();
            webView.clearCache(true);
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
            swipeRefresh.setBackgroundResource(0);
            webView.resumeTimers();
            webView.onResume();
        }
        try {
            // The Handler is created here on the main thread, so each timer tick, which fires on
            // the Timer's own thread, is posted back to run checkBadges where the WebView can be
            // used.
            final Handler handler = new Handler();
            final Timer timer = new Timer();
            badgeTimer = timer;
            final TimerTask badgeTask = new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        public void run() {
                            try {
                                // The timer cancels itself when the WebView is gone or a check
                                // throws, so one failure stops checks until the next onResume.
                                if (webView != null) {
                                    BadgeChecker.checkBadges(webView);
                                } else {
                                    timer.cancel();
                                }
                            } catch (Exception e) {
                                Log.d("Badge check", "Error checking");
                                e.printStackTrace();
                                timer.cancel();
                            }
                        }
                    });
                }
            };
            // Repeats every 150000 ms (2.5 min), starting at once.
            timer.schedule(badgeTask, 0, 150000); // execute in every 150000 ms (2.5 Min)
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        webView.saveState(outState);
    }

    /**
     * Handles file chooser requests for both the API 21 callback and the older openFileChooser
     * forms, and geolocation prompts.
     */
    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            //Check if we have storage permission before handling the file chooser
            UrlUtils.requestStoragePermission(getActivity());
            if (!UrlUtils.hasStoragePermission(getActivity())) {
                return false;
            }
            if (filePathCallbacks != null) {
                filePathCallbacks.onReceiveValue(null);
            }
            filePathCallbacks = filePathCallback;

            // The camera option is offered only if an activity can take pictures and an output
            // file path can be made; otherwise takePictureIntent becomes null and only the picker
            // is offered.
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                    takePictureIntent.putExtra("PhotoPath", photoPath);
                } catch (IOException ex) {
                    Log.e(TAG, "Unable to create Image File", ex);
                }
                if (photoFile != null) {
                    photoPath = "file:" + photoFile.getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                } else {
                    takePictureIntent = null;
                }
            }

            // The picker intent asks for images and videos. The camera intent, when present, is
            // added to the chooser as an extra initial choice.
            Intent contentSelectionIntent = new Intent(Intent.ACTION_PICK);
            contentSelectionIntent.setType("image/* video/*");

            Intent[] intentArray;
            if (takePictureIntent != null) {
                intentArray = new Intent[]{takePictureIntent};
            } else {
                intentArray = new Intent[0];
            }

            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.image_chooser));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
            AppPreferences.putString("needs_lock", "false");
            startActivityForResult(chooserIntent, 2);
            return true;
        }

        /**
         * Upload path for releases before API 21. It stores the callback, prepares a camera target
         * named IMG_ plus the current milliseconds in the app's picture folder, and opens a
         * chooser of picker plus camera with request code 2. Any failure shows the error toast,
         * and the stored callback is left unanswered.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            uploadMessage = uploadMsg;
            try {
                File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), appName);
                if (!imageStorageDir.exists()) {
                    imageStorageDir.mkdirs();
                }
                File f = new File(imageStorageDir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
                photoUri = Uri.fromFile(f);
                Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                Intent i = new Intent(Intent.ACTION_PICK);
                i.setType("image/* video/*");

                Intent chooserIntent = Intent.createChooser(i, getString(R.string.image_chooser));
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});
                AppPreferences.putString("needs_lock", "false");
                startActivityForResult(chooserIntent, 2);
            } catch (Exception ex) {
                Toast.makeText(getActivity().getApplicationContext(), getString(R.string.error),
                        Toast.LENGTH_LONG).show();
            }
        }

        /**
         * The one-argument and three-argument forms both funnel into the two-argument form; the
         * capture argument is ignored.
         */
        @SuppressWarnings("unused")
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "");
        }

        @SuppressWarnings("unused")
        public void openFileChooser(ValueCallback<Uri> uploadMsgs, String acceptType, String capture) {
            openFileChooser(uploadMsgs, acceptType);
        }

        /**
         * Makes the app's folder under the public Pictures directory if needed and returns a path
         * named IMG_ plus the current milliseconds with a .jpg ending; the file itself is not
         * created here.
         */
        private File createImageFile() throws IOException {
            File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), appName);
            if (!imageStorageDir.exists()) {
                imageStorageDir.mkdirs();
            }
            return new File(imageStorageDir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            onShowCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
        }

        /**
         * Origins outside the site's domains are denied without remembering the choice. For site
         * origins, the runtime location permission is requested, and access is granted, again not
         * remembered, only when the permission is already held.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            if (!isSiteOrigin(origin)) {
                callback.invoke(origin, false, false);
                return;
            }
            UrlUtils.requestLocationPermission(getActivity());
            if (UrlUtils.hasLocationPermission(getActivity())) {
                callback.invoke(origin, true, false);
            }
        }

        /**
         * Accepts only http or https origins whose host, compared in lower case, is one of the two
         * site domains or a subdomain of one. Because a dot must come before the domain, a host
         * that merely ends with the domain's letters is rejected.
         */
        private boolean isSiteOrigin(String origin) {
            if (origin == null) {
                return false;
            }
            Uri uri = Uri.parse(origin);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            if (scheme == null || host == null) {
                return false;
            }
            scheme = scheme.toLowerCase(Locale.US);
            host = host.toLowerCase(Locale.US);
            if (!scheme.equals("https") && !scheme.equals("http")) {
                return false;
            }
            return host.equals("facebook.com") || host.endsWith(".facebook.com")
                    || host.equals("messenger.com") || host.endsWith(".messenger.com");
        }
    }



    /**
     * Called by page scripts through the "Downloader" bridge. It opens the picture-in-picture
     * video activity on the given URL without a video name and clears "needs_lock".
     */
    @JavascriptInterface
    @SuppressWarnings("unused")
    public void processVideo(String url) {
        Intent intent = new Intent(getActivity(), VideoActivityPIP.class);
        intent.putExtra("VideoUrl", url);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        AppPreferences.putString("needs_lock", "false");

    }


}
