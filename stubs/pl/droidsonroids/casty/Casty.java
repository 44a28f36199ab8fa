// Stand-in for the Casty cast library (pl.droidsonroids.casty), which no registry here serves.
// A cast device can't be had: no device is ever found, so isConnected() is false and the
// connect listener is never called. Only the members the app calls are here.
package pl.droidsonroids.casty;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

public class Casty {
    private final CastyPlayer player = new CastyPlayer();
    private OnConnectChangeListener onConnectChangeListener;

    public interface OnConnectChangeListener {
        void onConnected();

        void onDisconnected();
    }

    private Casty() {
    }

    /**
     * The activity is ignored; Casty's create binds to it and its cast session.
     */
    public static Casty create(Activity activity) {
        return new Casty();
    }

    /**
     * No mini controller is added, unlike Casty's.
     */
    public Casty withMiniController() {
        return this;
    }

    public void setOnConnectChangeListener(OnConnectChangeListener onConnectChangeListener) {
        this.onConnectChangeListener = onConnectChangeListener;
    }

    /** No cast device can be discovered, so no route item is added; returns null. */
    public MenuItem addMediaRouteMenuItem(Menu menu) {
        return null;
    }

    public boolean isConnected() {
        return false;
    }

    public void unregisterSessionManagerListener() {
        onConnectChangeListener = null;
    }

    public CastyPlayer getPlayer() {
        return player;
    }
}
