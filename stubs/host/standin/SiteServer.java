/*
 * Stand-in for the site, its config and the store page, which can't be had here: one small HTTP
 * server on a free port of this machine, serving the data files in stubs/site with its own base
 * address filled in. The config gives that base Base64-encoded, as the app's protocol wants.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;

public class SiteServer {
    private static final Path DATA = Paths.get("stubs", "site");

    private final String base;
    private volatile String storeVersion = "1.0";
    private volatile long lastAnswer;

    public SiteServer() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String base() {
        return base;
    }

    /** The version that the store page names as its "Current Version". */
    public void setStoreVersion(String version) {
        storeVersion = version;
    }

    /** True when no answer has gone out for this many milliseconds. */
    public boolean quietFor(long millis) {
        return System.nanoTime() - lastAnswer > millis * 1_000_000;
    }

    private String text(String file) throws IOException {
        return new String(Files.readAllBytes(DATA.resolve(file)), StandardCharsets.UTF_8).replace("{base}", base);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        String body;
        try {
            if (path.equals("/demo/tesf.json")) {
                String demo = Base64.getEncoder().encodeToString(base.getBytes(StandardCharsets.UTF_8));
                body = new JSONObject().put("demo", demo).toString();
            } else if (path.equals("/amp/apps/apps-json-drawer.php")) {
                body = text("drawer.json");
            } else if (path.equals("/amp/apps/apps-json-kategori.php")) {
                String kategori = query == null ? "" : query.replace("kategori=", "");
                JSONArray entries = new JSONObject(text("kategori.json")).optJSONArray(kategori);
                body = new JSONObject().put("data", entries == null ? new JSONArray() : entries).toString();
            } else if (path.startsWith("/store/")) {
                body = text("store.html").replace("{version}", storeVersion);
            } else if (path.endsWith(".png")) {
                send(exchange, 200, "image/png", Files.readAllBytes(DATA.resolve(path.substring(path.lastIndexOf('/') + 1))));
                return;
            } else {
                body = text("page.html").replace("{path}", path);
            }
        } catch (NoSuchFileException e) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = path.contains("json") ? "application/json" : "text/html";
        send(exchange, 200, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        lastAnswer = System.nanoTime();
    }
}
