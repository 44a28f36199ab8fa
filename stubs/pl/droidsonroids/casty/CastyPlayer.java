// Stand-in for the Casty cast library's remote player: with no cast device nothing can be
// loaded, so every call reports that nothing was played.
package pl.droidsonroids.casty;

public class CastyPlayer {
    CastyPlayer() {
    }

    public boolean loadMediaAndPlay(MediaData mediaData) {
        return false;
    }

    public boolean loadMediaAndPlayInBackground(MediaData mediaData) {
        return false;
    }

    /**
     * Casty's checks the remote client; here always false.
     */
    public boolean isPaused() {
        return false;
    }
}
