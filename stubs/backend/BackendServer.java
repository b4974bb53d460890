// Stand-in for the vendor's web API and its smart-search host, which can't be reached here: a small
// server on this machine that serves the catalogue JSON, the files and the post pages from a data
// folder, and keeps each form submission it receives as files in a folder.
//
//   java stubs/backend/BackendServer.java <data folder> <port> <submissions folder>
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

public final class BackendServer {
    /** The JSON routes and the data file each one serves. */
    static final Map<String, String> JSON_FILES = Map.of(
            "/Configurations/Cache/json", "cache.json",
            "/Products/json", "products.json",
            "/Categories/json", "categories.json",
            "/Locations/json", "locations.json",
            "/Posts/json", "posts.json",
            "/SmartSearches/getPattern", "patterns.json");

    private final Path data;
    private final Path submissions;
    private final AtomicInteger received = new AtomicInteger();

    private BackendServer(Path data, Path submissions) {
        this.data = data.toAbsolutePath().normalize();
        this.submissions = submissions;
    }

    public static void main(String[] args) throws IOException {
        start(Paths.get(args[0]), Integer.parseInt(args[1]), Paths.get(args[2]));
        System.out.println("Backend stand-in listening on 127.0.0.1:" + args[1]);
    }

    /** Starts serving on 127.0.0.1:port; stop the returned server to end. */
    public static HttpServer start(Path data, int port, Path submissions) throws IOException {
        BackendServer backend = new BackendServer(data, submissions);
        // Numbering goes on after the submissions already kept.
        Files.createDirectories(submissions);
        try (Stream<Path> kept = Files.list(submissions)) {
            backend.received.set((int) kept.count());
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                backend.handle(exchange);
            } catch (RuntimeException | IOException e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        // The app's URLs have a double slash after the host: take them as they come.
        String path = exchange.getRequestURI().toString().replaceAll("[?#].*", "").replaceAll("/{2,}", "/");
        if (exchange.getRequestMethod().equals("POST")) {
            receive(path, exchange);
            send(exchange, 200, "application/json", "{\"success\":true}".getBytes(StandardCharsets.UTF_8));
        } else if (JSON_FILES.containsKey(path)) {
            send(exchange, 200, "application/json", Files.readAllBytes(data.resolve(JSON_FILES.get(path))));
        } else if (path.startsWith("/Posts/view/")) {
            send(exchange, 200, "text/html; charset=utf-8", postPage(path.substring("/Posts/view/".length())));
        } else {
            Path file = data.resolve(path.substring(1)).normalize();
            if (path.startsWith("/files/") && file.startsWith(data) && Files.isRegularFile(file)) {
                String type = Files.probeContentType(file);
                send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The post page, built from the post's title and body in posts.json. */
    private byte[] postPage(String id) throws IOException {
        String json = new String(Files.readAllBytes(data.resolve("posts.json")), StandardCharsets.UTF_8);
        for (Object item : (List<?>) new Json(json).value()) {
            Map<?, ?> post = (Map<?, ?>) ((Map<?, ?>) item).get("Post");
            if (String.valueOf(((Number) post.get("id")).intValue()).equals(id)) {
                String page = "<html><head><meta charset=\"utf-8\"><title>" + post.get("title") + "</title></head>"
                        + "<body><h1>" + post.get("title") + "</h1>" + post.get("body") + "</body></html>";
                return page.getBytes(StandardCharsets.UTF_8);
            }
        }
        throw new IllegalArgumentException("No post " + id);
    }

    /**
     * Keeps a multipart submission as a folder named after its number and route, with one file a
     * part, named after the part; a part with a file name also keeps that name in "<part>.filename".
     */
    private void receive(String path, HttpExchange exchange) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = exchange.getRequestBody().readAllBytes();
        Path folder = Files.createDirectory(submissions.resolve(received.incrementAndGet() + path.replace('/', '_')));
        byte[] boundary = ("--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"))
                .getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headersStart = start + boundary.length + 2;
            int end = indexOf(body, boundary, headersStart);
            if (end < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            String name = headers.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            // The part's content ends before the CRLF that precedes the next boundary.
            Files.write(folder.resolve(name), java.util.Arrays.copyOfRange(body, headersEnd + 4, end - 2));
            if (headers.contains("filename=\"")) {
                Files.writeString(folder.resolve(name + ".filename"),
                        headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
            }
            start = end;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** A small JSON reader: objects become maps, arrays lists, numbers doubles. */
    static final class Json {
        private final String text;
        private int at;

        Json(String text) {
            this.text = text;
        }

        Object value() {
            skipSpace();
            char c = text.charAt(at);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                if (empty('}')) {
                    return map;
                }
                do {
                    String key = string();
                    next(); // the colon
                    map.put(key, value());
                } while (next() == ',');
                return map;
            } else if (c == '[') {
                List<Object> list = new ArrayList<>();
                if (empty(']')) {
                    return list;
                }
                do {
                    list.add(value());
                } while (next() == ',');
                return list;
            } else if (c == '"') {
                return string();
            }
            int start = at;
            while (at < text.length() && ",}] \t\r\n".indexOf(text.charAt(at)) < 0) {
                at++;
            }
            String word = text.substring(start, at);
            switch (word) {
                case "true": return true;
                case "false": return false;
                case "null": return null;
                default: return Double.parseDouble(word);
            }
        }

        /** Steps into an object or array; true, past its end, when it is empty. */
        private boolean empty(char close) {
            at++;
            skipSpace();
            if (text.charAt(at) == close) {
                at++;
                return true;
            }
            return false;
        }

        /** The next character that is not white space, consumed. */
        private char next() {
            skipSpace();
            return text.charAt(at++);
        }

        private void skipSpace() {
            while (Character.isWhitespace(text.charAt(at))) {
                at++;
            }
        }

        private String string() {
            skipSpace();
            StringBuilder out = new StringBuilder();
            at++;
            for (char c = text.charAt(at++); c != '"'; c = text.charAt(at++)) {
                if (c == '\\') {
                    char e = text.charAt(at++);
                    switch (e) {
                        case 'n': out.append('\n'); break;
                        case 't': out.append('\t'); break;
                        case 'u': out.append((char) Integer.parseInt(text.substring(at, at + 4), 16)); at += 4; break;
                        default: out.append(e);
                    }
                } else {
                    out.append(c);
                }
            }
            return out.toString();
        }
    }
}
