/*
 * Serves fixed HTML pages from an HttpServer on a free loopback port and remembers, per path, the
 * Cookie header of its latest request; waitFor lets tests pump the main looper until an
 * asynchronous fetch has landed.
 */
package com.dalsarix.simple.app.pro;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/**
 * A site on loopback for the tests: serves the given pages (path, then page) on 127.0.0.1 and
 * records the Cookie header each path was asked with.
 */
final class LocalSite implements AutoCloseable {
    final HttpServer server;
    /** http://127.0.0.1:port, without a closing slash. */
    final String address;
    /**
     * Concurrent because handlers run on the server's own thread while tests read the map from the
     * test thread.
     */
    final Map<String, String> cookies = new ConcurrentHashMap<>();

    LocalSite(String... pathsAndPages) throws Exception {
        // Port 0 makes the system pick a free port, and a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Arguments go in pairs, so an odd count throws ArrayIndexOutOfBoundsException on the last
        // path.
        for (int i = 0; i < pathsAndPages.length; i += 2) {
            String path = pathsAndPages[i];
            byte[] page = pathsAndPages[i + 1].getBytes(StandardCharsets.UTF_8);
            // HttpServer sends each request to the context with the longest matching path prefix,
            // so a "/" context also answers paths nothing else serves, recording them under "/".
            server.createContext(path, exchange -> {
                // String.valueOf stores "null" when no Cookie header came, and a later request to
                // the same path overwrites the entry.
                cookies.put(path, String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")));
                exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
                exchange.sendResponseHeaders(200, page.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(page);
                }
            });
        }
        server.start();
        // The real port is known only once the server is bound, so the address is built last.
        address = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        // Stops at once, with no wait for exchanges still running.
        server.stop(0);
    }

    /** Runs the main looper until done holds (a fetch has come back), for at most 15 s. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        // Returns quietly when 15 s pass; the caller's own assertion then reports the failure.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle runs whatever the fetch queued on the main thread just as the condition
        // became true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
