/*
 * Loads stubs-style item maps from articles.json once, then serves them from a JDK HttpServer
 * bound to a loopback port the OS picks, so http traffic reaches it only after useAsHttpProxy sets
 * the proxy properties to that port. handle routes each /Celibacy/ path: POST register or
 * unregister appends "action:regId" to a synchronized list that tokenEvents copies, searchby
 * filters by category and case-insensitive language, searchtoprecord keeps the highest numeric id
 * per category in first-seen order, searcharticle matches by id, public/{dir}/{file} serves a file
 * typed by extension, and anything else gets 404; the exchange is closed in a finally block.
 */
package contentserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's content server, which can't be had here. It serves, on loopback, what the
 * app asks of it under /Celibacy/, computed from the items in stubs/data/articles.json:
 * searchby/{category}/{English|Hindi}, searchtoprecord/{lang} (the newest item of each category),
 * searcharticle/{id}, the files under stubs/data/public/, and it records the push tokens that
 * register and unregister receive. The app's http://*.example URLs reach it when the JVM's
 * http.proxyHost/http.proxyPort point here (see useAsHttpProxy).
 */
public class ContentServer {

    private final File dataDir;
    private final List<Map<String, String>> items;
    private final List<String> tokenEvents = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer server;

    public ContentServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        try (Reader reader = new InputStreamReader(Files.newInputStream(new File(dataDir, "articles.json").toPath()), StandardCharsets.UTF_8)) {
            items = new Gson().fromJson(reader, new TypeToken<List<Map<String, String>>>() { }.getType());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/Celibacy/", this::handle);
        server.start();
    }

    /** Points the JVM's HTTP proxy setting at this server, so every http URL is served here. */
    public ContentServer useAsHttpProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return this;
    }

    /** "register:<token>" and "unregister:<token>", in the order received. */
    public List<String> tokenEvents() {
        return new ArrayList<>(tokenEvents);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring("/Celibacy/".length()).split("/");
        try {
            if (exchange.getRequestMethod().equals("POST") && path.length == 1
                    && (path[0].equals("register") || path[0].equals("unregister"))) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                tokenEvents.add(path[0] + ":" + formValue(body, "regId"));
                send(exchange, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
            } else if (path[0].equals("searchby") && path.length == 3) {
                sendJson(exchange, select(path[1], path[2]));
            } else if (path[0].equals("searchtoprecord") && path.length == 2) {
                sendJson(exchange, newestOfEachCategory(path[1]));
            } else if (path[0].equals("searcharticle") && path.length == 2) {
                List<Map<String, String>> found = new ArrayList<>();
                for (Map<String, String> item : items) {
                    if (item.get("id").equals(path[1])) {
                        found.add(item);
                    }
                }
                sendJson(exchange, found);
            } else if (path[0].equals("public") && path.length == 3) {
                sendFile(exchange, new File(new File(new File(dataDir, "public"), path[1]), path[2]));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } finally {
            exchange.close();
        }
    }

    private List<Map<String, String>> select(String category, String lang) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> item : items) {
            if (item.get("clc_category_id").equals(category) && item.get("lang").equalsIgnoreCase(lang)) {
                found.add(item);
            }
        }
        return found;
    }

    private List<Map<String, String>> newestOfEachCategory(String lang) {
        Map<String, Map<String, String>> newest = new LinkedHashMap<>();
        for (Map<String, String> item : items) {
            if (!item.get("lang").equalsIgnoreCase(lang)) {
                continue;
            }
            Map<String, String> known = newest.get(item.get("clc_category_id"));
            if (known == null || Integer.parseInt(item.get("id")) > Integer.parseInt(known.get("id"))) {
                newest.put(item.get("clc_category_id"), item);
            }
        }
        return new ArrayList<>(newest.values());
    }

    private static String formValue(String body, String key) throws IOException {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(key)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return "";
    }

    private void sendJson(HttpExchange exchange, List<Map<String, String>> list) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", new Gson().toJson(list).getBytes(StandardCharsets.UTF_8));
    }

    private void sendFile(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String name = file.getName();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp3") ? "audio/mpeg" : "application/pdf";
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
