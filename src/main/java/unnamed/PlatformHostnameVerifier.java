/*
 * Passes every check to whatever HttpsURLConnection.getDefaultHostnameVerifier returns at that
 * moment and returns its answer unchanged, adding no host rule of its own.
 */
package unnamed;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Calls the default verifier on each check, so a later change to the default applies here too.
 */
public class PlatformHostnameVerifier implements HostnameVerifier {
    // Checks the host name with the platform's default verifier.
    @Override
    public boolean verify(String hostname,
                          SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
