/*
 * Stand-in for the app's backend server: a small in-process HTTP server on 127.0.0.1 that answers
 * the app's calls under /api/v1/ from in-memory state seeded from stubs/stub/backend/seed.json,
 * plus the few web pages the app opens (terms, game page, VAST, bid winners, uploaded avatars).
 * Plain JVM only (JDK HttpServer + Gson); run alone with: java stub.backend.BackendServer [port] [seed.json]
 */
package stub.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {
    private static BackendServer shared;

    private final HttpServer http;
    private final KeyPair keys;
    private final Path seedFile;
    private final List<Route> routes = new ArrayList<>();
    private final List<String> requestLog = Collections.synchronizedList(new ArrayList<>());
    private ExecutorService pool;
    private State state;

    /** Port 0 picks a free port. Seed from the default seed.json, fresh RSA-2048 key pair. */
    public BackendServer(int port) throws IOException {
        this(port, null, null);
    }

    /** seedFile null = the default seed.json; keys null = a freshly generated RSA-2048 pair. */
    public BackendServer(int port, Path seedFile, KeyPair keys) throws IOException {
        this.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.keys = keys != null ? keys : newKeyPair();
        this.seedFile = seedFile;
        this.http.createContext("/", this::serve);
        AccountApi.register(this);
        ContentApi.register(this);
        PointsApi.register(this);
        reset();
    }

    /** One started instance per JVM, for tests (the app's singletons keep the first base URL). */
    public static synchronized BackendServer shared() throws IOException {
        if (shared == null) {
            shared = new BackendServer(0);
            shared.start();
        }
        return shared;
    }

    public void start() {
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.start();
    }

    public void stop() {
        http.stop(0);
        if (pool != null) pool.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT, the value the app takes as its api domain (it appends /api/v1/). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** The RSA public key, Base64 of its X.509 encoding, for the app's encryption setting. */
    public String publicKeyBase64() {
        return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
    }

    public PrivateKey privateKey() {
        return keys.getPrivate();
    }

    /** Wraps a JSON text as {key, encryptedData} for this server's key, as the app does. */
    public String seal(String json) throws GeneralSecurityException {
        return BodyCodec.seal(new JsonParser().parse(json).getAsJsonObject(), keys.getPublic()).toString();
    }

    /** Drops all state and loads the seed again. */
    public synchronized void reset() throws IOException {
        state = new State(this, seedFile != null ? seedFile : defaultSeed());
        requestLog.clear();
    }

    public State state() {
        return state;
    }

    /** E-mails "sent" so far (verification codes, reset passwords, passcode reminders). */
    public List<State.Mail> outbox() {
        return state.outbox();
    }

    /** The newest mail to that address, or null. */
    public State.Mail lastMailTo(String email) {
        return state.lastMailTo(email);
    }

    /** "METHOD /path" of every request received, in order. */
    public List<String> requests() {
        synchronized (requestLog) {
            return new ArrayList<>(requestLog);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer s = new BackendServer(port, args.length > 1 ? Paths.get(args[1]) : null, null);
        s.start();
        System.out.println("Backend stand-in at " + s.baseUrl() + "/api/v1/");
        System.out.println("publicKey " + s.publicKeyBase64());
    }

    private static Path defaultSeed() {
        String prop = System.getProperty("stub.backend.seed");
        if (prop != null) return Paths.get(prop);
        Path dir = Paths.get("").toAbsolutePath();
        for (Path p = dir; p != null; p = p.getParent()) {
            Path f = p.resolve("stubs/stub/backend/seed.json");
            if (f.toFile().isFile()) return f;
        }
        return null; // State then reads the class path resource stub/backend/seed.json
    }

    private static KeyPair newKeyPair() {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            return g.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- routing ----

    interface Handler {
        JsonObject handle(Req q) throws Exception;
    }

    private static final class Route {
        final String method;
        final String template;
        final String[] parts;
        final Handler handler;

        Route(String method, String template, Handler handler) {
            this.method = method;
            this.template = template;
            this.parts = template.split("/", -1);
            this.handler = handler;
        }

        Map<String, String> match(String method, String[] segs) {
            if (!this.method.equals(method) || segs.length != parts.length) return null;
            Map<String, String> vars = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) vars.put(parts[i].substring(1, parts[i].length() - 1), segs[i]);
                else if (!parts[i].equals(segs[i])) return null;
            }
            return vars;
        }
    }

    /** Registers a handler for a path under /api/v1/ ("channel/{channelId}/series"). */
    void on(String method, String template, Handler h) {
        routes.add(new Route(method, template, h));
    }

    /** A business error: answered as HTTP 200 {"status":"error","code":N}. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String message) {
            super(message, null, false, false);
            this.code = code;
        }
    }

    static Fail fail(int code) {
        return new Fail(code, null);
    }

    static Fail fail(int code, String message) {
        return new Fail(code, message);
    }

    /** One request: path variables, headers, parsed body and the resolved caller. */
    final class Req {
        final String method;
        final String route;
        final Map<String, String> vars;
        final HttpExchange ex;
        final BodyCodec.Body body;
        State.Caller caller;

        Req(String method, String route, Map<String, String> vars, HttpExchange ex, BodyCodec.Body body) {
            this.method = method;
            this.route = route;
            this.vars = vars;
            this.ex = ex;
            this.body = body;
        }

        String var(String name) {
            return vars.get(name);
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        /** A field from a form or a plain JSON body, as text; null when absent. */
        String p(String name) {
            if (body.form.containsKey(name)) return body.form.get(name);
            return body.json == null ? null : State.str(body.json, name);
        }

        int num(String name) {
            return State.toInt(p(name));
        }

        byte[] file(String name) {
            return body.files.get(name);
        }

        /** The decrypted {key, encryptedData} body (or a plain JSON object); 1002 when unreadable. */
        JsonObject secure() {
            try {
                JsonObject o = body.json;
                if (o == null && body.form.containsKey("key")) {
                    o = new JsonObject();
                    o.addProperty("key", body.form.get("key"));
                    o.addProperty("encryptedData", body.form.get("encryptedData"));
                }
                JsonObject open = BodyCodec.open(o, keys.getPrivate());
                if (open != null) return open;
            } catch (GeneralSecurityException | RuntimeException e) {
                // falls through to 1002
            }
            throw fail(1002, "Invalid request");
        }

        String baseUrl() {
            return BackendServer.this.baseUrl();
        }

        PrivateKey privateKey() {
            return keys.getPrivate();
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String raw = ex.getRequestURI().getRawPath();
            requestLog.add(method + " " + raw);
            byte[] in;
            try (InputStream is = ex.getRequestBody()) {
                in = is.readAllBytes();
            }
            if (raw.equals("/api/v1/instagram/authorization/")) {
                Pages.Page page = Pages.instagram(state, ex.getRequestURI().getRawQuery());
                send(ex, 200, page.type, page.bytes);
                return;
            }
            if (!raw.startsWith("/api/v1/")) {
                Pages.Page page = Pages.serve(state, raw);
                if (page == null) send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, page.type, page.bytes);
                return;
            }
            String[] segs = raw.substring("/api/v1/".length()).split("/", -1);
            for (int i = 0; i < segs.length; i++) segs[i] = URLDecoder.decode(segs[i].replace("+", "%2B"), StandardCharsets.UTF_8);
            for (Route r : routes) {
                Map<String, String> vars = r.match(method, segs);
                if (vars == null) continue;
                Req q = new Req(method, r.template, vars, ex, BodyCodec.parse(ex.getRequestHeaders().getFirst("Content-Type"), in));
                JsonObject out;
                synchronized (this) {
                    try {
                        out = state.call(q, r.handler);
                    } catch (Fail f) {
                        out = State.error(f.code, f.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                        out = State.error(0, String.valueOf(e));
                    }
                }
                send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(ex, 404, "application/json; charset=utf-8", State.error(0, "No route " + method + " " + raw).toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
