/*
 * Stand-in for the update server: a small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver)
 * that serves an update list at GET /upgrade/update.json, by default the data file
 * stubs/data/update.json. The app reaches it through the setting "cshine.update.url" (getBaseUrl).
 */
package com.quavidex.cshine.phone;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class UpdateServer implements Closeable {

    private static final String PATH = "/upgrade/update.json";

    private final HttpServer server;
    private volatile byte[] list;

    public UpdateServer(String list) throws IOException {
        setList(list);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = PATH.equals(exchange.getRequestURI().getPath()) ? this.list : null;
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
    }

    /**
     * A server for the data file stubs/data/update.json (a test resource).
     */
    public static UpdateServer fromDataFile() throws IOException {
        try (InputStream in = UpdateServer.class.getResourceAsStream("/update.json")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return new UpdateServer(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        }
    }

    /**
     * Replaces the list served from now on.
     */
    public void setList(String list) {
        this.list = list.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The base URL the app's update check uses: the value for "cshine.update.url".
     */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/upgrade/";
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
