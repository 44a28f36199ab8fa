/*
 * Hooks a WebView's page lifecycle to re-apply styling and to manage the owner service's per-page
 * resource counter. onPageStarted zeroes owner.service.loadCount, and onLoadResource reads and
 * advances that counter to decide when to inject the theme styles. The commit-visible and finished
 * callbacks add extra styles when the view's current URL contains ".facebook.com". onPageFinished
 * also stops the service's pull-to-refresh spinner and writes an empty "pro_n" preference.
 */
package unnamed;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalsarix.simple.app.pro.services.ChatHeadService;

public class ChatHeadWebViewClient extends WebViewClient {
    public final ChatHeadService.ServiceWebCallbacks owner;
    public final WebView webView;

    public ChatHeadWebViewClient(ChatHeadService.ServiceWebCallbacks owner, WebView webView) {
        this.owner = owner;
        this.webView = webView;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean flushOld) {
        super.doUpdateVisitedHistory(view, url, flushOld);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        try {
            // Styles are re-applied for the first resources of a page and once more at the tenth
            if (owner.service.loadCount < 5 || owner.service.loadCount == 10) {
                AppUtils.injectThemeStyles(owner.service.getApplicationContext(), view);
                AppUtils.applyThemeCss(owner.service.getApplicationContext(), view);
            }

            // Counting stops once the value reaches 11, so resource-heavy pages cannot overflow it
            // and the equals-10 branch fires only once per page: counts 0 to 4 inject, 5 to 9 do
            // not, 10 injects and becomes 11, then it stays at 11.
            if (owner.service.loadCount <= 10) {
                owner.service.loadCount++;
            }
        } catch (NullPointerException e) {
            // A null service along the chain is logged here and does not propagate out of the
            // WebView callback.
            e.printStackTrace();
        }
    }


    @Override
    public void onPageCommitVisible(WebView view, String url) {
        super.onPageCommitVisible(view, url);
        if (view.getUrl() != null)
            if (view.getUrl().contains(".facebook.com")) {
                AppUtils.injectFacebookStyles(view, url);
                AppUtils.applyThemeCss(owner.service.getApplicationContext(), webView);
            }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (view.getUrl() != null)
            if (view.getUrl().contains(".facebook.com")) {
                AppUtils.injectFacebookStyles(view, url);
                AppUtils.applyThemeCss(owner.service.getApplicationContext(), webView);
            }

       // The layout may be absent, so the spinner is stopped only when one exists.
       SwipeRefreshLayout refreshLayout = owner.service.refreshLayout;
       if (refreshLayout != null) {
           refreshLayout.setRefreshing(false);
       }
        Prefs.putString("pro_n", "");
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Resetting here gives each new page its own first injections and its own tenth-resource
        // pass.
        owner.service.loadCount = 0;
    }
}
