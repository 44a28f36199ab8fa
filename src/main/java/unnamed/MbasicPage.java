/*
 * Wraps a jsoup connection for one address. The inner Request only adds a Cookie header to that
 * shared connection, so the cookie must be set before get() runs.
 */
package unnamed;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.io.IOException;

/**
 * One page request on the basic site, as AppUtils.buildUrl returns it: set the session cookie on
 * its request, then get() fetches and parses the page.
 */
public class MbasicPage {

    public final Connection connection;
    public final Request request;

    public MbasicPage(String url) {
        // Connecting or reading for longer than 15000 ms, or 15 seconds, fails, and get() sees
        // that failure as an IOException.
        connection = Jsoup.connect(url).timeout(15000);
        request = new Request();
    }

    public class Request {
        /**
         * @param url    the address the cookie was read for
         * @param cookie the cookie header value ("name=value; name2=value2")
         */
        public void setCookie(String url, String cookie) {
            connection.header("Cookie", cookie);
        }
    }

    public Element get() {
        try {
            // This is a blocking network call, so it cannot run on the Android main thread. Any
            // IOException, including a timeout, reaches the caller as an unchecked
            // RuntimeException.
            return connection.get();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
