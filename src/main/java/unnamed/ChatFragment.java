/*
 * Reuses HomeFragment's page tab for notifications by overriding the page url and the activity
 * that links open in. It also adds two quick-menu actions: markAllRead runs a script inside the
 * loaded page, and openSettings starts a separate page screen.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import com.dalsarix.simple.app.pro.main.NewPageActivity;
import com.dalsarix.simple.app.pro.main.NotificationActivity;

/**
 * Tab 2, the notifications page, in the shape of the feed tab; the quick menu marks all of them
 * read or opens their settings page.
 */
public class ChatFragment extends HomeFragment {

    public static ChatFragment newInstance() {
        ChatFragment fragment = new ChatFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public String pageUrl() {
        return "https://m.facebook.com/notifications.php";
    }

    /**
     * The pages the notifications link to open in NotificationActivity.
     */
    @Override
    public Class<?> pageActivity() {
        return NotificationActivity.class;
    }

    /**
     * Clicks the page's own "mark all as read" link, if the page shows one.
     */
    public void markAllRead() {
        if (webView != null) {
            // The script tries three selectors and clicks the first match; when nothing matches,
            // nothing happens. A null webView means the view has not been created yet, so the call
            // is dropped.
            webView.loadUrl("javascript:(function(){var a=document.querySelector('a[href*=\"mark_all\"],a[href*=\"markallread\"],[data-sigil*=\"mark-all-read\"]');if(a){a.click();}})()");
        }
    }

    public void openSettings() {
        // The settings open in NewPageActivity through its "url" extra, not in this tab.
        Intent intent = new Intent(getActivity(), NewPageActivity.class);
        intent.putExtra("url", "https://m.facebook.com/settings/notifications/");
        startActivity(intent);
    }
}
