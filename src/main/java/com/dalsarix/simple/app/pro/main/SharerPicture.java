/*
 * Answers the page's file request at once with the shared media kept in MainActivity, the list
 * before the single uri, and then clears it; with nothing shared, the normal chooser runs.
 */
package com.dalsarix.simple.app.pro.main;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * The share page for media shared to the app: the first file chooser the page opens gets the
 * shared picture or video (MainActivity.sharedUri) or pictures (MainActivity.sharedStreams).
 */
public class SharerPicture extends Sharer {

    @Override
    public boolean pickFiles(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        Uri[] shared = null;
        if (MainActivity.sharedStreams != null && !MainActivity.sharedStreams.isEmpty()) {
            shared = MainActivity.sharedStreams.toArray(new Uri[0]);
        } else if (MainActivity.sharedUri != null) {
            shared = new Uri[]{MainActivity.sharedUri};
        }
        if (shared == null) {
            return super.pickFiles(callback, params);
        }
        // Clearing the shared fields and sharing means only the first request gets the media;
        // later ones open the chooser.
        MainActivity.sharedStreams = null;
        MainActivity.sharedUri = null;
        MainActivity.sharing = false;
        callback.onReceiveValue(shared);
        return true;
    }
}
