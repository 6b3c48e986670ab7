// Stand-in for the app's backend (a web service of the app's maker, not part of this project). Serves over
// plain HTTP what the app asks of it: GET webservices_all_apps/get_ad_settings.php?package_name=...&is_app_store=...
// answers with the settings JSON that ad_settings.properties beside this file keeps for that package (404 for a
// package it doesn't know), and any other path is a plain file of this folder, such as the privacy and terms pages.
// Start it on its own with: java stubs/backend/BackendServer.java [port] [folder]
// and point the app at it with -Dwifimouse.server=http://127.0.0.1:<port>/
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

public class BackendServer {
    private final HttpServer server;
    private final File folder;

    public BackendServer(int port, File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        String type = "text/html; charset=utf-8";
        if (path.equals("/webservices_all_apps/get_ad_settings.php")) {
            body = adSettings(query(exchange.getRequestURI().getRawQuery(), "package_name"));
            type = "application/json";
        } else {
            File file = new File(folder, path.substring(1));
            if (!path.contains("..") && file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private byte[] adSettings(String packageName) throws IOException {
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream(new File(folder, "ad_settings.properties"))) {
            settings.load(in);
        }
        String json = packageName == null ? null : settings.getProperty(packageName);
        return json == null ? null : json.getBytes(StandardCharsets.UTF_8);
    }

    private static String query(String rawQuery, String name) {
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                if (parts.length == 2 && parts[0].equals(name)) {
                    return URLDecoder.decode(parts[1], StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File(args.length > 1 ? args[1] : "stubs/backend"));
        System.out.println("backend stand-in listening on http://127.0.0.1:" + server.getPort() + "/");
    }
}
