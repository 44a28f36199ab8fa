/*
 * Three callbacks, one for each kind of address the bridge reports: page, media and image.
 */
package unnamed;

/**
 * Receives what the page JavaScript hands to {@link HtmlBridge} (the JS object "HTML").
 */
public interface MediaLinkListener {
    void onUrlFound(String url);

    void onMediaFound(String url);

    void onImageUrlFound(String url);
}
