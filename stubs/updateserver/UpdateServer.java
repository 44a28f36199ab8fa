package updateserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Replacement for the app's update server, which can't be had here. It serves the update document
 * that UpdateCheckTask reads, from the file given to it, read anew on each request, at every path
 * on 127.0.0.1. Not part of the app's build.
 * Usage: java stubs/updateserver/UpdateServer.java FILE [PORT]   (PORT defaults to 8080)
 */
public class UpdateServer {

    public static void main(String[] args) throws IOException {
        Path document = Paths.get(args[0]);
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            byte[] body = Files.readAllBytes(document);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("serving " + document + " at http://127.0.0.1:" + port + "/");
    }
}
