/*
 * Shows a user's Facebook groups list in an embedded WebView and routes the links tapped inside
 * it. Each navigation is cleaned in shouldOverrideUrlLoading and passed to handleUrl. handleUrl
 * either lets the WebView load the link, opens another screen for pages, photos, message threads,
 * games or videos, or hands it to another app. The page-load callbacks toggle the loading view,
 * the refresh spinner and WebView visibility, and inject a cleaning script and theme styles, with
 * resourceLoadCount limiting how often this happens per page. onProgressChanged keeps historyIndex
 * current, and handleUrl reads it to decide whether to route at all; the chrome client shows page
 * dialogs natively and runs an image chooser whose result returns through onActivityResult.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalsarix.simple.app.pro.R;
import com.dalsarix.simple.app.pro.SimpleApplication;
import com.dalsarix.simple.app.pro.main.NewPageActivity;
import com.dalsarix.simple.app.pro.main.PhotoPage;
import com.dalsarix.simple.app.pro.main.VideoActivityPIP;
import com.dalsarix.simple.app.pro.webview.NestedWebview;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Objects;

public class FacebookWebFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set the first time setUserVisibleHint requests the groups page, so later visibility changes
     * leave the current page alone; swipe refresh reloads through onRefresh instead.
     */
    public boolean groupsLoaded;
    /**
     * Pending WebView file-chooser callback; onShowFileChooser stores it, and onActivityResult
     * answers and then clears it for request code 1.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Latest vertical scroll offset reported by the WebView; onRefresh resets it to 0.
     */
    public int scrollPosition = 0;
    /**
     * Counts resources loaded since the current page started. onPageStarted resets it to 0 and
     * onLoadResource stops counting at 11, which keeps its count-10 step to one run per page.
     */
    public int resourceLoadCount;
    /**
     * Application context set in onCreate and used for assets and theme colours; it is null until
     * onCreate runs, and the dialogs use the hosting activity instead.
     */
    public Context context;
    /**
     * Back-forward list index of the current entry, rewritten on every progress change; while it
     * is negative, handleUrl loads every URL in place. It starts at 0, and the photo-viewer branch
     * of handleUrl sets it to -1.
     */
    public int historyIndex = 0;
    /**
     * These views are bound in onCreateView and are null before it runs, which is why onPause,
     * onResume and setUserVisibleHint check nestedWebview.
     */
    public AppCompatTextView loadingview;
    public NestedWebview nestedWebview;
    public SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Reads the asset js/cleaning.js into a UTF-8 string on each call, and onLoadResource runs the
     * result for every resource. Returns null, after printing the stack trace, when the asset
     * can't be read.
     */
    public static String loadCleaningScript(FacebookWebFragment fragment) {
        if (fragment == null) {
            // throw null raises a NullPointerException, so a null fragment fails before any asset
            // access.
            throw null;
        }
        String script = null;
        try {
            InputStream stream = fragment.context.getAssets().open("js/cleaning.js");
            byte[] buffer = new byte[stream.available()];
            stream.read(buffer);
            stream.close();
            script = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return script;
    }

    /**
     * Decides what happens to a link tapped in the WebView and returns the value for
     * shouldOverrideUrlLoading. It returns false only in the three branches that load the URL in
     * this WebView and return early, and true otherwise, meaning the WebView must not load it.
     * Each true path either starts another screen, loads a rewritten URL itself, or does nothing;
     * exceptions thrown while routing are printed and also end in true.
     */
    public static boolean handleUrl(FacebookWebFragment fragment, WebView webView, String url) {
        Intent intent;
        if (fragment == null) {
            throw null;
        }

        // replace(url, "") swaps the whole URL for an empty string, which has no host, so the
        // routing below does nothing and true is returned, unless historyIndex is negative.
        if (url.endsWith("/null")) {
            url = url.replace(url, "");
        }
        // Strips the redirect-wrapper prefixes so the wrapped target URL is what gets classified;
        // nothing is percent-decoded here, so the target stays as it appeared in the query.
        if (url.startsWith("https://lm.facebook.com/l.php?u=")) {
            url = url.replace("https://lm.facebook.com/l.php?u=", "");
        }
        if (url.startsWith("https://m.facebook.com/flx/warn/?u=")) {
            url = url.replace("https://m.facebook.com/flx/warn/?u=", "");
        }
        // Holds exactly when historyIndex is negative, for example -1 from an empty history or
        // from the photo-viewer branch; the URL is then loaded in place and all routing is
        // skipped.
        if (fragment.historyIndex != 0 && (fragment.historyIndex < 0)) {
            if (webView != null) {
                webView.loadUrl(url);
            }
            return false;
        } else {
            try {
                // URLs without a host, such as the empty one, skip all routing and return true, so
                // nothing loads.
                if (Uri.parse(url).getHost() != null) {

                    // Hosts that are facebook.com or one of its subdomains are routed below; any
                    // other host goes to openExternalUrl.
                    if (isFacebookHost(Objects.requireNonNull(Uri.parse(url).getHost()))) {
                        if (!url.startsWith("https://video") && !url.contains(".mp4") && !url.contains(".avi") && !url.contains(".mkv")
                                && !url.contains(".wav") && !url.contains("/video_redirect/")) {
                            // Links carrying app schemes, or store, YouTube, phone or intent
                            // markers, go to an ACTION_VIEW intent instead.
                            if (!url.contains("market://") && !url.contains("mailto:") && !url.contains("play.google") && !url.contains("youtube")
                                    && !url.contains("tel:") && !url.contains("vid:") && !url.contains("intent:")) {
                                // The first match wins, so order matters: a "/thread/" URL
                                // containing "&_rdr" opens the page screen with "&_rdr" removed
                                // instead of a message thread.
                                if (url.contains("/story/graphql_permalink")) {
                                    intent = new Intent(fragment.getContext(), fragment.pageActivity()).putExtra("url", url);
                                    fragment.startActivity(intent);
                                } else if (url.contains("m.me/")) {
                                    // Rewrites m.me/ to the message-thread path before opening the
                                    // thread screen.
                                    AppUtils.openMessageThread(fragment.getActivity(), url.replace("m.me/", "m.facebook.com/messages/thread/"));
                                } else if (url.contains("&_rdr")) {
                                    intent = new Intent(fragment.getActivity(), fragment.pageActivity()).putExtra("url", url.replace("&_rdr", ""));
                                    fragment.startActivity(intent);
                                } else if (url.contains("/read/?tid=") || url.contains("/thread/") || url.contains("/messages/thread/")) {
                                    AppUtils.openMessageThread(fragment.getActivity(), url);
                                } else if (url.contains("/ufi/reaction/")) {
                                    intent = new Intent(fragment.getActivity(), fragment.pageActivity()).putExtra("url", url);
                                    fragment.startActivity(intent);
                                } else if (url.startsWith("https://www.facebook.com/") || url.startsWith("http://www.facebook.com/")) {
                                    url = url.replace("www.facebook.com", "m.facebook.com");
                                    if (webView != null) {
                                        webView.loadUrl(url);
                                    }
                                } else if (url.contains("/events/")) {
                                    intent = new Intent(fragment.getActivity(), fragment.pageActivity()).putExtra("url", url);
                                    fragment.startActivity(intent);

                                } else if (!url.contains("/photos/pcb.") && !url.contains("/photos/ms.c")) {
                                            // Links containing /photos?lst also open PhotoPage, in
                                            // the matching else below.
                                            if (!url.contains("/photos?lst")) {
                                                // The groups redirect page loads in this WebView and
                                                // returns false.
                                                if (url.contains("/groups/?_rdr")) {
                                                    if (webView != null) {
                                                        webView.loadUrl(url);
                                                    }
                                                    return false;
                                                } else if (!url.startsWith("simple:")) {
                                                    if (url.contains("/instantgames/play/")) {
                                                        AppUtils.openGamePage(fragment.getActivity(), url);
                                                    } else {
                                                        // (!photoset || !viewer) is false only when both
                                                        // substrings appear. For example,
                                                        // .../photos/a.123/456/ opens PhotoPage, while a
                                                        // /photos/a. URL that also has photoset and
                                                        // /photos/viewer/ goes to the viewer branch.
                                                        if (url.contains("/photo.php?") || ((url.contains("/photos/a.")) && (!url.contains("photoset") || !url.contains("/photos/viewer/")))) {
                                                            intent = new Intent(fragment.getActivity(), PhotoPage.class).putExtra("url", url);
                                                        } else if (url.contains("/photos/viewer/")) {
                                                            // Setting -1 makes the next handleUrl calls load in
                                                            // place as well, until onProgressChanged stores the
                                                            // real index.
                                                            fragment.historyIndex = -1;
                                                            webView.loadUrl(url);
                                                            return false;
                                                        } else {
                                                            // Any other Facebook link opens in the screen given
                                                            // by pageActivity.
                                                            intent = new Intent(fragment.getActivity(), fragment.pageActivity());
                                                            intent.putExtra("url", url);
                                                        }
                                                        fragment.startActivity(intent);
                                                    }
                                                }
                                     } else {
                                        intent = new Intent(fragment.getActivity(), PhotoPage.class).putExtra("url", url);
                                        fragment.startActivity(intent);
                                    }

                                } else {
                                    intent = new Intent(fragment.getActivity(), PhotoPage.class).putExtra("url", url);
                                    fragment.startActivity(intent);

                                }


                            } else {
                                // A missing handler app is printed and the call still returns
                                // true, so the tap does nothing.
                                try {
                                    fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }

                        } else if (url.contains("/video_redirect/?src=")) {
                            url = url.substring(url.indexOf("/video_redirect/?src="));
                            String videoUrl = url.replace("/video_redirect/?src=", "");
                            try {
                                videoUrl = URLDecoder.decode(videoUrl, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            intent = new Intent(fragment.getActivity(), VideoActivityPIP.class);
                            intent.putExtra("VideoUrl", videoUrl);
                            fragment.startActivity(intent);
                            // Stores "false" under needs_lock as the video screen opens;
                            // onShowFileChooser does the same before its chooser.
                            Prefs.putString("needs_lock", "false");

                        }


                    } else {
                        AppUtils.openExternalUrl(fragment.getActivity(), url);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Lower-cases with Locale.ROOT so the match ignores case without depending on the device
     * locale; the leading dot in ".facebook.com" keeps a host like notfacebook.com from matching.
     */
    private static boolean isFacebookHost(String host) {
        String lower = host.toLowerCase(Locale.ROOT);
        return lower.equals("facebook.com") || lower.endsWith(".facebook.com");
    }

    /**
     * The screen that the tab's page links open in.
     */
    public Class<?> pageActivity() {
        return NewPageActivity.class;
    }

    /**
     * Creates the fragment with an empty argument bundle.
     */
    @SuppressLint("HandlerLeak")
    public static FacebookWebFragment newInstance() {
        Bundle bundle = new Bundle();
        FacebookWebFragment fragment = new FacebookWebFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Handles only request code 1 while a chooser callback is pending; other results go to super.
     * On RESULT_OK with a data string the callback gets that one Uri, otherwise null, which the
     * WebView treats as a cancelled chooser. The field is then cleared so the next chooser starts
     * fresh.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != 1 || filePathCallback == null) {
            super.onActivityResult(requestCode, resultCode, intent);
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            String dataString = intent.getDataString();
            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
        }
        filePathCallback.onReceiveValue(results);
        filePathCallback = null;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        AppUtils.setupActivity(getActivity());
        // context is the application-wide context, not the activity; setupActivity has just run on
        // the hosting activity.
        context = SimpleApplication.appContext;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflates the layout, binds the views and configures the WebView. The WebView starts GONE
        // and becomes visible in onPageFinished or 500 ms after a title arrives.
        final View rootView = layoutInflater.inflate(R.layout.fragment_messages, viewGroup, false);

        rootView.findViewById(R.id.root).setBackgroundColor(AppUtils.getBackgroundColor(context));
        ((CardView) rootView.findViewById(R.id.card_notifications)).setCardBackgroundColor(AppUtils.getThemeBackgroundColor(context));
        swipeRefreshLayout = rootView.findViewById(R.id.frag_swipe);

        AppUtils.styleSwipeRefresh(swipeRefreshLayout, context);
        loadingview = rootView.findViewById(R.id.loading_fragment);
        swipeRefreshLayout.setOnRefreshListener(this);
        nestedWebview = rootView.findViewById(R.id.frag_webview);
        nestedWebview.setVisibility(View.GONE);
        nestedWebview.setBackgroundColor(AppUtils.getBackgroundColor(context));

        WebSettings settings = nestedWebview.getSettings();
        PermissionUtils.applyWebSettings(getActivity(), settings);
        // Exposes this fragment to page scripts as the JavaScript object getHTML, through which
        // they can call processVideo, the only @JavascriptInterface method here.
        nestedWebview.addJavascriptInterface(this, "getHTML");
        // Records each vertical scroll offset in scrollPosition.
        nestedWebview.setOnScrollChangedCallback((x, y) -> scrollPosition = y);
        nestedWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView webView, String url) {
                super.onLoadResource(webView, url);
                try {
                    if (nestedWebview != null) {
                        nestedWebview.evaluateJavascript(loadCleaningScript(FacebookWebFragment.this), null);
                    }
                    if (resourceLoadCount == 10) {
                        webView.setBackground(null);
                        swipeRefreshLayout.setRefreshing(false);
                        swipeRefreshLayout.setBackground(null);
                    }
                    if (resourceLoadCount < 5 || resourceLoadCount == 10) {
                        AppUtils.injectThemeStyles(context, webView);
                        AppUtils.applyThemeCss(context, webView);
                        AppUtils.applyPageFixes(nestedWebview);

                    }
                    if (resourceLoadCount <= 10) {
                        resourceLoadCount++;
                    }
                } catch (NullPointerException ignored) {} catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageCommitVisible(WebView webView, String url) {
                super.onPageCommitVisible(webView, url);
                if (webView != null) {
                    AppUtils.injectThemeStyles(context, webView);
                    AppUtils.applyThemeCss(context, webView);
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                try {
                    webView.setVisibility(View.VISIBLE);
                    loadingview.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    AppUtils.injectFacebookStyles(webView, url);
                    AppUtils.applyPageFixes(webView);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                try {
                    resourceLoadCount = 0;
                    webView.setVisibility(View.INVISIBLE);
                    loadingview.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setRefreshing(true);
                } catch (NullPointerException ignored) {} catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                String cleanedUrl;
                if (url.contains("l.facebook.com") || url.contains("lm.facebook.com") || url.contains("source=facebook.com&")) {
                    cleanedUrl = AppUtils.cleanUrl(url);
                } else {
                    cleanedUrl = url.contains("facebook.com") ? url : AppUtils.cleanUrl(url);
                }
                return handleUrl(FacebookWebFragment.this, webView, cleanedUrl);

            }
        });

        nestedWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                PermissionUtils.requestLocationPermission(getActivity());
                if (!PermissionUtils.hasLocationPermission(getActivity())) {
                    return;
                }
                callback.invoke(origin, true, false);
            }


            @Override
            public boolean onJsAlert(WebView webView, String url, String message, final JsResult jsResult) {
                try {
                    if (!Objects.requireNonNull(getActivity()).isDestroyed()) {

                        AlertDialog.Builder builder;
                        builder = new AlertDialog.Builder(getActivity());

                        builder.setTitle(R.string.app_name_pro);
                        builder.setMessage(message);
                        builder.setCancelable(true);
                        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                            jsResult.confirm();
                            dialog.dismiss();
                        });
                        builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
                            jsResult.cancel();
                            dialog.dismiss();
                        });
                        builder.setOnCancelListener(dialog -> jsResult.cancel());
                        builder.create().show();
                    }
                } catch (NullPointerException ignored) {} catch (Exception e) {
                    e.printStackTrace();
                }

                return true;
            }

            @Override
            public boolean onJsConfirm(WebView webView, String url, String message, final JsResult jsResult) {
                try {
                    if (!Objects.requireNonNull(getActivity()).isDestroyed()) {
                        AlertDialog.Builder builder;
                        builder = new AlertDialog.Builder(getActivity());

                        builder.setTitle(R.string.app_name_pro);
                        builder.setMessage(message);
                        builder.setCancelable(true);
                        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                            jsResult.confirm();
                            dialog.dismiss();
                        });
                        builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
                            jsResult.cancel();
                            dialog.dismiss();
                        });
                        builder.setOnCancelListener(dialog -> jsResult.cancel());
                        builder.create().show();
                    }
                } catch (NullPointerException ignored) {} catch (Exception e) {
                    e.printStackTrace();
                }

                return true;
            }

            @Override
            public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, final JsPromptResult jsPromptResult) {
                try {
                    if (!Objects.requireNonNull(getActivity()).isDestroyed()) {
                        AlertDialog.Builder builder;
                        builder = new AlertDialog.Builder(getActivity());

                        builder.setTitle(message);
                        builder.setCancelable(true);
                        final EditText input = new EditText(getActivity());
                        input.setText(defaultValue);
                        builder.setView(input);
                        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                            jsPromptResult.confirm(input.getText().toString());
                            dialog.dismiss();
                        });
                        builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
                            jsPromptResult.cancel();
                            dialog.dismiss();
                        });
                        builder.setOnCancelListener(dialog -> jsPromptResult.cancel());
                        builder.create().show();
                    }
                } catch (NullPointerException ignored) {} catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onProgressChanged(WebView webView, int progress) {
                super.onProgressChanged(webView, progress);
                try {
                    historyIndex = webView.copyBackForwardList().getCurrentIndex();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                try {
                    AppUtils.injectThemeStyles(context, nestedWebview);
                    AppUtils.applyThemeCss(context, nestedWebview);
                    AppUtils.applyPageFixes(nestedWebview);

                    new Handler().postDelayed(() -> nestedWebview.setVisibility(View.VISIBLE), 500);
                } catch (NullPointerException ignored) {} catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                if (!PermissionUtils.hasStoragePermission(getActivity())) {
                    PermissionUtils.requestStoragePermission(getActivity());
                    return false;
                }
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }
                filePathCallback = valueCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                Intent[] initialIntents = new Intent[0];
                Intent chooserIntent = IntentUtils.createIntentWithExtra(Intent.ACTION_CHOOSER, Intent.EXTRA_INTENT, intent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, FacebookWebFragment.this.getString(R.string.choose_image_video));
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, initialIntents);
                Prefs.putString("needs_lock", "false");
                FacebookWebFragment.this.startActivityForResult(chooserIntent, 1);
                return true;
            }
    });


    return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (nestedWebview != null) {
            nestedWebview.onPause();
            nestedWebview.pauseTimers();
        }
        super.onPause();
    }

    @Override
    public void onRefresh() {
        scrollPosition = 0;
        swipeRefreshLayout.setRefreshing(true);
        nestedWebview.loadUrl("https://m.facebook.com/groups_browse/your_groups/");
    }

    @Override
    public void onResume() {
        if (nestedWebview != null) {
            nestedWebview.onResume();
            nestedWebview.resumeTimers();
            }
        super.onResume();
    }

    @JavascriptInterface
    public void processVideo(String url) {
        AppUtils.openVideo(getActivity(), url);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisible() && isVisibleToUser) {
            if (!groupsLoaded) {
                if (nestedWebview != null) {
                    nestedWebview.loadUrl("https://m.facebook.com/groups_browse/your_groups/");

                }
                groupsLoaded = true;
            }
        }
    }

}
