/*
 * Stand-in for the app's servers (the backend stand-in). The app talks to several hosts
 * (app-server.example, pay-service.example, api.learning.example over https, ...) that can't be
 * had here; the JVM hosts file stubs/hosts maps those names to this machine, and this one small
 * HTTP (port 80) and HTTPS (port 443) server answers the endpoints that the app's jobs call,
 * keeping its data in memory. Each area's endpoints are in a class of their own beside this one.
 *
 * Run alone: java -cp target/classes backend.Backend [httpPort] [httpsPort]
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {

    /** One endpoint: returns a JSON reply (see ok/fail), a String, or byte[] (or an InputStream, sent as it is read) for a file. */
    public interface Route {
        Object handle(Request request) throws Exception;
    }

    /** A request as the routes see it: its host, path, query and form fields, and its JSON data. */
    public static class Request {
        public String method, host, path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public byte[] body = new byte[0];

        /** The request's JSON: the "Data" field, else the body, else the query fields. */
        public JsonObject data() {
            String text = params.containsKey("Data") ? params.get("Data") : new String(body, StandardCharsets.UTF_8);
            try {
                JsonElement e = JsonParser.parseString(text);
                if (e.isJsonObject()) return e.getAsJsonObject();
            } catch (Exception ignored) {
            }
            JsonObject o = new JsonObject();
            params.forEach(o::addProperty);
            return o;
        }

        public String get(String name) {
            JsonObject d = data();
            if (d.has(name) && !d.get(name).isJsonNull()) return d.get(name).getAsString();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
            }
            return null;
        }
    }

    public static final Gson GSON = new Gson();

    /** Routes by lower-case path, across all hosts; a path ending in "/*" takes the names in its folder. */
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private HttpServer http;
    private HttpsServer https;

    public final AppApi app = new AppApi(this);
    public final CourseApi course = new CourseApi(this);
    public final AccountApi account = new AccountApi(this);
    public final PayApi pay = new PayApi(this);
    public final DubApi dub = new DubApi(this);
    public final AssignmentApi assignment = new AssignmentApi(this);
    public final GradeApi grade = new GradeApi(this, assignment);
    public final SpeakApi speak = new SpeakApi(this);
    public final ContestApi contest = new ContestApi(this);
    public final PersonalApi personal = new PersonalApi(this);
    public final FilmApi film = new FilmApi(this);

    public void route(String path, Route route) {
        routes.put(path.toLowerCase(Locale.ROOT), route);
    }

    /** The reply envelope that the app's parsers read (Success, data/Data, Message, SystemTime). */
    public static JsonObject ok(Object data) {
        JsonObject o = envelope(true, "");
        JsonElement d = data == null ? null : (data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        o.add("Data", d);
        o.add("data", d);
        return o;
    }

    public static JsonObject fail(String message) {
        JsonObject o = envelope(false, message);
        o.addProperty("ErrorMsg", message);
        return o;
    }

    private static JsonObject envelope(boolean success, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("RequestID", UUID.randomUUID().toString());
        o.addProperty("SystemTime", "/Date(" + System.currentTimeMillis() + ")/");
        o.addProperty("Success", success);
        o.addProperty("Message", message);
        o.addProperty("ErrorCode", success ? "" : "1");
        return o;
    }

    public static Backend start(int httpPort, int httpsPort) throws Exception {
        Backend b = new Backend();
        // listens where the hosts file (-Djdk.net.hosts.file) points the app's names
        InetAddress here = InetAddress.getByName("api.learning.example");
        b.http = bind(HttpServer.create(), new InetSocketAddress(here, httpPort));
        b.http.createContext("/", b::serve);
        b.http.setExecutor(Executors.newCachedThreadPool());
        b.http.start();
        if (httpsPort >= 0) {
            b.https = bind(HttpsServer.create(), new InetSocketAddress(here, httpsPort));
            b.https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            b.https.createContext("/", b::serve);
            b.https.setExecutor(Executors.newCachedThreadPool());
            b.https.start();
        }
        return b;
    }

    /**
     * Binds the server to its port. A server stopped just before may still hold the port for a
     * moment after its stop returns, so a restart waits up to 5 s for it.
     */
    private static <S extends HttpServer> S bind(S server, InetSocketAddress address) throws Exception {
        for (int tries = 1; ; tries++) {
            try {
                server.bind(address, 50);
                return server;
            } catch (BindException e) {
                if (tries == 50) throw e;
                Thread.sleep(100);
            }
        }
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        if (https != null) https.stop(0);
    }

    /** The key store made by the build (target/backend.jks), or the one the system property names. */
    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("backend.keystore", "target/backend.jks");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private void serve(HttpExchange ex) throws IOException {
        byte[] out;
        InputStream stream = null;
        int status = 200;
        String type = "application/json; charset=utf-8";
        try {
            Request r = parse(ex);
            Route route = routes.get(r.path.toLowerCase(Locale.ROOT));
            // a route ending in "/" answers for the files under it
            if (route == null) route = routes.get(r.path.toLowerCase(Locale.ROOT).replaceFirst("[^/]+$", ""));
            if (route == null) {
                status = 404;
                out = ("Not Found: " + r.path).getBytes(StandardCharsets.UTF_8);
                type = "text/plain";
            } else {
                Object reply = route.handle(r);
                if (reply instanceof byte[]) {
                    out = (byte[]) reply;
                    type = "application/octet-stream";
                } else if (reply instanceof InputStream) {
                    stream = (InputStream) reply; // its length is what it has available
                    out = new byte[0];
                    type = "application/octet-stream";
                } else {
                    out = String.valueOf(reply instanceof JsonElement ? GSON.toJson((JsonElement) reply) : reply)
                            .getBytes(StandardCharsets.UTF_8);
                    if (reply instanceof String && !((String) reply).startsWith("{")) type = "text/html; charset=utf-8";
                }
            }
        } catch (Exception e) {
            status = e instanceof java.io.FileNotFoundException ? 404 : 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, stream != null ? stream.available() : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
            if (stream != null) {
                byte[] buf = new byte[8192];
                for (int n; (n = stream.read(buf, 0, buf.length)) > 0; ) {
                    os.write(buf, 0, n);
                    os.flush();
                }
            }
        }
    }

    private static Request parse(HttpExchange ex) throws IOException {
        Request r = new Request();
        r.method = ex.getRequestMethod();
        r.host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        r.path = ex.getRequestURI().getPath();
        form(ex.getRequestURI().getRawQuery(), r.params);
        InputStream in = ex.getRequestBody();
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        r.body = in.readAllBytes();
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (ct.contains("application/x-www-form-urlencoded")) {
            form(new String(r.body, StandardCharsets.UTF_8), r.params);
        } else if (ct.contains("multipart/form-data")) {
            multipart(r, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""));
        }
        return r;
    }

    private static void form(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void multipart(Request r, String boundary) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        String all = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(new String(sep, StandardCharsets.ISO_8859_1))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h);
            String content = part.substring(h + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            java.util.regex.Matcher n = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!n.find()) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) {
                r.files.put(n.group(1), bytes);
            } else {
                r.params.put(n.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    public static void main(String[] args) throws Exception {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        int httpsPort = args.length > 1 ? Integer.parseInt(args[1]) : 443;
        Backend b = start(httpPort, httpsPort);
        System.out.println("backend stand-in on http :" + b.httpPort() + " and https :" + httpsPort);
    }
}
