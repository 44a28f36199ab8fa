/*
 * Shows a messages screen whose four bottom-navigation tabs switch between inbox, filtered,
 * archived and requests fragments inside one frame. onCreate builds the toolbar, app bar and tab
 * bar, creates all four fragments once, puts the inbox in the frame and installs a tab listener.
 * That listener adds the chosen fragment on first use, then shows it and hides the others, so each
 * fragment keeps its state across switches. onResume recolors the toolbar, status bar and
 * navigation bar from the theme and night-mode preferences each time the screen returns. Back and
 * the home button leave with the same slide animation, but back first returns to tab 0 when
 * another tab is open.
 */
package com.dalsarix.simple.app.pro.messagetabs;

import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.dalsarix.simple.app.pro.R;
import com.google.android.material.appbar.AppBarLayout;

import unnamed.ArchivedFragment;
import unnamed.AppUtils;
import unnamed.BottomNavMenu;
import unnamed.DrawerActivity;
import unnamed.FilteredFragment;
import unnamed.InboxFragment;
import unnamed.Prefs;
import unnamed.RequestsFragment;

/**
 * Messages screen with bottom navigation tabs for inbox, filtered, archived and requests.
 */
public class MessageTabsActivity extends DrawerActivity {

    /**
     * Tab bar; its current item index, 0 to 3, matches the cases handled by the tab listener in
     * onCreate.
     */
    public AHBottomNavigation bottomNavigation;
    public AppBarLayout appBarLayout;
    public BottomNavMenu bottomNavigationHelper;
    public View fakeShadow;
    /**
     * Holds the most recent tab-switch transaction; each selection overwrites it before
     * committing.
     */
    public FragmentTransaction fragmentTransaction;
    /**
     * Set only in onCreate, so onResume sees the theme as it was at creation, while its toolbar
     * switch reads the theme preference afresh.
     */
    public boolean materialTheme;
    public Toolbar toolbar;
    /**
     * The four tab fragments are created once in onCreate and afterwards only added, shown or
     * hidden, never replaced, so their views and state survive tab switches.
     */
    public InboxFragment inboxFragment;
    public FilteredFragment filteredFragment;
    public ArchivedFragment archivedFragment;
    public RequestsFragment requestsFragment;

    @Override
    public void onBackPressed() {
        // Expand the app bar first so the toolbar is fully visible whichever way back is handled.
        appBarLayout.setExpanded(true, true);
        // On any tab but the inbox, back only switches to tab 0; only from the inbox does it leave
        // the screen.
        if (bottomNavigation.getCurrentItem() != 0) {
            bottomNavigation.setCurrentItem(0);
        } else {
            super.onBackPressed();
            // Same slide animation as the home button in onOptionsItemSelected.
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Applied before super.onCreate and setContentView so the theme is in place when the
        // layout is inflated.
        AppUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_messages);
        // Exact, case-sensitive match on the stored theme name.
        materialTheme = Prefs.getInstance(this).getThemeName().equals("materialtheme");
        toolbar = findViewById(R.id.toolbar);
        bottomNavigation = findViewById(R.id.bottom_navigation_messages);
        fakeShadow = findViewById(R.id.fake_shadow);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
            getSupportActionBar().setTitle(getString(R.string.messages));
        }
        appBarLayout = findViewById(R.id.appbar);
        // Both elevation calls keep the app bar flat.
        appBarLayout.setTargetElevation(0);
        appBarLayout.setElevation(getResources().getDimension(R.dimen.elevation_appbar_none));
        // verticalOffset runs from 0 when fully expanded down to a negative value as the bar
        // collapses; the shadow view and tab bar are shifted by the same distance, e.g. an offset
        // of -56 gives translationY 56.
        appBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            fakeShadow.setTranslationY(Math.round(-verticalOffset));
            bottomNavigation.setTranslationY(Math.round(-verticalOffset));
        });
        // Create new fragment objects
        inboxFragment = new InboxFragment();
        filteredFragment = new FilteredFragment();
        archivedFragment = new ArchivedFragment();
        requestsFragment = new RequestsFragment();
        // Replace makes the inbox the first added fragment, so when tab 0 is later selected the
        // listener finds it added and only shows it.
        getSupportFragmentManager().beginTransaction().replace(R.id.messages_frame, inboxFragment).commit();
        bottomNavigationHelper = new BottomNavMenu(this, R.menu.bottom_navigation_messages);
        bottomNavigationHelper.populateNavigation(bottomNavigation);
        bottomNavigation.setTitleTypeface(Typeface.DEFAULT_BOLD);
        // Night mode takes priority over theme: theme color at night, white for the material theme
        // by day, otherwise the theme background color.
        if (AppUtils.isNightModeActive(this)) {
            bottomNavigation.setDefaultBackgroundColor(AppUtils.getThemeColor(this));
        } else if (Prefs.getInstance(this).getThemeName().equals("materialtheme")) {
            bottomNavigation.setDefaultBackgroundColor(ContextCompat.getColor(this, R.color.white));
        } else {
            bottomNavigation.setDefaultBackgroundColor(AppUtils.getThemeBackgroundColor(this));
        }
        AppUtils.styleBottomNav(this, bottomNavigation);
        // Turns off the library's own hide-on-scroll translation so it does not compete with the
        // offset listener above.
        bottomNavigation.setBehaviorTranslationEnabled(false);
        bottomNavigation.setForceTint(true);
        // Runs before the listener is attached, so this selection triggers no tab code; the inbox
        // is already in the frame.
        bottomNavigation.setCurrentItem(0);
        // tab_labels defaults to false, so labels stay hidden unless that preference is turned on.
        if (Prefs.getBoolean("tab_labels", false)) {
            bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
        } else {
            bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_HIDE);
        }

        // Every case follows the same steps: set the toolbar title, on a reselect expand the bar
        // and scroll the fragment to the top, then in one transaction add the chosen fragment if
        // it was never added or else show it, and hide each other fragment that is added. For
        // example, the first tap on Archived with only the inbox added adds archived, hides the
        // inbox and skips filtered and requests.
        bottomNavigation.setOnTabSelectedListener((position, wasSelected) -> {
            switch (position) {
                case 0: {
                    try {
                        toolbar.setTitle(getString(R.string.inbox));
                        // wasSelected is true when the tab that is already current is tapped
                        // again.
                        if (wasSelected) {
                            appBarLayout.setExpanded(true, true);
                            inboxFragment.scrollToTop();
                        }
                        fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        if (inboxFragment != null && !inboxFragment.isAdded()) {
                            fragmentTransaction.add(R.id.messages_frame, inboxFragment, null);
                        } else if (inboxFragment != null) {
                            fragmentTransaction.show(inboxFragment);
                        }
                        if (requestsFragment != null && requestsFragment.isAdded()) {
                            fragmentTransaction.hide(requestsFragment);
                        }
                        if (filteredFragment != null && filteredFragment.isAdded()) {
                            fragmentTransaction.hide(filteredFragment);
                        }
                        if (archivedFragment != null && archivedFragment.isAdded()) {
                            fragmentTransaction.hide(archivedFragment);
                        }
                        fragmentTransaction.commit();
                        // Runs the committed transaction at once instead of on a later pass, so
                        // the new tab is in place before the listener returns.
                        getSupportFragmentManager().executePendingTransactions();
                    } catch (NullPointerException npse) {
                        // ignore
                    } catch (Exception e) {
                        // A NullPointerException is dropped silently above; any other failure is
                        // only logged, and the listener still returns true.
                        e.printStackTrace();
                    }
                    break;
                }
                // Filtered tab; same steps as the inbox case, with filteredFragment as the visible
                // one.
                case 1: {
                    try {
                        toolbar.setTitle(getString(R.string.filtered));
                        if (wasSelected) {
                            appBarLayout.setExpanded(true, true);
                            filteredFragment.scrollToTop();
                        }
                        fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        if (filteredFragment != null && !filteredFragment.isAdded()) {
                            fragmentTransaction.add(R.id.messages_frame, filteredFragment, null);
                        } else if (filteredFragment != null) {
                            fragmentTransaction.show(filteredFragment);
                        }
                        if (requestsFragment != null && requestsFragment.isAdded()) {
                            fragmentTransaction.hide(requestsFragment);
                        }
                        if (archivedFragment != null && archivedFragment.isAdded()) {
                            fragmentTransaction.hide(archivedFragment);
                        }
                        if (inboxFragment != null && inboxFragment.isAdded()) {
                            fragmentTransaction.hide(inboxFragment);
                        }
                        fragmentTransaction.commit();
                        getSupportFragmentManager().executePendingTransactions();
                    } catch (NullPointerException npse) {
                        // ignore
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Archived tab; same steps, with archivedFragment as the visible one.
                case 2: {
                    try {
                        toolbar.setTitle(getString(R.string.archived));
                        if (wasSelected) {
                            appBarLayout.setExpanded(true, true);
                            archivedFragment.scrollToTop();
                        }
                        fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        if (archivedFragment != null && !archivedFragment.isAdded()) {
                            fragmentTransaction.add(R.id.messages_frame, archivedFragment, null);
                        } else if (archivedFragment != null) {
                            fragmentTransaction.show(archivedFragment);
                        }
                        if (requestsFragment != null && requestsFragment.isAdded()) {
                            fragmentTransaction.hide(requestsFragment);
                        }
                        if (filteredFragment != null && filteredFragment.isAdded()) {
                            fragmentTransaction.hide(filteredFragment);
                        }
                        if (inboxFragment != null && inboxFragment.isAdded()) {
                            fragmentTransaction.hide(inboxFragment);
                        }
                        fragmentTransaction.commit();
                        getSupportFragmentManager().executePendingTransactions();
                    } catch (NullPointerException npse) {
                        // ignore
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Requests tab; same steps, with requestsFragment as the visible one.
                case 3: {
                    try {
                        toolbar.setTitle(getString(R.string.requests));
                        if (wasSelected) {
                            appBarLayout.setExpanded(true, true);
                            requestsFragment.scrollToTop();
                        }
                        fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        if (requestsFragment != null && !requestsFragment.isAdded()) {
                            fragmentTransaction.add(R.id.messages_frame, requestsFragment, null);
                        } else if (requestsFragment != null) {
                            fragmentTransaction.show(requestsFragment);
                        }
                        if (inboxFragment != null && inboxFragment.isAdded()) {
                            fragmentTransaction.hide(inboxFragment);
                        }
                        if (filteredFragment != null && filteredFragment.isAdded()) {
                            fragmentTransaction.hide(filteredFragment);
                        }
                        if (archivedFragment != null && archivedFragment.isAdded()) {
                            fragmentTransaction.hide(archivedFragment);
                        }
                        fragmentTransaction.commit();
                        getSupportFragmentManager().executePendingTransactions();
                    } catch (NullPointerException npse) {
                        // ignore
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
            // Returning true tells the tab bar to accept the selection, even when the switch above
            // failed.
            return true;
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar up arrow finishes the screen directly, whichever tab is open, unlike back.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Runs on every return so color preferences changed elsewhere take effect without
        // recreating the screen.
        super.onResume();
        // The condition reduces to "not the material theme, or night mode active", which gives a
        // white title; only the material theme by day uses the theme color.
        if ((Prefs.getBoolean("auto_night", false) && AppUtils.isNightModeActive(this)) || (!materialTheme || AppUtils.isNightModeActive(this))) {
            toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        } else {
            toolbar.setTitleTextColor(AppUtils.getThemeColor(this));
        }
        int toolbarColor;
        // With automatic night mode active the toolbar is black regardless of theme. Otherwise
        // dracula gets its own color, dark and amoled get black, material gets white and every
        // other theme gets the custom color under its white title.
        if (Prefs.getBoolean("auto_night", false) && AppUtils.isNightModeActive(this)) {
            toolbarColor = ContextCompat.getColor(this, R.color.black);
        } else {
            switch (Prefs.getInstance(this).getThemeName()) {
                case "draculatheme":
                    toolbarColor = ContextCompat.getColor(this, R.color.darcula);
                    break;
                case "darktheme":
                case "amoledtheme":
                    toolbarColor = ContextCompat.getColor(this, R.color.black);
                    break;
                default:
                    toolbarColor = materialTheme ? ContextCompat.getColor(this, R.color.white) : AppUtils.getCustomColor(this);
                    break;
            }
        }
        toolbar.setBackgroundColor(toolbarColor);
        int color = ContextCompat.getColor(this, R.color.m_color);
        // The icon is mutated before tinting so the color filter does not spread to other
        // drawables sharing its state.
        Drawable overflowIcon = toolbar.getOverflowIcon();
        if (overflowIcon != null) {
            overflowIcon = overflowIcon.mutate();
            // MULTIPLY scales each pixel's channels by m_color, so white parts take m_color and
            // transparent parts stay transparent.
            overflowIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            toolbar.setOverflowIcon(overflowIcon);
        }
        // Status bar: black under automatic night mode, the custom color for the material theme by
        // day, a darkened custom color for other themes; the material theme at night without
        // auto_night leaves the status bar as it is.
        if (Prefs.getBoolean("auto_night", false) && AppUtils.isNightModeActive(this)) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        } else {
            if (materialTheme && !AppUtils.isNightModeActive(this)) {
                getWindow().setStatusBarColor(AppUtils.getCustomColor(this));
            } else {
                if (!materialTheme) {
                    getWindow().setStatusBarColor(AppUtils.darkenColor(AppUtils.getCustomColor(this)));
                }
            }
        }
        // Black under automatic night mode or whenever the nav preference is off, its default;
        // otherwise the bar follows the custom color.
        if ((Prefs.getBoolean("auto_night", false) && AppUtils.isNightModeActive(this)) || !Prefs.getBoolean("nav", false)) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.black));
        } else {
            // This darkened color is what remains for the material theme in night mode, since
            // neither inner branch changes it then.
            getWindow().setNavigationBarColor(AppUtils.darkenColor(AppUtils.getCustomColor(this)));
            if (materialTheme && !AppUtils.isNightModeActive(this)) {
                getWindow().setNavigationBarColor(AppUtils.getCustomColor(this));
            } else {
                if (!materialTheme) {
                    getWindow().setNavigationBarColor(AppUtils.darkenColor(AppUtils.getCustomColor(this)));
                }
            }
        }

    }

}
