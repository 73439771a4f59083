/*
 * Stand-in for the content server this app talks to (themes, recommendations, lock-screen images)
 * and for the ad bidder's endpoint: a small local HTTP server (JDK only) that answers from data
 * files. A request for /a/b?x=1&y=2 is answered with <dataDir>/a/b_x_1_y_2.json when that file
 * exists, else with <dataDir>/a/b.json, else with 404 {"code":404,"msg":"not found"}; a path with a
 * file extension (an image) is served as that file. The method does not matter, so POST /bid reads
 * bid.json. Every "{{base}}" in a JSON file becomes this server's own address, so data files can
 * point at images it serves. Each request is recorded for tests.
 *
 * Run: java stubs/server/ContentServer.java [port] [dataDir]   (defaults: the system properties
 * content.server.port / content.server.data, else 8088 and stubs/data)
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class ContentServer {

    private static HttpServer server;
    private static final List<String> requests = new ArrayList<>();

    public static synchronized void start(int port, String dataDir) throws IOException {
        stop();
        final Path root = Paths.get(dataDir).toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange, root);
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /**
     * "METHOD /path?query" of every request so far, oldest first.
     */
    public static List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public static void clearRequests() {
        synchronized (requests) {
            requests.clear();
        }
    }

    private static void handle(HttpExchange exchange, Path root) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        synchronized (requests) {
            requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
        }
        try (InputStream body = exchange.getRequestBody()) {
            body.readAllBytes();
        }

        String name = path.replaceAll("^/+|/+$", "");
        Path file = null;
        if (name.matches(".*\\.[A-Za-z0-9]+$")) {
            file = resolve(root, name);
        } else if (!name.isEmpty()) {
            if (query != null) {
                file = resolve(root, name + "_" + query.replaceAll("[^A-Za-z0-9._-]", "_") + ".json");
            }
            if (file == null) {
                file = resolve(root, name + ".json");
            }
        }

        if (file == null) {
            send(exchange, 404, "application/json; charset=utf-8",
                    "{\"code\":404,\"msg\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
        } else if (file.toString().endsWith(".json")) {
            InetSocketAddress local = exchange.getLocalAddress();
            String base = "http://127.0.0.1:" + local.getPort() + "/";
            String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8).replace("{{base}}", base);
            send(exchange, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        } else {
            String type = Files.probeContentType(file);
            send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
        }
    }

    /**
     * The file under root, or null when it is missing or lies outside root.
     */
    private static Path resolve(Path root, String name) {
        Path file = root.resolve(name).normalize();
        return file.startsWith(root) && Files.isRegularFile(file) ? file : null;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0])
                : Integer.getInteger("content.server.port", 8088);
        String dataDir = args.length > 1 ? args[1] : System.getProperty("content.server.data", "stubs/data");
        start(port, dataDir);
        System.out.println("content server on http://127.0.0.1:" + port + "/ serving " + dataDir);
    }
}
