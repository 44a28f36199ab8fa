/*
 * Runs the main tabbed screen of a client for a social network's mobile web pages. A four-position
 * bottom bar drives a pager whose swiping can be locked, and the toolbar offers search, messages,
 * an overflow card and an account sheet. Most actions either start another activity with a "url"
 * extra or load a page into the home tab's web view. handleIntent routes incoming intents (shared
 * media, shared text, "start" extras from notifications and view links), first from
 * onCreateOptionsMenu and later from onNewIntent. onResume starts a badge refresh loop that
 * onPause and onDestroy stop, and static fields let other classes reach this activity's views.
 */
package com.dalsarix.simple.app.pro.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalsarix.simple.app.pro.R;
import com.dalsarix.simple.app.pro.lock.LockActivity;
import com.dalsarix.simple.app.pro.lock.SimpleLock;
import com.dalsarix.simple.app.pro.services.NotificationService;
import com.dalsarix.simple.app.pro.shortcuts.Messages;
import com.dalsarix.simple.app.pro.shortcuts.Notifications;
import com.dalsarix.simple.app.pro.snow.SnowfallView;
import com.dalsarix.simple.app.pro.ui.CircularImageView;
import com.dalsarix.simple.app.pro.views.CustomViewPager;
import com.google.android.material.appbar.AppBarLayout;

import io.codetail.widget.RevealFrameLayout;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Objects;

import unnamed.NotificationScheduler;
import unnamed.Prefs;
import unnamed.UserInfoTask;
import unnamed.AccountListAdapter;
import unnamed.ChooserCallbacks;
import unnamed.DrawerActivity;
import unnamed.AppUtils;
import unnamed.AccountsDialogFragment;
import unnamed.TextFields;
import unnamed.CountsFetchTask;
import unnamed.TabPagerAdapter;
import unnamed.Analytics;
import unnamed.ChooserSettings;
import unnamed.SettingsBackup;
import unnamed.BadgeScheduler;
import unnamed.SearchReceiver;
import unnamed.ThemeColors;
import unnamed.MainSearchListener;
import unnamed.SearchShortcut;
import unnamed.HomeFragment;
import unnamed.MenuAnimationListener;
import unnamed.BottomNavMenu;
import unnamed.BadgeCounts;
import unnamed.ChatFragment;
import unnamed.PermissionUtils;
import unnamed.SessionManager;

/**
 * Acts as the single click listener for the toolbar, overflow card, search views and filter
 * checkboxes, all registered with this object; onClick chooses the action by view id.
 */
public class MainActivity extends DrawerActivity implements View.OnClickListener {
    /**
     * Static so helpers and fragments can set tabs and badges; each onCreate replaces it with the
     * newest instance's view.
     */
    @SuppressLint("StaticFieldLeak")
    public static AHBottomNavigation bottomNavigation;
    /**
     * Full-screen layer behind the overflow card. It is clickable only while the card is open, so
     * a tap outside the card reaches onClick and closes the card.
     */
    public FrameLayout menuHolder;
    /**
     * Assigned at the very start of onCreate, so it always points at the most recently created
     * instance, even after that instance is destroyed.
     */
    @SuppressLint("StaticFieldLeak")
    public static Activity activity;
    public static AppBarLayout appBar;
    public static String userId;

    /**
     * Returns the instance saved by the latest onCreate, or null if no instance has been created
     * yet.
     */
    public static Activity getActivity() {
        return activity;
    }

    public LinearLayout filterLayout;

    @SuppressLint("StaticFieldLeak")
    public static Toolbar toolbar;
    /**
     * recentTab and topStoriesTab are the two rows in the overflow card; their text, icon and
     * color are rewritten each time the card opens, based on the current tab.
     */
    public TextView searchLabel, recentTab, topStoriesTab;
    @SuppressLint("StaticFieldLeak")
    public static View fakeShadow;
    public ImageView messagesIcon;
    public CircularImageView userAvatar;
    /**
     * Toolbar badge for message counts; updateBadges changes it only when the messenger mode is
     * exactly "in_app_messages".
     */
    @SuppressLint("StaticFieldLeak")
    public static TextView friendBadge;
    public ProgressBar searchLoading;
    public ValueCallback<Uri[]> fileCallback;
    public static CustomViewPager viewPager;
    public CoordinatorLayout coordinatorLayout;
    public SearchView searchView;
    public RelativeLayout searchMore;
    public RelativeLayout searchHistoryButton;
    /**
     * Static pager adapter whose homeFragment and chatFragment fields are used for web view loads
     * and overflow actions. It is null until the first onCreate assigns it.
     */
    public static TabPagerAdapter pagerHelper;
    public SessionManager sessionManager;
    public ArrayList<SearchShortcut> searchHistory;
    @SuppressLint("StaticFieldLeak")
    public static CardView searchCard;
    public CardView mainMenuCard;
    public SnowfallView snowfallView;
    @SuppressLint("StaticFieldLeak")
    public static CardView mainSearchCard;
    /**
     * handleIntent overwrites this with the intent's EXTRA_STREAM list, which is null when no list
     * was sent; that null decides which branch handleIntent takes.
     */
    public static ArrayList<Uri> sharedStreams = new ArrayList<>();
    /**
     * Five result rows tied to positions 0 to 4 of the recent-search list; tapping row n opens
     * entry n.
     */
    public RelativeLayout searchItem0, searchItem1, searchItem2, searchItem3, searchItem4;
    public RevealFrameLayout searchLayout;
    /**
     * searchInitialized guards the one-time stub inflation. topNewsFirst starts from the
     * "top_news_first" preference and is flipped in memory by the text1 and text2 actions.
     * materialTheme is read once in onCreate.
     */
    public boolean searchInitialized = false, topNewsFirst, materialTheme;
    @SuppressLint("StaticFieldLeak")
    public static Uri sharedUri;
    /**
     * Set to true by openSharerPicture and the handleShared methods; nothing in this class sets it
     * back to false.
     */
    public static boolean sharing = false;
    /**
     * refreshHandler and refreshTask form the repeating badge refresh loop built in onResume and
     * removed in onPause and onDestroy.
     */
    public Handler refreshHandler;
    public Runnable refreshTask;
    /**
     * Non-null only while registered, between opening search and closeSearch.
     */
    public BroadcastReceiver searchReceiver;
    /**
     * Initial value only; updateSearchFilter replaces it with a filter-specific endpoint before
     * every search request.
     */
    public String searchUrl = "https://m.facebook.com/search/top/?q=";
    /**
     * Time in milliseconds of the last back press that reached the confirm-close branch; it starts
     * at 0, so the first press always shows the toast.
     */
    public long lastBackPress;
    public BottomNavMenu bottomNavHelper;
    /**
     * Gates onNewIntent. onDestroy sets it false so late intents are ignored, and
     * onCreateOptionsMenu sets it true after handling the launch intent.
     */
    public boolean created = true;

    @Override
    @SuppressLint({"SetJavaScriptEnabled"})
    public void onCreate(Bundle savedInstanceState) {
        // Published first so static callers see this instance while the rest of setup runs.
        activity = this;
        sessionManager = new SessionManager(this);
        boolean hasMessengerEnabled = Prefs.getInstance(this).getMessengerMode().contains("in_app_messages");
        // Read once; a later theme change in preferences has no effect until the activity is
        // created again.
        materialTheme = Prefs.getInstance(this).getThemeName().equals("materialtheme");
        // Runs before super.onCreate and setContentView, so any theme it applies is in place when
        // the layout inflates.
        AppUtils.applyTheme(this);
        AppUtils.syncAccounts(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        viewPager = findViewById(R.id.viewpager);
        // Starts on page 0 to match bottomNavigation.setCurrentItem(0) further down.
        viewPager.setCurrentItem(0);
        viewPager.setBackgroundColor(AppUtils.getBackgroundColor(this));
        // Only a logged-in session fetches the user id and starts UserInfoTask; otherwise userId
        // keeps its earlier static value.
        if (Prefs.isLoggedIn()) {
            userId = PermissionUtils.getUserId();
            UserInfoTask userInfoTask = new UserInfoTask(this);
            userInfoTask.execute();

        }
        friendBadge = findViewById(R.id.friend_badge);
        messagesIcon = findViewById(R.id.toolbar_messages);
        // Both external messenger modes get the alternative icon; any other value, including
        // "in_app_messages", gets the default icon.
        switch (Prefs.getInstance(this).getMessengerMode()) {
            case "messenger_app":
            case ("messenger_lite"):
                messagesIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_mess_more_alt));
                break;
            default:
                messagesIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_mess_more));
                break;
        }
        mainMenuCard = findViewById(R.id.main_menu);
        menuHolder = findViewById(R.id.menu_holder);
        menuHolder.setOnClickListener(this);
        // The holder starts non-clickable so touches pass through it until the overflow card is
        // opened.
        menuHolder.setClickable(false);
        menuHolder.setFocusable(false);
        @SuppressLint("WrongConstant") JobScheduler uploadJobScheduler =
                (JobScheduler) getSystemService("jobscheduler");
        toolbar = findViewById(R.id.main_toolbar);
        snowfallView = findViewById(R.id.snow);
        searchLabel = findViewById(R.id.toolbar_search);
        mainSearchCard = findViewById(R.id.search_card_main);
        userAvatar = findViewById(R.id.toolbar_drawer);
        recentTab = findViewById(R.id.text1);
        topStoriesTab = findViewById(R.id.text2);
        //set toolbar title
        setSupportActionBar(toolbar);

        // setSupportActionBar must run first; the null check covers a theme that supplies no
        // action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setTitle(null);
        }

        // Casting to MenuBuilder makes overflow items show their icons. If the toolbar menu is
        // another Menu type, the ClassCastException is caught and the icons stay hidden.
        try {
            ((MenuBuilder) toolbar.getMenu()).setOptionalIconsVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        coordinatorLayout = findViewById(R.id.coordinator_layout);
        coordinatorLayout.setBackgroundColor(AppUtils.getBackgroundColor(this));
        fakeShadow = findViewById(R.id.fake_shadow);
        // Uses the light shadow only for the material theme in day mode. `&` evaluates both sides
        // but gives the same result as `&&` for booleans.
        fakeShadow.setBackground(materialTheme & !AppUtils.isNightModeActive(this) ? ContextCompat.getDrawable(this, R.drawable.shadow_light) : ContextCompat.getDrawable(this, R.drawable.shadow));

        // Every view here sends its clicks to this activity's onClick, which chooses the action by
        // id.
        findViewById(R.id.toolbar_search).setOnClickListener(this);
        findViewById(R.id.toolbar_messages).setOnClickListener(this);
        findViewById(R.id.toolbar_market).setOnClickListener(this);
        findViewById(R.id.toolbar_drawer).setOnClickListener(this);
        findViewById(R.id.overflow_pokes).setOnClickListener(this);
        findViewById(R.id.overflow_online).setOnClickListener(this);
        findViewById(R.id.overflow_market).setOnClickListener(this);
        findViewById(R.id.overflow_close).setOnClickListener(this);
        findViewById(R.id.overflow_settings).setOnClickListener(this);
        findViewById(R.id.text1).setOnClickListener(this);
        findViewById(R.id.text2).setOnClickListener(this);

        bottomNavigation = findViewById(R.id.bottom_navigation);
        topNewsFirst = Prefs.getBoolean("top_news_first", false);

        // BottomNavMenu fills the bar from the bottom_navigation menu resource; its item order
        // sets the positions 0 to 3 used below.
        bottomNavHelper = new BottomNavMenu(this, R.menu.bottom_navigation);
        bottomNavHelper.populateNavigation(bottomNavigation);
        bottomNavigation.setTitleTypeface(Typeface.DEFAULT_BOLD);
        if (toolbar.getOverflowIcon() != null) {
            toolbar.getOverflowIcon().setVisible(false, false);
        }

        appBar = findViewById(R.id.main_appbar);
        // With "show_panels" on, the app bar starts flat; the tab listener then sets the elevation
        // again on every tab change.
        if (Prefs.getBoolean("show_panels", false)) {
            appBar.setTargetElevation(0);
            appBar.setElevation(getResources().getDimension(R.dimen.elevation_appbar_none));
        }
        // verticalOffset is 0 when the bar is fully expanded and negative as it scrolls away. For
        // example, -56 sets both translations to 56 px. While "lock_tabs" is on, the views keep
        // whatever translation they last had.
        appBar.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            if (!Prefs.getBoolean("lock_tabs", false)) {
                fakeShadow.setTranslationY(Math.round(-verticalOffset));
                bottomNavigation.setTranslationY(Math.round(-verticalOffset));
            }
        });

        // Night mode uses the theme color, the material theme uses white, and any other theme uses
        // the theme background color.
        bottomNavigation.setDefaultBackgroundColor(AppUtils.isNightModeActive(this) ? AppUtils.getThemeColor(this) : Prefs.getInstance(this).getThemeName().equals("materialtheme") ? ContextCompat.getColor(this, R.color.white) : AppUtils.getThemeBackgroundColor(this));
        AppUtils.styleBottomNav(this, bottomNavigation);
        bottomNavigation.setBehaviorTranslationEnabled(false);
        bottomNavigation.setNotificationBackgroundColor(ContextCompat.getColor(this, R.color.md_red_500));
        bottomNavigation.setForceTint(true);
        bottomNavigation.setCurrentItem(0);
        // The "tab_labels" preference chooses between titles that are always shown and icons only.
        bottomNavigation.setTitleState(Prefs.getBoolean("tab_labels", false) ? AHBottomNavigation.TitleState.ALWAYS_SHOW : AHBottomNavigation.TitleState.ALWAYS_HIDE);

        // A tab selection moves the pager with animation, expands the app bar and sets the
        // elevation for that tab. Reselecting the current tab (wasSelected) scrolls that tab to
        // the top. Returning true accepts the selection.
        bottomNavigation.setOnTabSelectedListener((position, wasSelected) -> {
            viewPager.setCurrentItem(position, true);
            appBar.setExpanded(true, true);

            switch (position) {
                // Tab 0 and tab 2 follow "show_panels": raised when it is off, flat when it is on.
                case 0:
                    if (!Prefs.getBoolean("show_panels", false)) {
                        appBar.setElevation(getResources().getDimension(R.dimen.elevation_appbar));

                    } else {
                        appBar.setElevation(getResources().getDimension(R.dimen.elevation_appbar_none));

                    }
                    if (wasSelected) {
                        pagerHelper.scrollTabToTop(0);
                    }
                    break;
                // Tab 1 is always flat, whatever the preferences say.
                case 1:
                    appBar.setElevation(getResources().getDimension(R.dimen.elevation_appbar_none));
                    if (wasSelected) {
                        pagerHelper.scrollTabToTop(1);
                    }
                    break;
                case 2:
                    if (!Prefs.getBoolean("show_panels", false)) {
                        appBar.setElevation(getResources().getDimension(R.dimen.elevation_appbar));
                    } else {
                        appBar.setElevation(getResources().getDimension(R.dimen.elevation_appbar_none));
                    }
                    // Opening tab 2 clears the notifications posted by NotificationService.
                    NotificationService.cancelNotifications(getApplicationContext());
                    if (wasSelected) {
                        pagerHelper.scrollTabToTop(2);
                    }
                    break;

                // Tab 3 is always raised.
                case 3:
                    appBar.setElevation(getResources().getDimension(R.dimen.elevation_appbar));
                    if (wasSelected) {
                        pagerHelper.scrollTabToTop(3);
                    }
                    break;
            }
            return true;
        });
        // Keeps every page within four positions of the current one alive, so pages 0 to 3 are
        // never torn down when switching tabs.
        viewPager.setOffscreenPageLimit(4);
        // The adapter is stored in the static pagerHelper that the tab listener and the web view
        // helpers read.
        pagerHelper = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerHelper);
        // Swiping between pages is locked unless "swipe_tabs" is on, so only the bottom bar
        // changes pages.
        if (!Prefs.getBoolean("swipe_tabs", false)) {
            viewPager.setSwipeLocked(Boolean.TRUE);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page changes, including swipes, are mirrored to the bottom bar so both always
                // show the same position.
                bottomNavigation.setCurrentItem(position, true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // The toolbar label fades out at 4000 ms and fades back in at 4900 ms with its text reset
        // to the search string. If "show_merge_new" is on, the merge prompt follows at 6500 ms.
        // These posts are never cancelled; only showMergeDialog checks whether the activity is
        // destroyed.
        new Handler().postDelayed(this::hideSearchLabel, 4000);
        new Handler().postDelayed(this::showSearchLabel, 4900);
        if (Prefs.getBoolean("show_merge_new", true)) {
            new Handler().postDelayed(this::showMergeDialog, 6500);
        }

    }

    /**
     * Offers three choices: OK and Cancel both turn "show_merge_new" off, while Export leaves it
     * on until a backup folder is picked or the permission result sets it again. The isDestroyed
     * check covers the delayed post from onCreate firing after the activity is gone.
     */
    public final void showMergeDialog() {
        if (!isDestroyed()) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(R.string.merging_about);
            alert.setPositiveButton(R.string.ok, (dialog, whichButton) -> Prefs.putBoolean("show_merge_new", false));
            alert.setNegativeButton(R.string.export, (dialog, whichButton) -> {
                // Without permission the export waits for onRequestPermissionsResult with request
                // code 1, which opens the export dialog once the permission is granted.
                if (!hasStoragePermission(MainActivity.this)) {
                    requestStoragePermission();
                } else {
                    showExportDialog();
                }
            });
            alert.setNeutralButton(R.string.cancel, (dialog, whichButton) -> Prefs.putBoolean("show_merge_new", false));
            alert.show();
        }
    }

    /**
     * Needs the search views to be inflated, since it touches them without null checks.
     * handleBackPress only calls it when searchCard exists and is visible.
     */
    public void closeSearch() {
        // Close the search screen
        Analytics.getInstance(this).getRequestQueue().cancelAll("searchQuery");
        // Makes both layers non-clickable first so the closing card stops catching taps.
        searchLayout.setClickable(false);
        searchCard.setClickable(false);

        AppUtils.revealAnimated(this, searchCard, searchLayout);

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. Clearing the field after unregistering lets a second close skip this step.
        if (searchReceiver != null) {
            unregisterReceiver(searchReceiver);
            searchReceiver = null;
        }

        try {
            // Restores the resize mode; opening search switched the window to pan.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Shows the toolbar search card again, which opening search hid, and clears the query
        // without submitting it.
        mainSearchCard.setVisibility(View.VISIBLE);
        searchView.setQuery("", false);

        //clean up any outstanding data from the searchView
        searchItem0.setVisibility(View.GONE);
        // Hides every result row and control so the next opening starts blank until a query of two
        // or more characters is typed.
        searchItem1.setVisibility(View.GONE);
        searchItem2.setVisibility(View.GONE);
        searchItem3.setVisibility(View.GONE);
        searchItem4.setVisibility(View.GONE);
        searchMore.setVisibility(View.GONE);
        searchHistoryButton.setVisibility(View.GONE);
        filterLayout.setVisibility(View.GONE);
        searchLoading.setVisibility(View.GONE);

    }


    /**
     * Static so other classes can call it without an instance. If pagerHelper is still null, the
     * NullPointerException is caught and printed and nothing reloads.
     */
    public static void reloadWebView() {
        try {
            HomeFragment homeFragment = pagerHelper.homeFragment;
            if (homeFragment != null && homeFragment.webView != null) {
                homeFragment.webView.reload();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @SuppressLint("SetJavaScriptEnabled")
    public void openSharer(String url) {
        // Passes the target address as the "url" extra; unlike openSharerPicture, it leaves the
        // sharing flag unchanged.
        Intent intent = new Intent(this, Sharer.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    public void openSharerPicture(String url) {
        // The media being shared reaches SharerPicture through the static sharedUri and
        // sharedStreams fields, not through this intent; only the address is put in the intent.
        sharing = true;
        Intent intent = new Intent(this, SharerPicture.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Handles the first case that applies: an open search, then an open overflow card, then a tab
     * other than 0, then closing. Closing needs two presses within 2000 ms when "confirm_close" is
     * on. Exceptions are printed, so a failing step leaves the screen unchanged.
     */
    public void handleBackPress() {
        try {
            if (searchCard != null && searchCard.getVisibility() == View.VISIBLE) {
                closeSearch();
                searchView.setQuery(null, false);
            } else if (mainMenuCard.getVisibility() == View.VISIBLE) {
                hideMenu();
            } else if (bottomNavigation.getCurrentItem() != 0) {
                bottomNavigation.setCurrentItem(0);
            } else if (Prefs.getBoolean("confirm_close", false)) {
                // Worked example: a press at 10000 ms shows the toast and stores 10000. A second
                // press at 11500 finishes, because 10000 + 2000 > 11500. A press at 12500 instead
                // shows the toast again and stores 12500.
                if (lastBackPress + 2000 > System.currentTimeMillis()) {
                    finish();
                } else {
                    AppUtils.makeToast(this, getString(R.string.close_simple), false).show();
                }
                lastBackPress = System.currentTimeMillis();
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the activity only closes through the finish
        // calls in handleBackPress. Any exception here is discarded.
        try {
            // Expands the app bar on every back press before deciding what the press does.
            appBar.setExpanded(true, true);
            if (bottomNavigation.getCurrentItem() != 0 || bottomNavigation.getCurrentItem() == 0) {
                handleBackPress();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onClick(View view) {
        //control all click events
        Intent intent;
        String pageUrl;
        // After the switch nothing else runs, so `return` and `break` have the same effect in
        // every case.
        switch (view.getId()) {
            // The logout confirmation is offered only when the device reports a connection;
            // offline, a no-network toast is shown instead.
            case R.id.simple_user_logout:
                if (AppUtils.isConnected(this)) {
                    try {
                        if (!isDestroyed()) {
                            AlertDialog.Builder logoutDialog = new AlertDialog.Builder(MainActivity.this);
                            logoutDialog.setTitle(getResources().getString(R.string.end));
                            logoutDialog.setMessage(getResources().getString(R.string.logout_message));
                            // Clears the session, cancels scheduled notification work if it was
                            // on, flags that a login is needed, logs out, and then kills this
                            // app's own process. Any exception skips the remaining steps,
                            // including the kill.
                            logoutDialog.setPositiveButton(R.string.ok, (dialog, which) -> {
                                //noinspection EmptyCatchBlock
                                try {
                                    AppUtils.clearSession();
                                    if (Prefs.getBoolean("enable_notifications", false)) {
                                        NotificationScheduler notificationScheduler = new NotificationScheduler(MainActivity.this);
                                        notificationScheduler.cancelNotifications();
                                    }
                                    sessionManager.setNeedsLogin(true);
                                    AppUtils.logOut(getApplicationContext());
                                    Toast.makeText(MainActivity.this, R.string.logged_out, Toast.LENGTH_SHORT).show();
                                    Process.killProcess(Process.myPid());
                                } catch (Exception ignored) {
                                }
                            });
                            logoutDialog.setNeutralButton(R.string.cancel, null);
                            logoutDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast toast = AppUtils.makeToast(MainActivity.this, getString(R.string.no_network), false);
                    toast.show();
                }
                return;
            // The account sheet needs a connection and a stored non-empty "user_name"; without the
            // name, a "getting accounts" toast is shown instead.
            case R.id.toolbar_drawer:
                if (AppUtils.isConnected(this)) {
                    if (!Prefs.getString("user_name", "").isEmpty()) {
                        AppUtils.syncAccounts(MainActivity.this);

                        if (!isDestroyed()) {
                            // Lists the users stored in Prefs, with the current user id passed to
                            // the adapter. accountAdapter, menuDialog and the dismiss, cancel and
                            // button handlers are declared outside this class.
                            ArrayList<TextFields> users = Prefs.getUsers();
                            accountAdapter = new AccountListAdapter(this, users, PermissionUtils.getUserId());
                            @SuppressLint("InflateParams") View menuView = getLayoutInflater().inflate(R.layout.custom_bottomsheet, null);
                            RecyclerView recyclerView = menuView.findViewById(R.id.recycler_users);
                            recyclerView.setLayoutManager(new LinearLayoutManager(this));
                            recyclerView.setAdapter(accountAdapter);
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);

                            alertDialog.setCancelable(true);
                            alertDialog.setView(menuView);
                            menuDialog = alertDialog.create();
                            if (menuDialog != null) {
                                // Replaces the dialog window background with the card drawable;
                                // requireNonNull throws if the dialog has no window.
                                Objects.requireNonNull(menuDialog.getWindow()).setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.ic_card_accounts));

                                menuDialog.setOnDismissListener(this::onAccountDismiss);

                                menuDialog.setOnCancelListener(this::onSwitchDismiss);

                            }

                            Button privacyBtn = menuView.findViewById(R.id.policy_button);
                            Button termsBtn = menuView.findViewById(R.id.terms_button);
                            privacyBtn.setOnClickListener(this::onPrivacyPolicyClick);

                            termsBtn.setOnClickListener(this::onTermsClick);

                            LinearLayout thirdItem = menuView.findViewById(R.id.user_add);
                            thirdItem.setOnClickListener(v -> onSwitchAccountClick(MainActivity.this, thirdItem, v));

                            LinearLayout forthItem = menuView.findViewById(R.id.face_settings);
                            forthItem.setOnClickListener(v -> onSettingsItemClick(forthItem, v));

                            ImageView brand = menuView.findViewById(R.id.brand);
                            brand.setOnClickListener(v -> onDeveloperPageClick(brand, v));
                            menuDialog.show();
                        }
                    } else {
                        Toast toast = AppUtils.makeToast(MainActivity.this, getString(R.string.getting_accounts), true);
                        toast.show();
                    }
                } else {
                    Toast toast = AppUtils.makeToast(MainActivity.this, getString(R.string.no_network), false);
                    toast.show();
                    return;
                }

                break;
            // A tap on the dim holder outside the overflow card closes the card.
            case R.id.menu_holder:
                hideMenu();
                break;
            // The four filter checkboxes work like a radio group: clicking one unchecks the other
            // three, and the current query runs again so updateSearchFilter picks the new
            // endpoint. Clicking a checked box unchecks it, which leaves all four unchecked and
            // falls back to the top search.
            case R.id.filter_people_check:
                ((AppCompatCheckBox) findViewById(R.id.filter_pages_check)).setChecked(false);
                ((AppCompatCheckBox) findViewById(R.id.filter_events_check)).setChecked(false);
                ((AppCompatCheckBox) findViewById(R.id.filter_groups_check)).setChecked(false);

                //Update the search URL
                performSearch(searchView.getQuery().toString());
                return;
            case R.id.filter_pages_check:

                ((AppCompatCheckBox) findViewById(R.id.filter_people_check)).setChecked(false);
                ((AppCompatCheckBox) findViewById(R.id.filter_events_check)).setChecked(false);
                ((AppCompatCheckBox) findViewById(R.id.filter_groups_check)).setChecked(false);

                performSearch(searchView.getQuery().toString());
                return;

            case R.id.filter_events_check:
                ((AppCompatCheckBox) findViewById(R.id.filter_people_check)).setChecked(false);
                ((AppCompatCheckBox) findViewById(R.id.filter_pages_check)).setChecked(false);
                ((AppCompatCheckBox) findViewById(R.id.filter_groups_check)).setChecked(false);

                performSearch(searchView.getQuery().toString());
                return;
            case R.id.filter_groups_check:
                ((AppCompatCheckBox) findViewById(R.id.filter_people_check)).setChecked(false);
                ((AppCompatCheckBox) findViewById(R.id.filter_pages_check)).setChecked(false);
                ((AppCompatCheckBox) findViewById(R.id.filter_events_check)).setChecked(false);

                //Update the search URL
                performSearch(searchView.getQuery().toString());
                return;
            // Opens the overflow card. The two rows at the top change meaning with the current
            // tab, and "show_panels" hides them on every tab.
            case R.id.toolbar_market:
                Animation menuAnimation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.grow_menu);
                menuAnimation.setAnimationListener(new MenuAnimationListener(this));
                // On tab 0 the rows choose the feed order. The current choice is drawn in the
                // theme text color and its top icon is tinted; the other row uses m_color.
                if (bottomNavigation.getCurrentItem() == 0) {
                    if (!Prefs.getBoolean("show_panels", false)) {
                        recentTab.setText(R.string.most_recent);
                        topStoriesTab.setText(R.string.top_stories);
                        recentTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_news, 0, 0);
                        topStoriesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_top_stories, 0, 0);
                        findViewById(R.id.lin_border).setVisibility(View.VISIBLE);
                        findViewById(R.id.lin_bottom).setVisibility(View.VISIBLE);
                        if (topNewsFirst) {
                            topStoriesTab.setTextColor(getTextColor(this));
                            recentTab.setTextColor(ContextCompat.getColor(this, R.color.m_color));
                            // getCompoundDrawables returns left, top, right and bottom, so index 1
                            // is the top icon set just above.
                            if (topStoriesTab.getCompoundDrawables()[1] != null)
                                topStoriesTab.getCompoundDrawables()[1].setColorFilter(getTextColor(this), PorterDuff.Mode.SRC_ATOP);

                        } else {
                            recentTab.setTextColor(getTextColor(this));
                            topStoriesTab.setTextColor(ContextCompat.getColor(this, R.color.m_color));
                            if (recentTab.getCompoundDrawables()[1] != null)
                                recentTab.getCompoundDrawables()[1].setColorFilter(getTextColor(this), PorterDuff.Mode.SRC_ATOP);

                        }

                    } else {
                        findViewById(R.id.lin_border).setVisibility(View.GONE);
                        findViewById(R.id.lin_bottom).setVisibility(View.GONE);
                    }
                } else if (bottomNavigation.getCurrentItem() == 2) {
                    if (!Prefs.getBoolean("show_panels", false)) {

                        findViewById(R.id.lin_border).setVisibility(View.VISIBLE);
                        findViewById(R.id.lin_bottom).setVisibility(View.VISIBLE);
                        recentTab.setText(R.string.mark_all_read);
                        topStoriesTab.setText(R.string.notify_settings);
                        recentTab.setTextColor(ContextCompat.getColor(this, R.color.m_color));
                        topStoriesTab.setTextColor(ContextCompat.getColor(this, R.color.m_color));
                        recentTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_mark_all, 0, 0);
                        topStoriesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_settings, 0, 0);
                        if (recentTab.getCompoundDrawables()[1] != null)
                            recentTab.getCompoundDrawables()[1].setColorFilter(ContextCompat.getColor(this, R.color.m_color), PorterDuff.Mode.SRC_ATOP);
                        if (topStoriesTab.getCompoundDrawables()[1] != null)
                            topStoriesTab.getCompoundDrawables()[1].setColorFilter(ContextCompat.getColor(this, R.color.m_color), PorterDuff.Mode.SRC_ATOP);

                    } else {
                        findViewById(R.id.lin_border).setVisibility(View.GONE);
                        findViewById(R.id.lin_bottom).setVisibility(View.GONE);
                    }
                } else {
                    findViewById(R.id.lin_border).setVisibility(View.GONE);
                    findViewById(R.id.lin_bottom).setVisibility(View.GONE);
                }
                // Making the holder clickable is what routes a tap outside the card to the
                // menu_holder case.
                mainMenuCard.startAnimation(menuAnimation);
                menuHolder.setClickable(true);
                menuHolder.setFocusable(true);
                menuHolder.setSoundEffectsEnabled(false);
                break;
            // The card is hidden before the connection check, so it closes even when the toast
            // appears instead.
            case R.id.overflow_market:
                hideMenu();
                if (AppUtils.isConnected(this)) {
                    intent = new Intent(this, MarketPlaceActivity.class);
                    intent.putExtra("url", "https://m.facebook.com/marketplace");
                    startActivity(intent);
                } else {
                    Toast toast = AppUtils.makeToast(MainActivity.this, getString(R.string.no_network), false);
                    toast.show();

                }
                break;
            case R.id.overflow_pokes:
                hideMenu();
                if (AppUtils.isConnected(this)) {
                    pageUrl = "https://m.facebook.com/pokes";
                    openPage(pageUrl);

                } else {
                    Toast toast = AppUtils.makeToast(MainActivity.this, getString(R.string.no_network), false);
                    toast.show();
                    return;
                }
                break;
            case R.id.overflow_online:
                hideMenu();
                if (AppUtils.isConnected(this)) {
                    pageUrl = "https://m.facebook.com/buddylist";
                    openPage(pageUrl);

                } else {
                    Toast toast = AppUtils.makeToast(MainActivity.this, getString(R.string.no_network), false);
                    toast.show();
                    return;
                }
                break;
            // finishAndRemoveTask takes the task out of recents and System.exit then ends the
            // process, so the break after it is never reached.
            case R.id.overflow_close:
                hideMenu();
                finishAndRemoveTask();
                System.exit(0);
                break;
            case R.id.overflow_settings:
                hideMenu();
                intent = new Intent(MainActivity.this, SettingsActivity.class);
                startActivity(intent);
                break;
            // The action depends on the current tab. Tab 0 loads the "most recent" feed into the
            // home web view and highlights that row. Tab 2 asks the chat fragment to mark
            // everything read. Other tabs only close the card.
            case R.id.text1:
                hideMenu();
                if (AppUtils.isConnected(this)) {
                    if (bottomNavigation.getCurrentItem() == 0) {
                        HomeFragment homeFragment = pagerHelper.homeFragment;
                        if (homeFragment != null && homeFragment.webView != null) {
                            homeFragment.webView.loadUrl("https://m.facebook.com/home.php?sk=h_chr");
                        }
                        // Changed in memory only; the next onCreate reads "top_news_first" from
                        // preferences again.
                        topNewsFirst = false;
                        recentTab.setTextColor(getTextColor(this));
                        topStoriesTab.setTextColor(ContextCompat.getColor(this, R.color.m_color));
                    } else if (bottomNavigation.getCurrentItem() == 2) {
                        ChatFragment chatFragment = pagerHelper.chatFragment;
                        if (chatFragment != null) {
                            chatFragment.markAllRead();
                        }
                        recentTab.setTextColor(ContextCompat.getColor(this, R.color.m_color));
                    }

                } else {
                    Toast toast = AppUtils.makeToast(MainActivity.this, getString(R.string.no_network), false);
                    toast.show();
                    return;
                }
                break;
            // Mirrors text1: tab 0 loads the top-stories feed and highlights that row, and tab 2
            // opens the chat fragment's settings.
            case R.id.text2:
                hideMenu();
                if (AppUtils.isConnected(this)) {
                    if (bottomNavigation.getCurrentItem() == 0) {
                        HomeFragment homeFragment = pagerHelper.homeFragment;
                        if (homeFragment != null && homeFragment.webView != null) {
                            homeFragment.webView.loadUrl("https://m.facebook.com/home.php?sk=h_nor");
                        }
                        topNewsFirst = true;
                        recentTab.setTextColor(ContextCompat.getColor(this, R.color.m_color));
                        topStoriesTab.setTextColor(getTextColor(this));
                    } else if (bottomNavigation.getCurrentItem() == 2) {
                        ChatFragment chatFragment = pagerHelper.chatFragment;
                        if (chatFragment != null) {
                            chatFragment.openSettings();
                        }
                    }

                } else {
                    Toast toast = AppUtils.makeToast(MainActivity.this, getString(R.string.no_network), false);
                    toast.show();
                    return;
                }
                break;
            // How messages open is left to AppUtils.openMessenger; offline, only a toast is shown.
            case R.id.toolbar_messages:
                if (AppUtils.isConnected(this)) {
                    AppUtils.openMessenger(MainActivity.this);
                } else {
                    Toast toast = AppUtils.makeToast(MainActivity.this, getString(R.string.no_network), false);
                    toast.show();

                }
                break;
            // Opening search needs a connection; offline, a toast is shown and the search views
            // stay uninflated.
            case R.id.toolbar_search:
                if (!AppUtils.isConnected(this)) {
                    Toast toast = AppUtils.makeToast(MainActivity.this, getString(R.string.no_network), false);
                    toast.show();
                    return;

                }
                // Search was clicked

                if (!searchInitialized) {

                    // Inflate the ViewStub
                    ViewStub viewStub = findViewById(R.id.stub_search);
                    viewStub.inflate();

                    searchLayout = findViewById(R.id.search_layout);
                    searchLayout.setOnClickListener(this);

                    searchCard = findViewById(R.id.search_card);
                    searchView = findViewById(R.id.search_view);
                    // MainSearchListener receives query text changes for this activity.
                    searchView.setOnQueryTextListener(new MainSearchListener(this));
                    findViewById(R.id.search_back).setOnClickListener(this);
                    filterLayout = findViewById(R.id.filter_layout);
                    searchLoading = findViewById(R.id.search_loading);
                    AppUtils.tintProgressBar(this, searchLoading);
                    searchItem0 = findViewById(R.id.search_item0);
                    searchItem0.setOnClickListener(this);
                    searchItem1 = findViewById(R.id.search_item1);
                    searchItem1.setOnClickListener(this);
                    searchItem2 = findViewById(R.id.search_item2);
                    searchItem2.setOnClickListener(this);
                    searchItem3 = findViewById(R.id.search_item3);
                    searchItem3.setOnClickListener(this);
                    searchItem4 = findViewById(R.id.search_item4);
                    searchItem4.setOnClickListener(this);
                    searchMore = findViewById(R.id.search_more);
                    searchHistoryButton = findViewById(R.id.search_history);
                    searchMore.setOnClickListener(this);
                    searchHistoryButton.setOnClickListener(this);

                    //Set the onClick events for the click-able filter checkboxes
                    findViewById(R.id.filter_people_check).setOnClickListener(this);
                    findViewById(R.id.filter_pages_check).setOnClickListener(this);
                    findViewById(R.id.filter_events_check).setOnClickListener(this);
                    findViewById(R.id.filter_groups_check).setOnClickListener(this);

                    searchInitialized = true;
                }

                //make the shadow search appear
                mainSearchCard.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
                searchLayout.setClickable(true);
                searchCard.setClickable(true);
                // setIconified(false) expands the SearchView into its editable state.
                searchView.setIconified(false);
                ((AutoCompleteTextView) ((LinearLayout) ((LinearLayout) ((LinearLayout) searchView.getChildAt(0)).getChildAt(2)).getChildAt(1)).getChildAt(0)).setTextSize(16f);
                // Filters stay hidden until performSearch gets a query of two or more characters.
                filterLayout.setVisibility(View.GONE);
                AppUtils.revealView(this, searchCard);

                try {
                    // A fresh receiver for the "onSearchFetched" action is registered on each
                    // opening and unregistered by closeSearch. A RuntimeException here is
                    // discarded; other exceptions show a toast.
                    searchReceiver = new SearchReceiver(this);
                    this.registerReceiver(searchReceiver, new IntentFilter("onSearchFetched"));
                } catch (RuntimeException ignored) {
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "Network error", Toast.LENGTH_SHORT).show();
                }

                try {
                    // Pan mode shifts the window above the keyboard instead of resizing it while
                    // search is open.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;


            // Both the back arrow and a tap on the layout around the card close search the same
            // way.
            case R.id.search_back:
                // Close the search screen
                closeSearch();
                break;

            case R.id.search_layout:
                // Close the search screen
                closeSearch();
                break;

            // Closes search, then opens the recent search at the row's index. With fewer saved
            // searches, for example three saved and row 3 tapped, get(3) throws
            // IndexOutOfBoundsException, which is printed, and nothing opens.
            case R.id.search_item0:
                closeSearch();
                try {
                    String url = Prefs.getRecentSearches().get(0).getFullUrl();

                    openPage(url);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (Exception ignored) {
                }
                break;
            case R.id.search_item1:

                closeSearch();
                try {
                    String url = Prefs.getRecentSearches().get(1).getFullUrl();

                    openPage(url);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (Exception ignored) {
                }
                break;
            case R.id.search_item2:
                closeSearch();
                try {
                    String url = Prefs.getRecentSearches().get(2).getFullUrl();

                    openPage(url);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (Exception ignored) {
                }
                break;
            case R.id.search_item3:
                closeSearch();
                try {
                    String url = Prefs.getRecentSearches().get(3).getFullUrl();

                    openPage(url);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (Exception ignored) {
                }
                break;
            case R.id.search_item4:
                closeSearch();
                try {
                    String url = Prefs.getRecentSearches().get(4).getFullUrl();

                    openPage(url);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (Exception ignored) {
                }
                break;
            // Uri.encode escapes the query before it is appended, so "a b" becomes "a%20b". The
            // query is read before closeSearch clears it, which is why openPage comes first.
            case R.id.search_more:
                // Search for the query with facebook.com/search
                // Close the search card
                String encodedQuery = "https://m.facebook.com/search/top/?q=";

                encodedQuery += Uri.encode(searchView.getQuery().toString());

                openPage(encodedQuery);
                closeSearch();

                break;

            // Builds the activity-log address from the current user id; a null id becomes the text
            // "null" through string concatenation.
            case R.id.search_history:
                // Go to search history page
                String url_history = "https://m.facebook.com/" + PermissionUtils.getUserId() + "/allactivity?log_filter=search";

                openPage(url_history);
                closeSearch();
                break;
        }
    }

    /**
     * The first checked box wins, in the order people, pages, events, groups; with none checked
     * the top search is used. Because onClick keeps at most one box checked, the order rarely
     * matters.
     */
    public final void updateSearchFilter() {
        searchUrl = ((AppCompatCheckBox) findViewById(R.id.filter_people_check)).isChecked() ? "https://mbasic.facebook.com/search/people/?q=" : ((AppCompatCheckBox) findViewById(R.id.filter_pages_check)).isChecked() ? "https://mbasic.facebook.com/search/pages/?q=" : ((AppCompatCheckBox) findViewById(R.id.filter_events_check)).isChecked() ? "https://mbasic.facebook.com/search/events/?q=" : ((AppCompatCheckBox) findViewById(R.id.filter_groups_check)).isChecked() ? "https://mbasic.facebook.com/search/groups/?q=" : "https://mbasic.facebook.com/search/top/?q=";

    }

    @SuppressLint("SetTextI18n")
    public void performSearch(String query) {
        //perform search with the specified query
        try {


            if (query.length() > 1) {
                updateSearchFilter();
                // Passes the filter endpoint and the raw query to AppUtils.fetchUrlVolley; the
                // loading bar stays visible until other code hides it.
                AppUtils.fetchUrlVolley(MainActivity.this, searchUrl, query);

                searchLoading.setVisibility(View.VISIBLE);
                //Make all the layout that was invisible visible again
                filterLayout.setVisibility(View.VISIBLE);
                searchMore.setVisibility(View.VISIBLE);
                searchHistoryButton.setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.search_more_title)).setText(getResources().getString(R.string.see_more_results) + " " + query);
            } else {
                // clear all the items and make any markings go away
                Analytics.getInstance(this).getRequestQueue().cancelAll("searchQuery");
                searchLoading.setVisibility(View.GONE);
                searchItem0.setVisibility(View.GONE);
                searchItem1.setVisibility(View.GONE);
                searchItem2.setVisibility(View.GONE);
                searchItem3.setVisibility(View.GONE);
                searchItem4.setVisibility(View.GONE);
                searchMore.setVisibility(View.GONE);
                searchHistoryButton.setVisibility(View.GONE);
                filterLayout.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //Main menu options
        switch (item.getItemId()) {
            case R.id.main_market:
                Intent intent = new Intent(this, MarketPlaceActivity.class);
                intent.putExtra("url", "https://m.facebook.com/marketplace");
                startActivity(intent);
                break;
            case R.id.main_online:
                String pageUrl = "https://m.facebook.com/buddylist";
                openPage(pageUrl);
                break;
            case R.id.main_pins:
                intent = new Intent(this, PinsActivity.class);
                startActivity(intent);
                break;
            case R.id.main_settings:
                intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.main_accounts:
                // The accounts dialog is shown through the support fragment manager under the tag
                // "TAG".
                DialogFragment accountsFragment = new AccountsDialogFragment();
                if (getFragmentManager() != null)
                    accountsFragment.show(getSupportFragmentManager(), "TAG");
                break;
            case R.id.main_close:
                finishAndRemoveTask();
                System.exit(0);
                break;
            // Offers two destructive choices. "Log out" does the full logout and kills the
            // process. "Clear all" clears the session, refreshes the bar widget and calls
            // logOut(null), but keeps the process alive, does not flag a new login and catches
            // only NullPointerException.
            case R.id.main_logout:
                try {
                    if (!isDestroyed()) {
                        AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(MainActivity.this);
                        alertDialog1.setTitle(getResources().getString(R.string.end));
                        alertDialog1.setMessage(getResources().getString(R.string.logout_message));
                        alertDialog1.setPositiveButton(R.string.log_out, (dialog, which) -> {

                            //noinspection EmptyCatchBlock
                            try {
                                AppUtils.clearSession();
                                if (Prefs.getBoolean("enable_notifications", false)) {
                                    NotificationScheduler notificationScheduler = new NotificationScheduler(this);
                                    notificationScheduler.cancelNotifications();

                                }
                                if (Prefs.getBoolean("enable_bar_widget", false)) {
                                    AppUtils.updateBarWidget(MainActivity.this);

                                }
                                sessionManager.setNeedsLogin(true);
                                AppUtils.logOut(getApplicationContext());
                                Toast.makeText(MainActivity.this, R.string.logged_out, Toast.LENGTH_SHORT).show();
                                Process.killProcess(Process.myPid());
                            } catch (Exception ignored) {
                            }
                        });
                        alertDialog1.setNegativeButton(R.string.clear_all, (dialog, which) -> {
                            try {
                                AppUtils.clearSession();
                                if (Prefs.getBoolean("enable_bar_widget", false)) {
                                    AppUtils.updateBarWidget(MainActivity.this);

                                }
                                Toast.makeText(MainActivity.this, R.string.logged_out, Toast.LENGTH_SHORT).show();
                                AppUtils.logOut(null);

                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        });
                        alertDialog1.setNeutralButton(R.string.cancel, null);
                        alertDialog1.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // Cleared before anything else so an intent delivered during teardown is ignored by
        // onNewIntent.
        created = false;
        // Stops the badge loop so no further posts reach a destroyed activity.
        if (refreshTask != null && refreshHandler != null) {
            refreshHandler.removeCallbacks(refreshTask);
        }
        finish();
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents that arrive while the activity is alive are routed like the launch intent.
        if (created) {
            handleIntent(intent);
        }
    }

    public void openPage(String url) {
        // Starts NewPageActivity with the address as its "url" extra; this is the common path for
        // the overflow, search and "start" extra pages.
        Intent intent = new Intent(this, NewPageActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    public void loadUrl(String url) {
        // Switches to tab 0 and loads the address only when the home fragment and its web view
        // exist; otherwise the call does nothing.
        HomeFragment homeFragment = pagerHelper.homeFragment;
        if (homeFragment != null && homeFragment.webView != null) {
            bottomNavigation.setCurrentItem(0);
            homeFragment.webView.loadUrl(url);
        }
    }


    public final void requestStoragePermission() {
        // Request code 1 is the one onRequestPermissionsResult checks.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // An empty result array, as when the request is interrupted, counts as a denial.
            // Denial sets "show_merge_new" back to true so the merge prompt returns on a later
            // launch.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted, show the export dialog
                showExportDialog();
            } else {
                Prefs.putBoolean("show_merge_new", true);

                AppUtils.makeToast(MainActivity.this, getResources().getString(R.string.permission_denied), true).show();
            }
        }
    }

    /**
     * Static, so it works with any activity; it reports only the current grant state and never
     * asks for permission.
     */
    public static boolean hasStoragePermission(Activity activity) {
        // Check if the app has already been granted the WRITE_EXTERNAL_STORAGE permission
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Builds a color scheme and the chooser settings, then shows a folder picker. The picked
     * folder receives the settings backup as "simple.sfb".
     */
    public final void showExportDialog() {
        ChooserSettings settings = new ChooserSettings();
        // Define the colors to use for the dialog
        int[] colors;

        // Determine which color scheme to use based on the current theme
        if (Prefs.getBoolean("auto_night", false) && AppUtils.isNightModeActive(this)) {
            // The resource array is loaded and then changed in place. Entries up to index 14 are
            // written, so the array needs at least 15 items or an ArrayIndexOutOfBoundsException
            // follows.
            colors = getResources().getIntArray(ThemeColors.default_dark);
            colors[0] = ContextCompat.getColor(this, R.color.black);
            colors[5] = ContextCompat.getColor(this, R.color.white);
            colors[2] = ContextCompat.getColor(this, R.color.dcP);
            colors[1] = ContextCompat.getColor(this, R.color.white);
            colors[3] = ContextCompat.getColor(this, R.color.white);
            colors[4] = ContextCompat.getColor(this, R.color.white);
            colors[14] = ContextCompat.getColor(this, R.color.black);
            colors[7] = ContextCompat.getColor(this, R.color.dcP);
            colors[12] = ContextCompat.getColor(this, R.color.dcP);
            colors[11] = ContextCompat.getColor(this, R.color.white);
            colors[6] = ContextCompat.getColor(this, R.color.md_grey_500);
            colors[8] = ContextCompat.getColor(this, R.color.white);
        } else {
            String theme = Prefs.getInstance(this).getThemeName();
            switch (theme) {

                // Dracula uses the theme color for entries 0 and 14 and the custom color for entry
                // 12; the other entries match the dark theme.
                case "draculatheme":
                    colors = getResources().getIntArray(ThemeColors.default_dark);
                    colors[0] = AppUtils.getThemeColor(this);
                    colors[5] = ContextCompat.getColor(this, R.color.white);
                    colors[2] = ContextCompat.getColor(this, R.color.darcula);
                    colors[1] = ContextCompat.getColor(this, R.color.white);
                    colors[3] = ContextCompat.getColor(this, R.color.white);
                    colors[4] = ContextCompat.getColor(this, R.color.white);
                    colors[14] = AppUtils.getThemeColor(this);
                    colors[7] = ContextCompat.getColor(this, R.color.dark);
                    colors[12] = AppUtils.getCustomColor(this);
                    colors[11] = ContextCompat.getColor(this, R.color.white);
                    colors[6] = ContextCompat.getColor(this, R.color.md_grey_500);
                    colors[8] = ContextCompat.getColor(this, R.color.white);
                    break;
                case "darktheme":
                    colors = getResources().getIntArray(ThemeColors.default_dark);
                    colors[0] = ContextCompat.getColor(this, R.color.black);
                    colors[5] = ContextCompat.getColor(this, R.color.white);
                    colors[2] = ContextCompat.getColor(this, R.color.dcP);
                    colors[1] = ContextCompat.getColor(this, R.color.white);
                    colors[3] = ContextCompat.getColor(this, R.color.white);
                    colors[4] = ContextCompat.getColor(this, R.color.white);
                    colors[14] = ContextCompat.getColor(this, R.color.black);
                    colors[7] = ContextCompat.getColor(this, R.color.dcP);
                    colors[12] = ContextCompat.getColor(this, R.color.dcP);
                    colors[11] = ContextCompat.getColor(this, R.color.white);
                    colors[6] = ContextCompat.getColor(this, R.color.md_grey_500);
                    colors[8] = ContextCompat.getColor(this, R.color.white);
                    break;
                default:
                    // Light themes change fewer entries: the theme color on 0, 4, 5, 6, 12 and 14
                    // and black on 8 and 11; the rest keep the resource values.
                    colors = getResources().getIntArray(ThemeColors.default_light);
                    colors[0] = AppUtils.getThemeColor(this);
                    colors[5] = AppUtils.getThemeColor(this);
                    colors[4] = AppUtils.getThemeColor(this);
                    colors[12] = AppUtils.getThemeColor(this);
                    colors[14] = AppUtils.getThemeColor(this);
                    colors[11] = ContextCompat.getColor(this, R.color.black);
                    colors[6] = AppUtils.getThemeColor(this);
                    colors[8] = ContextCompat.getColor(this, R.color.black);
                    break;
            }
        }

        // Configure the chooser's properties
        String chooserTitle = getString(R.string.export);
        // The chooser is set to pick a single folder ("dir") with the add-folder option and hidden
        // entries shown and without a custom path, and it uses the colors built above.
        settings.fragmentManager = getFragmentManager();
        settings.actionSave = false;
        settings.showMemoryBar = true;
        settings.allowCustomPath = false;
        settings.allowAddFolder = true;
        settings.showHidden = true;
        settings.skipOverview = false;
        settings.applyThreshold = false;
        settings.resumeSession = false;
        settings.hideFreeSpaceLabel = false;
        settings.primaryPath = null;
        settings.predefinedPath = null;
        settings.memoryThreshold = 2F;
        settings.gridView = false;
        settings.singleSelect = false;
        settings.type = "dir";
        settings.scheme = colors;

        // Handle the response when it's complete, then show the dialog
        ChooserCallbacks chooser = new ChooserCallbacks(this, settings);

        // The select listener is a static field, so the last dialog created sets it. Picking a
        // folder turns the merge prompt off before the backup is written.
        ChooserCallbacks.onSelectListener = path -> {
            Prefs.putBoolean("show_merge_new", false);

            SettingsBackup.backupSettings(new File(path, "simple.sfb"), this);
        };
        chooser.show();
    }


    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Badge sync runs only when both preferences are on. Any older schedule is cancelled
        // before rescheduling, so there is never more than one. "bar_time_interval" must hold
        // integer text; Integer.parseInt throws NumberFormatException on the empty default.
        if (Prefs.getBoolean("widget_badges_sync", false) && Prefs.getBoolean("enable_bar_widget", false)) {
            BadgeScheduler badgeScheduler = new BadgeScheduler(this);
            badgeScheduler.cancel();
            int time = Integer.parseInt(Prefs.getString("bar_time_interval", ""));
            badgeScheduler.schedule(time, true);
        } else {
            BadgeScheduler badgeScheduler = new BadgeScheduler(this);
            badgeScheduler.cancel();
        }

        // "interval_pref" must hold integer text for the same reason; with notifications off, any
        // existing schedule is cancelled.
        if (Prefs.getBoolean("enable_notifications", false)) {
            NotificationScheduler notificationScheduler = new NotificationScheduler(this);
            int time_interval = Integer.parseInt(Prefs.getString("interval_pref", ""));
            notificationScheduler.scheduleNotifications(time_interval, true);
        } else {
            NotificationScheduler notificationScheduler = new NotificationScheduler(this);
            notificationScheduler.cancelNotifications();
        }
        // "layout_snow_flake" gives the flake count as text. Turning snow off hides the view and
        // sets the count to 0.
        if (Prefs.getBoolean("let_snow", false)) {
            if (snowfallView != null) {
                snowfallView.setVisibility(View.VISIBLE);
                snowfallView.flakeCount = Integer.parseInt(Prefs.getInstance(this).preferences.getString("layout_snow_flake", ""));
            }
        } else {
            if (snowfallView != null) {
                snowfallView.setVisibility(View.GONE);
                snowfallView.flakeCount = 0;
            }
        }
        // Turns the shortcut activities on or off to match their preferences; DONT_KILL_APP keeps
        // the app running while the component state changes.
        if (Prefs.getBoolean("message_shortcut", false)) {
            getPackageManager().setComponentEnabledSetting(new ComponentName(this, Messages.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } else {
            getPackageManager().setComponentEnabledSetting(new ComponentName(this, Messages.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

        }
        if (Prefs.getBoolean("notification_shortcut", false)) {
            getPackageManager().setComponentEnabledSetting(new ComponentName(this, Notifications.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } else {
            getPackageManager().setComponentEnabledSetting(new ComponentName(this, Notifications.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate menu to add items to action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // mutate gives each icon its own drawable state, so the m_color tint does not spread to
        // other users of the same resource.
        for (int i = 0; i < menu.size(); i++) {
            Drawable drawable = menu.getItem(i).getIcon();
            if (drawable != null) {
                drawable.mutate();
                drawable.setColorFilter(getResources().getColor(R.color.m_color),
                        PorterDuff.Mode.SRC_ATOP);
            }
        }
        // AbsoluteSizeSpan(15, true) sets every title to 15 dip.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);

            SpannableString mNewTitle = new SpannableString(menu.getItem(i).getTitle().toString());
            int mNewTitleLength = mNewTitle.length();
            // Change size
            mNewTitle.setSpan(new AbsoluteSizeSpan(15, true), 0, mNewTitleLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mi.setTitle(mNewTitle);
        }
        // If the framework builds the menu again, handleIntent runs again on the same intent. The
        // removeExtra and setData(null) calls there keep parts that were already handled from
        // repeating.
        if (getIntent() != null) {
            handleIntent(getIntent());
        }


        created = true;
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Chooses one branch. A single stream without "video" in its uri asks where to post it. A
     * single video stream goes to the picture sharer. With no stream list, text, "start" extras,
     * notification extras and view links are handled in turn. Any stream list goes to the picture
     * sharer. The "apply" check runs last.
     */
    public final void handleIntent(Intent intent) {
        // setIntent makes getIntent return this intent for the reads that follow.
        setIntent(intent);
        String dataString = getIntent().getDataString();
        String textExtra = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        Uri parcelableExtra = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
        sharedStreams = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        String extra;
        // A uri whose text lacks "video" counts as an image; the dialog asks whether to send it as
        // a message, a post or, when offered, a story.
        if (parcelableExtra != null && !parcelableExtra.toString().contains("video")) {
            sharedUri = parcelableExtra;

            // When "stories" is false the dialog has three buttons including "add story"; when it
            // is true, only message and new post are offered.
            if (!Prefs.getBoolean("stories", false)) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setMessage(R.string.post_mess_story);
                // The message choice opens the messages page with "should_select" set and a
                // slide-in transition.
                alertDialogBuilder.setNeutralButton(R.string.message, (dialog, which) -> {
                    Intent messageIntent = new Intent(this, NewPageActivity.class);
                    messageIntent.putExtra("should_select", true);
                    messageIntent.putExtra("url", "https://m.facebook.com/messages");
                    startActivity(messageIntent);
                    overridePendingTransition(R.anim.slide_in_right,
                            R.anim.slide_out_left);
                });
                alertDialogBuilder.setNegativeButton(R.string.new_post, (dialog, id) -> {
                    openSharerPicture("https://m.facebook.com/");
                }).setPositiveButton(R.string.add_story, (dialog, which) -> {
                    // The story choice clicks the stories tray inside the home web view through
                    // clickStoriesTray.
                    clickStoriesTray();

                });


                AlertDialog alertDialog = alertDialogBuilder.create();

                alertDialog.show();
                // AlertDialog creates its buttons only after show, so getButton is called after
                // show to turn off all-caps.
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);
                alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setAllCaps(false);
            } else {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setMessage(R.string.post_mess);
                alertDialogBuilder.setNegativeButton(R.string.message, (dialog, which) -> {
                    Intent messageIntent = new Intent(this, NewPageActivity.class);
                    messageIntent.putExtra("should_select", true);
                    messageIntent.putExtra("url", "https://m.facebook.com/messages");
                    startActivity(messageIntent);
                    overridePendingTransition(R.anim.slide_in_right,
                            R.anim.slide_out_left);
                }).setPositiveButton(R.string.new_post, (dialog, id) -> {
                    openSharerPicture("https://m.facebook.com/");
                });
                AlertDialog alertDialog = alertDialogBuilder.create();

                alertDialog.show();
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);
                alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setAllCaps(false);
            }


        } else if (parcelableExtra != null && parcelableExtra.toString().contains("video")) {
            sharedUri = parcelableExtra;
            openSharerPicture("https://m.facebook.com/");

        } else if (sharedStreams == null) {
            if (textExtra != null) {
                // Cut the first URL out of shared text that is not a URL by itself
                if (!Patterns.WEB_URL.matcher(textExtra.toLowerCase()).matches() && textExtra.contains("http")) {
                    textExtra = textExtra.substring(textExtra.indexOf("http"));
                    if (textExtra.contains(" "))
                        textExtra = textExtra.substring(0, textExtra.indexOf(" "));
                }

                // Text that is still not a link shows an error and returns early, which also skips
                // the "start", notification, link and "apply" handling.
                if (!Patterns.WEB_URL.matcher(textExtra.toLowerCase()).matches()) {
                    Toast.makeText(this, getResources().getString(R.string.error_share), Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // The link is URL-encoded into the sharer address. UTF-8 is always supported
                    // on the Java platform, so the catch only guards the checked exception.
                    openSharer("https://www.facebook.com/sharer.php?u=" + URLEncoder.encode(textExtra, "utf-8"));

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    Toast.makeText(this, getResources().getString(R.string.error_share), Toast.LENGTH_SHORT).show();
                    Toast.makeText(this, textExtra.toLowerCase() + " ", Toast.LENGTH_LONG).show();
                }
                // Removed so a later handleIntent on the same intent does not share the text
                // again.
                intent.removeExtra(Intent.EXTRA_TEXT);
            }

            try {
                // Matched in order: anything containing "messages" opens messages, anything
                // containing "notification" switches to tab 2, "status" opens the composer,
                // "photos" opens the picture sharer, and any other value is opened as a page
                // address. A "messages_con" value also matches the first test, so it opens
                // messages here and MessageActivity in the next block.
                extra = intent.getStringExtra("start");
                if (extra != null) {
                    if (extra.contains("messages")) {
                        NotificationService.cancelMessageNotifications(activity);
                        AppUtils.openMessenger(this);
                    } else if (extra.contains("notification")) {
                        NotificationService.cancelNotifications(activity);
                        bottomNavigation.setCurrentItem(2);
                    } else if (extra.equals("status")) {
                        openSharer("https://m.facebook.com/?pageload=composer");

                    } else if (extra.equals("photos")) {

                        openSharerPicture("https://m.facebook.com/");
                    } else {

                        openPage(extra);


                    }
                }
                intent.removeExtra(extra);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // A "start" value containing "messages_con" is passed as the MessageActivity
                // address; the extra is then removed so it is not handled again.
                if (intent.getStringExtra("start") != null && intent.getStringExtra("start").contains("messages_con")) {
                    NotificationService.cancelMessageNotifications(activity);
                    Intent message = new Intent(MainActivity.this, MessageActivity.class);
                    message.putExtra("url", intent.getStringExtra("start"));
                    startActivity(message);
                }

                intent.removeExtra("start");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Notification taps open message threads in MessageActivity and anything else as a
                // page. They also set "needs_lock" so onResume shows the lock when "simple_lock"
                // is on.
                String startnotify = intent.getStringExtra("start_notifications");
                if (startnotify != null) {
                    if (startnotify.contains("messages")) {
                        Intent message = new Intent(MainActivity.this, MessageActivity.class);
                        message.putExtra("url", startnotify);
                        startActivity(message);
                        NotificationService.cancelMessageNotifications(activity);

                    } else {


                        openPage(startnotify);
                        NotificationService.cancelNotifications(activity);


                    }
                    Prefs.putString("needs_lock", "true");


                }
                intent.removeExtra("start_notifications");

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // A valid view link is moved to the mobile host: the www, web, mobile and mbasic hosts
            // over http or https all become the https m host, and the "&_rdc=2&_rdr" fragment is
            // dropped. The result opens in NewPageActivity.
            if (dataString != null && URLUtil.isValidUrl(getIntent().getDataString())) {
                String getLink = dataString.replace("https://www.facebook.com", "https://m.facebook.com");
                getLink = getLink.replace("http://www.facebook.com", "https://m.facebook.com");
                getLink = getLink.replace("https://web.facebook.com", "https://m.facebook.com");
                getLink = getLink.replace("http://web.facebook.com", "https://m.facebook.com");
                getLink = getLink.replace("https://mobile.facebook.com", "https://m.facebook.com");
                getLink = getLink.replace("http://mobile.facebook.com", "https://m.facebook.com");
                getLink = getLink.replace("https://mbasic.facebook.com", "https://m.facebook.com");
                getLink = getLink.replace("http://mbasic.facebook.com", "https://m.facebook.com");
                getLink = getLink.replace("&_rdc=2&_rdr", "");

                try {
                    Intent newIntent = new Intent(this, NewPageActivity.class);
                    newIntent.putExtra("url", getLink);
                    startActivity(newIntent);
                    overridePendingTransition(R.anim.slide_in_right,
                            R.anim.slide_out_left);
                    // Clearing the data stops the same link from opening again if the intent is
                    // handled again.
                    intent.setData(null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else {

            openSharerPicture("https://m.facebook.com/");

        }
        // An "apply" extra recreates the whole activity after the intent has been handled.
        if (intent.getBooleanExtra("apply", false)) {
            recreate();
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        if (refreshTask != null && refreshHandler != null) {
            refreshHandler.removeCallbacks(refreshTask);
        }
        Prefs.putString("needs_lock", "true");


        try {
            if (getFragmentManager() != null) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("post_sheet");
                if (fragment != null) {
                    DialogFragment df = (DialogFragment) fragment;
                    df.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    /**
     * Plays the fade animation on the card and makes the holder non-clickable again so touches
     * pass through; the card is set invisible as soon as the animation starts.
     */
    public void hideMenu() {

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_menu);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mainMenuCard.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mainMenuCard.startAnimation(animation);
        menuHolder.setClickable(false);
        menuHolder.setFocusable(false);
        menuHolder.setSoundEffectsEnabled(false);
    }

    @Override
    public void onResume() {
        // The lock check, toolbar colors, refresh loop, badges and avatar are all redone on every
        // return to the foreground; any exception in the try block is printed and logged.
        super.onResume();
        // Both values must hold: "needs_lock" is "true" (set in onPause) and "simple_lock" is on.
        // "use_system" then chooses LockActivity over SimpleLock.
        if (Prefs.getString("needs_lock", "").equals("true") & (Prefs.getBoolean("simple_lock", false))) {
            if (Prefs.getBoolean("use_system", false)) {
                Intent i = new Intent(this, LockActivity.class);
                startActivity(i);
            } else {
                Intent i = new Intent(this, SimpleLock.class);
                startActivity(i);
            }
        }
        try {
            updateToolbarColors();

            // The loop starts only if a user id exists and the device is connected at resume;
            // connectivity is not checked again on later ticks.
            if (PermissionUtils.getUserId() != null) {
                if (AppUtils.isConnected(this)) {
                    refreshHandler = new Handler();
                    // Runs once right away, then posts itself again every 10000 ms, starting
                    // BadgeCounts and CountsFetchTask each time, until onPause removes it.
                    refreshTask = new Runnable() {
                        public void run() {
                            new BadgeCounts().execute();
                            new CountsFetchTask().execute();

                            refreshHandler.postDelayed(refreshTask, 10000);
                        }
                    };
                    refreshTask.run();
                }
            }

            // Shows whatever counts are already in BadgeCounts without waiting for the tasks just
            // started.
            updateBadges();

            if (pagerHelper != null && viewPager != null) {
                viewPager.getCurrentItem();
            }

            // Dismisses a "post_sheet" dialog here as well, covering one that was shown while the
            // activity was paused.
            if (getFragmentManager() != null) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("post_sheet");
                if (fragment != null) {
                    DialogFragment df = (DialogFragment) fragment;
                    df.dismiss();
                }
            }
            loadUserAvatar();

        } catch (Exception e) {
            e.printStackTrace();
            Log.i("", e.toString());
        }
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);


    }


    /**
     * Uses the stored "user_picture" when it is not empty and otherwise an address built from the
     * user id. The round icon is shown while loading and on error, and circleCrop makes the image
     * round.
     */
    public final void loadUserAvatar() {

        Glide.with(this).load(!Prefs.getString("user_picture", "").isEmpty() ? Prefs.getString("user_picture", "") :
                "http://=" + PermissionUtils.getUserId() + "/picture?type=small").apply(new RequestOptions()).placeholder(R.drawable.ic_fb_round).error(R.drawable.ic_fb_round).circleCrop().dontAnimate().into(userAvatar);
    }

    public final void updateToolbarColors() {
        try {


            // Night mode with "auto_night" on gives white, the material theme in day mode gives
            // m_color, and every other case also gives white.
            searchLabel.setTextColor(Prefs.getBoolean("auto_night", false) && AppUtils.isNightModeActive(this) ? ContextCompat.getColor(this, R.color.white) : materialTheme && !AppUtils.isNightModeActive(this) ? ContextCompat.getColor(this, R.color.m_color) : !materialTheme ? ContextCompat.getColor(this, R.color.white) : ContextCompat.getColor(this, R.color.white));
            toolbar.setBackgroundColor(getToolbarColor(this));
            appBar.setBackgroundColor(getToolbarColor(this));
            int color = ContextCompat.getColor(this, R.color.m_color);
            Drawable drawable = toolbar.getOverflowIcon();
            if (drawable != null) {
                // mutate keeps the MULTIPLY tint from changing the shared overflow drawable before
                // it is set back on the toolbar.
                drawable = drawable.mutate();
                drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                toolbar.setOverflowIcon(drawable);
            }

            // With "auto_night" on in night mode the status bar is black. The material theme in
            // day mode uses the custom color, and other themes use a darkened custom color. The
            // material theme in night mode with "auto_night" off keeps the current color.
            if (Prefs.getBoolean("auto_night", false) && AppUtils.isNightModeActive(this)) {
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
            } else {
                if (materialTheme && !AppUtils.isNightModeActive(this)) {
                    getWindow().setStatusBarColor(AppUtils.getCustomColor(this));
                } else if (!materialTheme) {
                    getWindow().setStatusBarColor(AppUtils.darkenColor(AppUtils.getCustomColor(this)));

                }

            }
            // With "nav" on, the darkened custom color is set first. The material theme in day
            // mode then replaces it with the plain custom color, and other themes set the darkened
            // color again. With "nav" off the bar is black.
            if (Prefs.getBoolean("auto_night", false) && AppUtils.isNightModeActive(this)) {
                getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.black));
            } else {
                if (Prefs.getBoolean("nav", false)) {
                    getWindow().setNavigationBarColor(AppUtils.darkenColor(AppUtils.getCustomColor(this)));

                    if (materialTheme && !AppUtils.isNightModeActive(this)) {
                        getWindow().setNavigationBarColor(AppUtils.getCustomColor(this));
                    } else if (!materialTheme) {
                        getWindow().setNavigationBarColor(AppUtils.darkenColor(AppUtils.getCustomColor(this)));
                    }
                } else {
                    getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.black));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checked in order: night mode with "auto_night" on gives black, "amoledtheme" and "darktheme"
     * give black, "draculatheme" gives darcula, and any other theme gives white.
     */
    public final int getToolbarColor(Context context) {

        return Prefs.getBoolean("auto_night", false) && AppUtils.isNightModeActive(context) ? ContextCompat.getColor(context, R.color.black) : Prefs.getInstance(context).getThemeName().equals("amoledtheme") || Prefs.getInstance(context).getThemeName().equals("darktheme") ? ContextCompat.getColor(context, R.color.black) : Prefs.getInstance(context).getThemeName().equals("draculatheme") ? ContextCompat.getColor(context, R.color.darcula) : ContextCompat.getColor(context, R.color.white);


    }

    /**
     * Night mode with "auto_night" on and the amoled, dark and dracula themes all give white; any
     * other theme uses AppUtils.getThemeColor.
     */
    public final int getTextColor(Context context) {

        return Prefs.getBoolean("auto_night", false) && AppUtils.isNightModeActive(context) ? ContextCompat.getColor(context, R.color.white) : Prefs.getInstance(context).getThemeName().equals("amoledtheme") ? ContextCompat.getColor(context, R.color.white) : Prefs.getInstance(context).getThemeName().equals("darktheme") ? ContextCompat.getColor(context, R.color.white) : Prefs.getInstance(context).getThemeName().equals("draculatheme") ? ContextCompat.getColor(context, R.color.white) : AppUtils.getThemeColor(context);


    }

    /**
     * Sets badges from the static BadgeCounts strings on bottom positions 0 to 3 and on the
     * toolbar message badge. A null count leaves its badge as it is, and an empty count clears it.
     * Otherwise "show_counts" shows the number or, when off, a single space. runOnUiThread lets
     * background tasks call this.
     */
    public void updateBadges() {
        try {
            runOnUiThread(() -> {
                if (BadgeCounts.newsFeedCount != null) {
                    if (BadgeCounts.newsFeedCount.isEmpty())
                        bottomNavigation.setNotification("", 0);
                    else bottomNavigation.setNotification(Prefs.getBoolean("show_counts", false) ? BadgeCounts.newsFeedCount : " ", 0);

                }
            });
            runOnUiThread(() -> {
                // The groups badge on position 1 is updated only when "show_group_count" is on.
                if (Prefs.getBoolean("show_group_count", false) && BadgeCounts.groupsCount != null) {
                    if (BadgeCounts.groupsCount.isEmpty())
                        bottomNavigation.setNotification("", 1);
                    else bottomNavigation.setNotification(Prefs.getBoolean("show_counts", false) ? BadgeCounts.groupsCount : " ", 1);

                }
            });
            runOnUiThread(() -> {
                if (BadgeCounts.notificationsCount != null) {
                    if (BadgeCounts.notificationsCount.isEmpty())
                        bottomNavigation.setNotification("", 2);
                    else bottomNavigation.setNotification(Prefs.getBoolean("show_counts", false) ? BadgeCounts.notificationsCount : " ", 2);

                }
            });
            runOnUiThread(() -> {
                // Requires the messenger mode to be exactly "in_app_messages"; with an empty count
                // the badge is made invisible, not cleared.
                if (Prefs.getInstance(getApplicationContext()).getMessengerMode().equals("in_app_messages")) {
                    if (BadgeCounts.messagesCount != null && friendBadge != null) {
                        if (BadgeCounts.messagesCount.isEmpty()) {
                            friendBadge.setVisibility(View.INVISIBLE);
                        } else {
                            if (Prefs.getBoolean("show_counts", false)) {
                                friendBadge.setVisibility(View.VISIBLE);
                                friendBadge.setText(BadgeCounts.messagesCount);
                            } else {
                                friendBadge.setVisibility(View.VISIBLE);
                                friendBadge.setText(" ");
                            }
                        }
                    }
                }
            });
            runOnUiThread(() -> {
                if (BadgeCounts.menuCount != null) {
                    if (BadgeCounts.menuCount.isEmpty())
                        bottomNavigation.setNotification("", 3);
                    else bottomNavigation.setNotification(Prefs.getBoolean("show_counts", false) ? BadgeCounts.menuCount : " ", 3);

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Sets the label visible as the fade-in starts and resets its text to the search string,
     * replacing any text shown earlier.
     */
    public void showSearchLabel() {

        Animation fadeIn = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                searchLabel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        searchLabel.startAnimation(fadeIn);
        searchLabel.setText(R.string.search);
    }

    public void hideSearchLabel() {

        // Sets the label invisible as the fade-out starts; onCreate schedules showSearchLabel 900
        // ms later to bring it back.
        Animation fadeOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                searchLabel.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        searchLabel.startAnimation(fadeOut);
    }

    public void reloadWebviewDelayed() {
        // Waits 800 ms before the static reload, which does nothing if the home web view does not
        // exist yet.
        new Handler().postDelayed(MainActivity::reloadWebView, 800);

    }

    /**
     * Stores the list in the static field that SharerPicture reads and starts it on the site's
     * root page.
     */
    public void handleSharedStreams(ArrayList<Uri> sharedStreams) {
        MainActivity.sharedStreams = sharedStreams;
        sharing = true;
        openSharerPicture("https://m.facebook.com/");
    }

    /**
     * The single-uri and video versions store the uri the same way; both open the same picture
     * sharer.
     */
    public void handleSharedUri(Uri sharedUri) {
        MainActivity.sharedUri = sharedUri;
        sharing = true;
        openSharerPicture("https://m.facebook.com/");
    }

    public void handleSharedVideo(Uri sharedUri) {
        MainActivity.sharedUri = sharedUri;
        sharing = true;
        openSharerPicture("https://m.facebook.com/");
    }

    public void clickStoriesTray() {
        // Runs a javascript: URL in the home web view that finds the first stories-tray preview
        // element and clicks it. If the page has no such element, the script fails inside the page
        // and nothing opens.
        HomeFragment homeFragment = pagerHelper.homeFragment;
        if (homeFragment != null) {
            homeFragment.webView.loadUrl("javascript:document.querySelector('[data-sigil=\"m-stories-tray-item-preview\"]').click();");
        }
    }
}
