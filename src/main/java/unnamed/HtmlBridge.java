/*
 * Lets page JavaScript call the three annotated methods once this object is added to a WebView.
 * Each passes its string straight to one MediaLinkListener callback, on the WebView's JavaScript
 * bridge thread rather than the main thread.
 */
package unnamed;

import android.webkit.JavascriptInterface;

public class HtmlBridge {

	public final MediaLinkListener handler;

	public HtmlBridge(MediaLinkListener handler) {
		this.handler = handler;
	}

	@JavascriptInterface
	public void handleHtml(String html) {
		handler.onUrlFound(html);
	}

	@JavascriptInterface
	public void handlePhotoClick(String url) {
		handler.onImageUrlFound(url);
	}

	@JavascriptInterface
	public void handleLinkClick(String url) {
		handler.onMediaFound(url);
	}
}
