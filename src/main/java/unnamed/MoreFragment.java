/*
 * Builds the "more" menu screen, where taps open pages of the mobile site, add-on web activities,
 * settings, downloads, or home-screen shortcuts. onCreate sets the shared context and creates the
 * favorites adapter, the session and the notification helper. onCreateView then wires every row to
 * the single onClick dispatcher and shows only the add-on rows enabled in Prefs. Badge counts are
 * read from static fields on BadgeStore and BadgeCountTask after Handler delays, so the numbers
 * shown are whatever those classes hold when each delay expires. Profile header data comes from
 * cached Prefs values, with ProfileLoadTask as the fallback.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalsarix.simple.app.pro.R;
import com.dalsarix.simple.app.pro.SimpleApplication;
import com.dalsarix.simple.app.pro.addons.Instagram;
import com.dalsarix.simple.app.pro.addons.LinkedIn;
import com.dalsarix.simple.app.pro.addons.Pinterest;
import com.dalsarix.simple.app.pro.addons.Reddit;
import com.dalsarix.simple.app.pro.addons.Telegram;
import com.dalsarix.simple.app.pro.addons.Tumblr;
import com.dalsarix.simple.app.pro.addons.Twitter;
import com.dalsarix.simple.app.pro.addons.VK;
import com.dalsarix.simple.app.pro.main.DownloadsActivity;
import com.dalsarix.simple.app.pro.main.GameActivity;
import com.dalsarix.simple.app.pro.main.MarketPlaceActivity;
import com.dalsarix.simple.app.pro.main.NewPageActivity;
import com.dalsarix.simple.app.pro.main.PinsActivity;
import com.dalsarix.simple.app.pro.main.SettingsActivity;
import com.google.android.material.card.MaterialCardView;

import java.util.Objects;

/**
 * The fragment acts as the click listener for all menu rows, as the swipe-refresh listener, and as
 * the link callback for FavoritesAdapter, so every user action on this screen is routed through
 * one of its methods.
 */
@SuppressWarnings("ALL")
public class MoreFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, FavoritesAdapter.OnLinkClickListener  {
    /**
     * Each badge is a card and text pair; refreshBadges and updateBadges hide the card when its
     * count string is empty and otherwise show it with the count as its text.
     */
    public MaterialCardView requestsBadge, onlineBadge, groupsBadge, pagesBadge;
    public TextView onlineBadgeText, requestsBadgeText, groupsBadgeText, pagesBadgeText, subtitle, title;
    public SwipeRefreshLayout swipeRefresh;
    public FavoritesAdapter adapter;
    public NestedScrollView scrollView;
    public ImageView headerLeft, toolbarProfile;
    /**
     * Created in onCreate and used only by the logout button of the dialog in onClick: the
     * scheduler cancels notifications and the session is flagged as needing login.
     */
    public NotificationScheduler notifications;
    public SessionManager session;
    /**
     * Holds the last vertical offset reported by the scroll listener set in onCreateView;
     * onRefresh sets it back to 0.
     */
    public int scrollY = 0;
    /**
     * Set in onCreate from the application-wide context, not from the host Activity; shortcut
     * intents, toasts, the adapter and helper objects all use it, so it must be set before
     * onCreateView runs.
     */
    public Context context;

    /**
     * Attaches an empty argument Bundle; the fragment reads no arguments, so this only gives it a
     * non-null arguments object.
     */
    public static MoreFragment newInstance() {
        Bundle args = new Bundle();
        MoreFragment fragment = new MoreFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Asks for confirmation before pinning. Does nothing when the fragment is detached, because
     * the dialog needs an Activity. On OK, "short_name" is written before pinInstagramShortcut
     * runs, because that method reads the label back from Prefs. The confirmation toast appears
     * only for non-premium users.
     */
    public final void addInstagramShortcut() {
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.add_to_home);
            builder.setMessage(String.format(getString(R.string.shortcut_ask_message), "Instagram"));
            builder.setNegativeButton(R.string.cancel, null);
            builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                Prefs.putString("short_name", "Instagram");
                pinInstagramShortcut();
                if (!AppUtils.isPremium()) {
                    AppUtils.makeToast(context, getString(R.string.item_added), true).show();
                }
            });
            builder.show();
        }
    }

    /**
     * Same flow as addInstagramShortcut, but stores the label "Twitter" and pins the Twitter
     * add-on shortcut.
     */
    public final void addTwitterShortcut() {
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.add_to_home);
            builder.setMessage(String.format(getString(R.string.shortcut_ask_message), "Twitter"));
            builder.setNegativeButton(R.string.cancel, null);
            builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                Prefs.putString("short_name", "Twitter");
                pinTwitterShortcut();
                if (!AppUtils.isPremium()) {
                    AppUtils.makeToast(context, getString(R.string.item_added), true).show();
                }
            });
            builder.show();
        }
    }

    /**
     * The shortcut intent targets the Instagram add-on activity with ACTION_VIEW and the site URL
     * as data, so launching it opens that activity at the home page. The shortcut id is a fresh
     * random 4-character value on each call, so repeated pins create separate shortcuts instead of
     * updating one. The label is read from "short_name" and defaults to an empty string.
     */
    public final void pinInstagramShortcut() {
        final Intent shortcutIntent = new Intent(context, Instagram.class);
        shortcutIntent.setAction(Intent.ACTION_VIEW);
        shortcutIntent.setData(Uri.parse("https://instagram.com"));
        Bitmap instBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_instagram_launcher);
        ShortcutInfoCompat pinShortcutInfo;
        switch (Prefs.getInstance(context).getShortcutIconStyle()) {
            // For the "adaptive" style the whole launcher bitmap is scaled to 300x300 and handed
            // over as an adaptive icon, so the launcher applies its own mask.
            case "adaptive":
                 pinShortcutInfo = new ShortcutInfoCompat.Builder(context, AppUtils.randomId(4))
                        .setShortLabel(Prefs.getString("short_name", ""))
                        .setIcon(IconCompat.createWithAdaptiveBitmap(AppUtils.scaleBitmap(instBitmap, 300, 300)))
                        .setIntent(shortcutIntent)
                        .build();
                break;
            // The "round" case and the default case both crop the bitmap to a circle and then
            // scale it to 300x300. Any style value other than "adaptive", including an unknown
            // one, therefore yields a round icon.
            case "round":
                pinShortcutInfo = new ShortcutInfoCompat.Builder(context, AppUtils.randomId(4))
                        .setShortLabel(Prefs.getString("short_name", ""))
                        .setIcon(IconCompat.createWithBitmap(AppUtils.scaleBitmap(AppUtils.toCircleBitmap(instBitmap), 300, 300)))
                        .setIntent(shortcutIntent)
                        .build();
                break;
            default:
                pinShortcutInfo = new ShortcutInfoCompat.Builder(context, AppUtils.randomId(4))
                        .setShortLabel(Prefs.getString("short_name", ""))
                        .setIcon(IconCompat.createWithBitmap(AppUtils.scaleBitmap(AppUtils.toCircleBitmap(instBitmap), 300, 300)))
                        .setIntent(shortcutIntent)
                        .build();
        }
        // The null callback means the app gets no notice of whether the user accepted the
        // launcher's pin prompt. On launchers without pin support the call returns false, and that
        // result is not checked here.
        ShortcutManagerCompat.requestPinShortcut(context, pinShortcutInfo, null);
    }

    /**
     * Mirrors pinInstagramShortcut for the Twitter add-on: same icon-style switch, same random
     * 4-character id and the same "short_name" label, but using the Twitter launcher icon and the
     * mobile home URL.
     */
    public final void pinTwitterShortcut() {
        final Intent shortcutIntent = new Intent(context, Twitter.class);
        shortcutIntent.setAction(Intent.ACTION_VIEW);
        shortcutIntent.setData(Uri.parse("https://mobile.twitter.com/home"));
        Bitmap twitterBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_twitter_launcher);
        ShortcutInfoCompat pinShortcutInfo;
        switch (Prefs.getInstance(context).getShortcutIconStyle()) {
            case "adaptive":
                 pinShortcutInfo = new ShortcutInfoCompat.Builder(context, AppUtils.randomId(4))
                        .setShortLabel(Prefs.getString("short_name", ""))
                        .setIcon(IconCompat.createWithAdaptiveBitmap(AppUtils.scaleBitmap(twitterBitmap, 300, 300)))
                        .setIntent(shortcutIntent)
                        .build();
                break;
            case "round":
                pinShortcutInfo = new ShortcutInfoCompat.Builder(context, AppUtils.randomId(4))
                        .setShortLabel(Prefs.getString("short_name", ""))
                        .setIcon(IconCompat.createWithBitmap(AppUtils.scaleBitmap(AppUtils.toCircleBitmap(twitterBitmap), 300, 300)))
                        .setIntent(shortcutIntent)
                        .build();
                break;
            default:
                pinShortcutInfo = new ShortcutInfoCompat.Builder(context, AppUtils.randomId(4))
                        .setShortLabel(Prefs.getString("short_name", ""))
                        .setIcon(IconCompat.createWithBitmap(AppUtils.scaleBitmap(AppUtils.toCircleBitmap(twitterBitmap), 300, 300)))
                        .setIntent(shortcutIntent)
                        .build();
        }
        ShortcutManagerCompat.requestPinShortcut(context, pinShortcutInfo, null);
    }

    @Override
    public void openLink(String html) {
        if (html.contains("facebook.com/messages")) {
            AppUtils.openMessageThread(context, html);
        } else {
            Intent link = new Intent(getActivity(), NewPageActivity.class);
            link.putExtra("url", html);
            startActivity(link);
        }
    }

    /**
     * Runs only when a user id is known. After 1500 ms it copies each stored count into its badge:
     * a null count leaves the badge unchanged, an empty string hides it, and any other string is
     * shown as the badge text.
     */
    public void refreshBadges() {
        if (PermissionUtils.getUserId() != null) {
            try {
                new Handler().postDelayed(() -> {
                    // The requests count comes from BadgeStore, while the groups, online and pages
                    // counts come from static fields on BadgeCountTask.
                    if (BadgeStore.requestsCount != null) {
                        if (BadgeStore.requestsCount.isEmpty()) {
                            requestsBadge.setVisibility(View.GONE);
                        } else {
                            requestsBadge.setVisibility(View.VISIBLE);
                            requestsBadgeText.setText(BadgeStore.requestsCount);
                        }
                    }
                    if (BadgeCountTask.groupsCount != null) {
                        if (BadgeCountTask.groupsCount.isEmpty()) {
                            groupsBadge.setVisibility(View.GONE);
                        } else {
                            groupsBadge.setVisibility(View.VISIBLE);
                            groupsBadgeText.setText(BadgeCountTask.groupsCount);
                        }
                    }
                    if (BadgeCountTask.onlineCount != null) {
                        if (BadgeCountTask.onlineCount.isEmpty()) {
                            onlineBadge.setVisibility(View.GONE);
                        } else {
                            onlineBadge.setVisibility(View.VISIBLE);
                            onlineBadgeText.setText(BadgeCountTask.onlineCount);
                        }
                    }
                    if (BadgeCountTask.pagesCount != null) {
                        if (BadgeCountTask.pagesCount.isEmpty()) {
                            pagesBadge.setVisibility(View.GONE);
                        } else {
                            pagesBadge.setVisibility(View.VISIBLE);
                            pagesBadgeText.setText(BadgeCountTask.pagesCount);
                        }
                    }
                }, 1500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This runs at once, not inside the delayed block, so the refresh spinner stops about 1.5
        // s before the badges change. It also stops when no user id is set.
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Dispatches on the tapped view's id. Most rows open a fixed mobile-site URL through openPage;
     * the others start a dedicated activity, open a dialog, or add a home-screen shortcut. An id
     * with no matching case does nothing.
     */
    @Override
    public void onClick(View view) {
        Intent link;
        String url;
        int id = view.getId();
        switch (id) {
            case R.id.requests_more:
                url = "https://m.facebook.com/friends/center/requests";
                openPage(url);
                break;
            case R.id.groups_more:
                url = "https://m.facebook.com/groups/";
                openPage(url);
                break;
            case R.id.pages_more:
                url = "https://m.facebook.com/pages/launchpoint/";
                openPage(url);
                break;
            // Shows a three-button dialog only while attached. The positive button logs out and
            // ends the process, the negative button clears the session and wipes all app data, and
            // the neutral button just closes the dialog.
            case R.id.lo:
                try {
                    if (getActivity() != null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(getResources().getString(R.string.end));
                        builder.setMessage(getResources().getString(R.string.logout_message));
                        // The order matters here. Session data is cleared, notifications are
                        // cancelled if enabled, the widget is refreshed, and the session is
                        // flagged to need login, all before the process is killed. Anything left
                        // for after killProcess would never run.
                        builder.setPositiveButton(R.string.log_out, (dialog, which) -> {
                            try {
                                AppUtils.clearSession();
                                if (Prefs.getBoolean("enable_notifications", false)) {
                                    notifications.cancelNotifications();
                                }
                                if (Prefs.getBoolean("enable_bar_widget", false)) {
                                    AppUtils.updateBarWidget(context);
                                }
                                session.setNeedsLogin(true);
                                AppUtils.logOut(getActivity().getApplicationContext());
                                Toast.makeText(getActivity(), R.string.logged_out, Toast.LENGTH_SHORT).show();
                                android.os.Process.killProcess(android.os.Process.myPid());
                            } catch (Exception ignored) {
                            }
                        });
                        // Clears the session and refreshes the widget like the logout path, but
                        // then asks the system to erase all of the app's data. Preferences such as
                        // "enable_notifications" therefore return to their defaults on the next
                        // start.
                        builder.setNegativeButton(R.string.clear_all, (dialog, which) -> {
                            try {
                                AppUtils.clearSession();
                                if (Prefs.getBoolean("enable_bar_widget", false)) {
                                    AppUtils.updateBarWidget(context);
                                }
                                Toast.makeText(getActivity(), R.string.logged_out, Toast.LENGTH_SHORT).show();

                                // requireNonNull turns a missing system service into a
                                // NullPointerException, which the catch below logs instead of
                                // letting it crash the dialog callback.
                                ActivityManager activityManager = (ActivityManager) Objects.requireNonNull(context.getSystemService(Context.ACTIVITY_SERVICE));
                                activityManager.clearApplicationUserData(); // kill app
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        });
                        builder.setNeutralButton(R.string.cancel, null);
                        builder.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // A failure while building the shortcut dialog is logged and also shown to the user as
            // a toast with the exception text.
            case R.id.add_shortcut_insta:
                try {
                    addInstagramShortcut();
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.makeToast(context, e.toString(), true).show();
                }
                break;
            case R.id.add_shortcut_twitter:
                try {
                    addTwitterShortcut();
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.makeToast(context, e.toString(), true).show();
                }
                break;
            case R.id.click_pro:
                url = "https://m.facebook.com/profile.php";
                openPage(url);
                break;
            case R.id.suggest_more:
                // Unlike the other mobile-site links, this row opens GameActivity, with the URL
                // passed in the "url" extra.
                link = new Intent(getActivity(), GameActivity.class);
                link.putExtra("url", "https://m.facebook.com/nt/?id=gaming");
                startActivity(link);
                break;
            case R.id.explore_more:
                url = "https://m.facebook.com/people";
                openPage(url);
                break;
            case R.id.online_more:
                url = "https://m.facebook.com/buddylist";
                openPage(url);
                break;
            case R.id.saved_more:
                url = "https://m.facebook.com/saved/";
                openPage(url);
                break;
            case R.id.this_day_more:
                url = "https://m.facebook.com/onthisday";
                openPage(url);
                break;
            case R.id.photos_more:
                url = "https://m.facebook.com/profile.php?v=photos";
                openPage(url);
                break;
            case R.id.watch_more:
                url = "https://m.facebook.com/watch/";
                openPage(url);
                break;
            case R.id.events_more:
                url = "https://m.facebook.com/events/";
                openPage(url);
                break;
            // Pinned items open in their own activity, not through a URL.
            case R.id.pins_more:
                link = new Intent(getActivity(), PinsActivity.class);
                startActivity(link);
                break;
            case R.id.market_more:
                startActivity(new Intent(getActivity(), MarketPlaceActivity.class));
                break;
            case R.id.create_group:
                url = "https://m.facebook.com/groups/create/";
                openPage(url);
                break;
            case R.id.create_more:
                url = "https://m.facebook.com/pages/create/";
                openPage(url);
                break;
            case R.id.lang_more:
                url = "https://m.facebook.com/language.php";
                openPage(url);
                break;
            case R.id.privacy_more:
                url = "https://m.facebook.com/privacy/";
                openPage(url);
                break;
            // The add-on activities get their start page as Intent data rather than the "url"
            // extra that NewPageActivity reads.
            case R.id.intagram_more:
                link = new Intent(getActivity(), Instagram.class);
                link.setData(Uri.parse("https://www.instagram.com/#"));
                startActivity(link);
                break;
            case R.id.pinterest_more:
                link = new Intent(getActivity(), Pinterest.class);
                link.setData(Uri.parse("https://pinterest.com"));
                startActivity(link);
                break;
            case R.id.reddit_more:
                link = new Intent(getActivity(), Reddit.class);
                link.setData(Uri.parse("https://reddit.com"));
                startActivity(link);
                break;
            case R.id.twitter_more:
                link = new Intent(getActivity(), Twitter.class);
                link.setData(Uri.parse("https://twitter.com"));
                startActivity(link);
                break;
            case R.id.face_more:
                url = "https://m.facebook.com/settings";
                openPage(url);
                break;
            case R.id.as:
                link = new Intent(getActivity(), SettingsActivity.class);
                startActivity(link);
                break;
            case R.id.al:
                url = IntentUtils.createBuilder("https://m.facebook.com/").append(PermissionUtils.getUserId()).
                        append("/allactivity").toString();
                openPage(url);
                break;
            case R.id.linkedin_more:
                link = new Intent(getActivity(), LinkedIn.class);
                link.setData(Uri.parse("https://linkedin.com"));
                startActivity(link);
                break;
            // If storage permission is missing, the tap only requests it and DownloadsActivity
            // does not open; the user has to tap again once permission is granted.
            case R.id.sw:
                if (!PermissionUtils.hasStoragePermission(getActivity())) {
                    PermissionUtils.requestStoragePermission(getActivity());
                } else {
                    link = new Intent(getActivity(), DownloadsActivity.class);
                    startActivity(link);
                }
                break;
            case R.id.tumblr_more:
                link = new Intent(getActivity(), Tumblr.class);
                link.setData(Uri.parse("https://tumblr.com"));
                startActivity(link);
                break;
            case R.id.vk_more:
                link = new Intent(getActivity(), VK.class);
                link.setData(Uri.parse("https://touch.vk.com/"));
                startActivity(link);
                break;
            case R.id.telegram_more:
                link = new Intent(getActivity(), Telegram.class);
                link.setData(Uri.parse("https://web.telegram.org/"));
                startActivity(link);
                break;
        }
    }


    /**
     * Runs before onCreateView, so context, adapter, session and notifications are ready when the
     * view is built and when onResume updates the adapter.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setupActivity(getActivity());
        // The application context is used so that objects kept in fields do not hold a reference
        // to the host Activity.
        context = SimpleApplication.appContext;
        // The adapter starts with the pins saved in Prefs and gets this fragment as its link
        // listener; onResume later swaps in fresh pin data.
        adapter = new FavoritesAdapter(context, Prefs.getPins(), this, getActivity());
        session = new SessionManager(context);
        notifications = new NotificationScheduler(context);

    }
    /**
     * Inflates the menu layout, applies theme colours, connects the favorites list and the swipe
     * refresh, finds the badge and header views, attaches this fragment as the click listener for
     * every row, shows the enabled add-ons, and then schedules badge and profile loading.
     */
    @SuppressLint("SetTextI18n")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        RelativeLayout mainRel = view.findViewById(R.id.rel_contain);
        mainRel.setBackgroundColor(AppUtils.getBackgroundColor(getActivity()));
        scrollView = view.findViewById(R.id.root_scroll);
        scrollView.setBackgroundColor(AppUtils.getBackgroundColor(getActivity()));
        // The lambda's own scrollY parameter hides the field, so the field is assigned through
        // MoreFragment.this.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> MoreFragment.this.scrollY = scrollY);
        RecyclerView recyclerFavs = view.findViewById(R.id.recycler_favs);
        recyclerFavs.setLayoutManager(new LinearLayoutManager(context));
        recyclerFavs.setAdapter(adapter);
        // Turning off nested scrolling lets the list scroll together with the outer
        // NestedScrollView, and setHasFixedSize(false) allows its height to change as pins are
        // added or removed.
        recyclerFavs.setNestedScrollingEnabled(false);
        recyclerFavs.setHasFixedSize(false);
        swipeRefresh = view.findViewById(R.id.swipe_menu);
        AppUtils.styleSwipeRefresh(swipeRefresh, context);
        swipeRefresh.setOnRefreshListener(this);
        // The title view is looked up with an id from the androidx.media R class, not the app's
        // own R.
        title = view.findViewById(androidx.media.R.id.title);
        subtitle = view.findViewById(R.id.sub_title);
        // left header
        headerLeft = view.findViewById(R.id.pin_header_left);
        toolbarProfile = view.findViewById(R.id.toolbar_profile);
        // badges
        requestsBadge = view.findViewById(R.id.requests_badge);
        requestsBadgeText = view.findViewById(R.id.requests_badge_text);
        onlineBadge = view.findViewById(R.id.online_badge);
        onlineBadgeText = view.findViewById(R.id.online_badge_text);
        groupsBadge = view.findViewById(R.id.groups_badge);
        groupsBadgeText = view.findViewById(R.id.groups_badge_text);
        pagesBadge = view.findViewById(R.id.pages_badge);
        pagesBadgeText = view.findViewById(R.id.pages_badge_text);
        // Cards
        View clickPro = view.findViewById(R.id.click_pro);
        CardView cardOne = view.findViewById(R.id.profile_card);
        CardView cardTwo = view.findViewById(R.id.card_two);
        CardView cardThree = view.findViewById(R.id.card_three);
        CardView cardFour = view.findViewById(R.id.card_four);
        CardView cardFive = view.findViewById(R.id.card_five);
        CardView cardSix = view.findViewById(R.id.card_six);
        CardView cardSeven = view.findViewById(R.id.card_seven);
        CardView cardNine = view.findViewById(R.id.card_nine);
        cardOne.setCardBackgroundColor(AppUtils.getThemeBackgroundColor(getActivity()));
        cardTwo.setCardBackgroundColor(AppUtils.getThemeBackgroundColor(getActivity()));
        cardThree.setCardBackgroundColor(AppUtils.getThemeBackgroundColor(getActivity()));
        cardFour.setCardBackgroundColor(AppUtils.getThemeBackgroundColor(getActivity()));
        cardFive.setCardBackgroundColor(AppUtils.getThemeBackgroundColor(getActivity()));
        cardSix.setCardBackgroundColor(AppUtils.getThemeBackgroundColor(getActivity()));
        cardSeven.setCardBackgroundColor(AppUtils.getThemeBackgroundColor(getActivity()));
        cardNine.setCardBackgroundColor(AppUtils.getThemeBackgroundColor(getActivity()));
        RelativeLayout suggestMore = view.findViewById(R.id.suggest_more);
        RelativeLayout exploreMore = view.findViewById(R.id.explore_more);
        RelativeLayout marketPlaceMore = view.findViewById(R.id.market_more);
        RelativeLayout photosMore = view.findViewById(R.id.photos_more);
        RelativeLayout onlineMore = view.findViewById(R.id.online_more);
        RelativeLayout savedMore = view.findViewById(R.id.saved_more);
        RelativeLayout thisDayMore = view.findViewById(R.id.this_day_more);
        RelativeLayout eventMore = view.findViewById(R.id.events_more);
        RelativeLayout groupMore = view.findViewById(R.id.groups_more);
        RelativeLayout groupsCreate = view.findViewById(R.id.create_group);
        RelativeLayout pagesMore = view.findViewById(R.id.pages_more);
        RelativeLayout pagesCreate = view.findViewById(R.id.create_more);
        RelativeLayout langMore = view.findViewById(R.id.lang_more);
        RelativeLayout priMore = view.findViewById(R.id.privacy_more);
        RelativeLayout pinMore = view.findViewById(R.id.pinterest_more);
        RelativeLayout instaMore = view.findViewById(R.id.intagram_more);
        RelativeLayout redditMore = view.findViewById(R.id.reddit_more);
        RelativeLayout twitterMore = view.findViewById(R.id.twitter_more);
        RelativeLayout watchMore = view.findViewById(R.id.watch_more);
        clickPro.setOnClickListener(this);
        suggestMore.setOnClickListener(this);
        exploreMore.setOnClickListener(this);
        photosMore.setOnClickListener(this);
        onlineMore.setOnClickListener(this);
        savedMore.setOnClickListener(this);
        thisDayMore.setOnClickListener(this);
        eventMore.setOnClickListener(this);
        marketPlaceMore.setOnClickListener(this);
        groupMore.setOnClickListener(this);
        groupsCreate.setOnClickListener(this);
        pagesMore.setOnClickListener(this);
        pagesCreate.setOnClickListener(this);
        langMore.setOnClickListener(this);
        priMore.setOnClickListener(this);
        pinMore.setOnClickListener(this);
        instaMore.setOnClickListener(this);
        redditMore.setOnClickListener(this);
        twitterMore.setOnClickListener(this);
        watchMore.setOnClickListener(this);
        view.findViewById(R.id.al).setOnClickListener(this);
        view.findViewById(R.id.as).setOnClickListener(this);
        view.findViewById(R.id.sw).setOnClickListener(this);
        view.findViewById(R.id.lo).setOnClickListener(this);
        view.findViewById(R.id.vk_more).setOnClickListener(this);
        view.findViewById(R.id.telegram_more).setOnClickListener(this);
        view.findViewById(R.id.tumblr_more).setOnClickListener(this);
        view.findViewById(R.id.linkedin_more).setOnClickListener(this);
        // List
        view.findViewById(R.id.requests_more).setOnClickListener(this);
        view.findViewById(R.id.face_more).setOnClickListener(this);
        view.findViewById(R.id.pins_more).setOnClickListener(this);
        view.findViewById(R.id.add_shortcut_insta).setOnClickListener(this);
        view.findViewById(R.id.add_shortcut_twitter).setOnClickListener(this);
        // Each add-on row becomes visible only when its "_on" preference is true. This code never
        // hides a row on its own; it only shows the enabled ones.
        if (Prefs.getBoolean("instagram_on", false)) {
            view.findViewById(R.id.intagram_more).setVisibility(View.VISIBLE);
        }
        if (Prefs.getBoolean("linkedin_on", false)) {
            view.findViewById(R.id.linkedin_more).setVisibility(View.VISIBLE);
        }
        if (Prefs.getBoolean("pinterest_on", false)) {
            view.findViewById(R.id.pinterest_more).setVisibility(View.VISIBLE);
        }
        if (Prefs.getBoolean("reddit_on", false)) {
            view.findViewById(R.id.reddit_more).setVisibility(View.VISIBLE);
        }
        if (Prefs.getBoolean("telegram_on", false)) {
            view.findViewById(R.id.telegram_more).setVisibility(View.VISIBLE);
        }
        if (Prefs.getBoolean("tumblr_on", false)) {
            view.findViewById(R.id.tumblr_more).setVisibility(View.VISIBLE);
        }
        if (Prefs.getBoolean("twitter_on", false)) {
            view.findViewById(R.id.twitter_more).setVisibility(View.VISIBLE);
        }
        if (Prefs.getBoolean("vk_on", false)) {
            view.findViewById(R.id.vk_more).setVisibility(View.VISIBLE);
        }
        // When all eight add-on flags are false, the whole add-on card and its section header are
        // hidden. If even one flag, for example "vk_on", is true, both stay visible.
        if (!Prefs.getBoolean("linkedin_on", false) && !Prefs.getBoolean("tumblr_on", false)
                && !Prefs.getBoolean("vk_on", false) && !Prefs.getBoolean("telegram_on", false)
                && !Prefs.getBoolean("pinterest_on", false) && !Prefs.getBoolean("instagram_on", false)
                && !Prefs.getBoolean("reddit_on", false) && !Prefs.getBoolean("twitter_on", false)) {
            view.findViewById(R.id.card_six).setVisibility(View.GONE);
            view.findViewById(R.id.section_two).setVisibility(View.GONE);
        }
        // The spinner starts at once. refreshBadges runs after 3200 ms and stops the spinner at
        // that moment, while its own delayed badge update runs about 1500 ms later, roughly 4.7 s
        // after the view is built.
        swipeRefresh.setRefreshing(true);
        try {
            new Handler().postDelayed(this::refreshBadges, 3200);
            // The widget refresh and profile load run only when a user id exists. Without one, the
            // header keeps its layout defaults.
            if (PermissionUtils.getUserId() != null) {
                if (Prefs.getBoolean("enable_bar_widget", false)) {
                    AppUtils.updateBarWidget(context);
                }
                loadProfile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * About 100 ms after pausing, every visible InfoDialog held by the fragment manager is
     * dismissed, so none stays on screen when the user comes back. Any error during this is only
     * logged.
     */
    @Override
    public void onPause() {
        super.onPause();
        new Handler().postDelayed(() -> {
            try {
                if (getFragmentManager() != null) {
                    for (Fragment dialog : getFragmentManager().getFragments()) {
                        if (dialog instanceof InfoDialog && dialog.isVisible()) {
                            ((InfoDialog) dialog).dismiss();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 100);
    }

    /**
     * Resets the stored scroll offset, then after 1500 ms updates the badges, reloads the profile,
     * stops the spinner and starts a new BadgeCountTask. updateBadges waits a further 1500 ms
     * before reading counts, so it shows whatever BadgeCountTask has stored by then.
     */
    @Override
    public void onRefresh() {
        swipeRefresh.setRefreshing(true);
        this.scrollY = 0;
        new Handler().postDelayed(() -> {
            updateBadges();
            loadProfile();
            swipeRefresh.setRefreshing(false);
            new BadgeCountTask().execute();
        }, 1500);
    }

    /**
     * Badge update is scheduled before super.onResume. Together with the delay inside
     * updateBadges, the badges refresh about 3 s after resuming.
     */
    @Override
    public void onResume() {
        new Handler().postDelayed(this::updateBadges, 1500);
        super.onResume();
        // Pins and their data are reloaded from Prefs on every resume, so changes made in other
        // screens appear here. The change notice goes through the static
        // FavoritesAdapter.instance, not through the adapter field.
        adapter.pins = Prefs.getPins();
        adapter.pinData = Prefs.loadPinData(adapter.context);
        FavoritesAdapter.instance.notifyDataSetChanged();
        // Only the exact string "true" triggers a profile reload; the default empty string or any
        // other value skips it.
        String check = Prefs.getString("changed_picture", "");
        if (check.equals("true")) {
            if (getActivity() != null) {
                // onResume already runs on the main thread, so runOnUiThread runs loadProfile
                // right away rather than queueing it.
                getActivity().runOnUiThread(this::loadProfile);
            }
        }
    }

    /**
     * Same badge logic as refreshBadges, but with no user-id check and no spinner change. The
     * no-argument Handler binds to the calling thread's looper, so this must be called from a
     * thread that has one, such as the main thread.
     */
    public final void updateBadges() {
        try {
            new Handler().postDelayed(() -> {
                if (BadgeStore.requestsCount != null) {
                    if (BadgeStore.requestsCount.isEmpty()) {
                        requestsBadge.setVisibility(View.GONE);
                    } else {
                        requestsBadge.setVisibility(View.VISIBLE);
                        requestsBadgeText.setText(BadgeStore.requestsCount);
                    }
                }
                if (BadgeCountTask.groupsCount != null) {
                    if (BadgeCountTask.groupsCount.isEmpty()) {
                        groupsBadge.setVisibility(View.GONE);
                    } else {
                        groupsBadge.setVisibility(View.VISIBLE);
                        groupsBadgeText.setText(BadgeCountTask.groupsCount);
                    }
                }
                if (BadgeCountTask.onlineCount != null) {
                    if (BadgeCountTask.onlineCount.isEmpty()) {
                        onlineBadge.setVisibility(View.GONE);
                    } else {
                        onlineBadge.setVisibility(View.VISIBLE);
                        onlineBadgeText.setText(BadgeCountTask.onlineCount);
                    }
                }
                if (BadgeCountTask.pagesCount != null) {
                    if (BadgeCountTask.pagesCount.isEmpty()) {
                        pagesBadge.setVisibility(View.GONE);
                    } else {
                        pagesBadge.setVisibility(View.VISIBLE);
                        pagesBadgeText.setText(BadgeCountTask.pagesCount);
                    }
                }
            }, 1500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every mobile-site row uses this helper, passing the address to NewPageActivity in the "url"
     * extra, the same key that openLink uses.
     */
    public final void openPage(String url) {
        Intent link = new Intent(getActivity(), NewPageActivity.class);
        link.putExtra("url", url);
        startActivity(link);
    }


    /**
     * A non-empty cached "user_name" counts as proof that profile data is stored. In that case the
     * cover, picture, name and bio come straight from Prefs. When the name is empty, or the cached
     * load throws, ProfileLoadTask fetches the data into the same four views.
     */
    public final void loadProfile() {
        if (!Prefs.getString("user_name", "").isEmpty()) {
            ImageView imageViewLeft = headerLeft;
            ImageView imageViewRight = toolbarProfile;
            TextView textTitle = title;
            TextView textSubtitle = subtitle;
            try {
                Log.e("loaded from", "ProfileItems");
                // DATA caches the unmodified downloaded bytes of the cover. A solid colour is
                // shown while loading and when the URL is empty or fails.
                Glide.with(this)
                        .load(Prefs.getString("user_cover", ""))
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .placeholder(R.color.fb_no_cover)
                        .error(R.color.fb_no_cover)
                        .into(imageViewLeft);
                // RESOURCE caches the decoded picture after any transformations. The app's default
                // icon stands in while loading or on error.
                Glide.with(this)
                        .load(Prefs.getString("user_picture", ""))
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .placeholder(R.drawable.ic_facebook)
                        .error(R.drawable.ic_facebook)
                        .into(imageViewRight);
                textTitle.setText(Prefs.getString("user_name", ""));
                textSubtitle.setText(Prefs.getString("user_bio", ""));
            } catch (Exception e) {
                e.printStackTrace();
                // Hands the same four views to ProfileLoadTask, so a failed cached load still ends
                // with a filled header.
                new ProfileLoadTask(context, imageViewLeft, imageViewRight, textTitle, textSubtitle).execute();
            }
        } else {
            new ProfileLoadTask(context, headerLeft, toolbarProfile, title, subtitle).execute();
        }
    }
}
