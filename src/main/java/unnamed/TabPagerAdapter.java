/*
 * Supplies the four main tab pages to a view pager, and lets a repeated tab tap either animate
 * that page back to the top or refresh it. getItem creates each page and keeps a reference to it
 * in a field. scrollTabToTop reads those fields, so it does nothing for a page the pager has not
 * created yet.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class TabPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Set only in getItem. Each stays null until the pager first asks for that position, and then
     * holds the most recently created instance.
     */
    public HomeFragment homeFragment;
    public FacebookWebFragment feedFragment;
    public ChatFragment chatFragment;
    public MoreFragment profileFragment;

    public TabPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    public void scrollTabToTop(int index) {
        switch (index) {
            case 0:
                if (homeFragment != null) {
                    // More than 10 pixels down: animate scrollY back to 0 over 800 ms. At or near
                    // the top the tap reloads instead. E.g. scrollY 400 animates, scrollY 5
                    // refreshes.
                    if (homeFragment.scrollY > 10) {
                        ObjectAnimator scrollUp = ObjectAnimator.ofInt(homeFragment.webView, "scrollY", homeFragment.webView.getScrollY(), 0);
                        scrollUp.setDuration(800);
                        scrollUp.start();
                    } else {
                        homeFragment.onRefresh();
                    }
                }
                break;
            case 1:
                if (feedFragment != null) {
                    // Same rule, but the feed page is judged by its scrollPosition field.
                    if (feedFragment.scrollPosition > 10 ) {
                        ObjectAnimator scrollUp = ObjectAnimator.ofInt(feedFragment.nestedWebview, "scrollY", feedFragment.nestedWebview.getScrollY(),0);
                        scrollUp.setDuration(800);
                        scrollUp.start();
                    } else {
                        feedFragment.onRefresh();
                    }
                }
                break;
            case 2:
                if (chatFragment != null) {
                    if (chatFragment.scrollY > 10) {
                        ObjectAnimator scrollUp = ObjectAnimator.ofInt(chatFragment.webView, "scrollY", chatFragment.webView.getScrollY(), 0);
                        scrollUp.setDuration(800);
                        scrollUp.start();
                    } else {
                        chatFragment.onRefresh();
                    }
                }
                break;
            case 3:
                if (profileFragment != null) {
                    if (profileFragment.scrollY > 10) {
                        // The last tab scrolls a plain scroll view and uses a shorter 500 ms
                        // animation.
                        ObjectAnimator scrollUp = ObjectAnimator.ofInt(profileFragment.scrollView, "scrollY", profileFragment.scrollView.getScrollY(),0);
                        scrollUp.setDuration(500);
                        scrollUp.start();
                    } else {
                        profileFragment.onRefresh();
                    }
                }
                break;
        }
    }

    @Override
    public int getCount() {
        // Must match the positions handled in getItem and scrollTabToTop, 0 to 3.
        return 4;
    }

    @Override
    @NonNull
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                homeFragment = HomeFragment.newInstance();
                return homeFragment;
            case 1:
                feedFragment = FacebookWebFragment.newInstance();
                return feedFragment;
            case 2:
                chatFragment = ChatFragment.newInstance();
                return chatFragment;
            case 3:
                profileFragment = MoreFragment.newInstance();
                return profileFragment;
        }
        // Only reached for a position outside 0 to 3, which getCount keeps the pager from
        // requesting.
        return null;
    }

    @Override
    public Parcelable saveState() {
        // Returning null keeps no saved adapter state, so pages come from getItem again rather
        // than from saved fragment state.
        return null;
    }

}
