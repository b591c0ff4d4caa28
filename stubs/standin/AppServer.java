/*
 * STAND-IN: the app's own server (HTTP + JSON), which cannot be had here. It listens on loopback
 * only, on the port of the setting `vcall.standin.port` (0 or unset: any free port), keeps what it
 * is sent in memory and answers from it. Each part of the app registers its paths from its own
 * handler class (see Handlers). Replies use the envelope the app's BaseResult reads:
 * {"success":bool,"msg":String,"errCode":int,"data":...}.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;

public class AppServer {
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** Answers one path. Returns a reply object (serialized as JSON) or a {@link Raw}. */
    public interface Route {
        Object handle(Request req) throws Exception;
    }

    /** A reply that is sent as it is. */
    public static class Raw {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Raw(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** An account: what the server knows of a user. */
    public static class Account {
        public String userId;      // user@domain
        public String password;    // as the app sends it at login
        public String name;
        public String domain;
        public String entName;
        public String mobile;
        public String email;
        public String token;
        public final Map<String, Object> extra = new ConcurrentHashMap<>();
    }

    /** One request, with the query, form and multipart fields merged. */
    public class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final byte[] body;

        Request(String method, String path, byte[] body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        public String param(String name) {
            return params.get(name);
        }

        public int intParam(String name, int def) {
            String v = params.get(name);
            try {
                return v == null || v.isEmpty() ? def : (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** A field that the app sent as JSON text (nested objects and lists). */
        public <T> T json(String name, Type type) {
            String v = params.get(name);
            return v == null ? null : GSON.<T>fromJson(v, type);
        }

        public String token() {
            return params.get("token");
        }

        /** The account of the request's token, or null. */
        public Account account() {
            String t = token();
            return t == null ? null : tokens.get(t);
        }
    }

    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    public final Map<String, Account> tokens = new ConcurrentHashMap<>();
    /** Service addresses by sid (CAAS_SERVER_ADDR, BILL_SERVER_ADDR, RESTFUL_MINA_SERVER_ADDR...). */
    public final Map<String, String> services = new ConcurrentHashMap<>();
    /** Shared state that the parts' handlers keep, by name. */
    public final Map<String, Object> store = new ConcurrentHashMap<>();

    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, Route> prefixRoutes = new ConcurrentHashMap<>();
    private final List<BiConsumer<String, String>> pushSinks = new ArrayList<>();
    private HttpServer http;

    public static AppServer start() throws IOException {
        AppServer s = new AppServer();
        s.listen(Integer.getInteger("vcall.standin.port", 0));
        Handlers.registerAll(s);
        return s;
    }

    private void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "app-server-standin");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        http.start();
        services.put("CAAS_SERVER_ADDR", url());
        services.put("BILL_SERVER_ADDR", url());
    }

    /** Stops this server and the push stand-in started with it. */
    public void stop() {
        if (http != null) {
            http.stop(0);
        }
        Object push = store.get("push.server");
        if (push != null) {
            ((PushServer) push).stop();
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL the app is pointed at (no trailing slash). */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void route(String path, Route r) {
        routes.put(path, r);
    }

    public void routePrefix(String prefix, Route r) {
        prefixRoutes.put(prefix, r);
    }

    /** The push stand-in registers here; a handler calls {@link #push} for an event of a user. */
    public synchronized void addPushSink(BiConsumer<String, String> sink) {
        pushSinks.add(sink);
    }

    public synchronized void push(String userId, String message) {
        for (BiConsumer<String, String> s : pushSinks) {
            s.accept(userId, message);
        }
    }

    public Account addAccount(String userId, String password, String name) {
        Account a = new Account();
        a.userId = userId;
        a.password = password;
        a.name = name;
        int at = userId.indexOf('@');
        a.domain = at < 0 ? "" : userId.substring(at + 1);
        accounts.put(userId, a);
        return a;
    }

    public String newToken(Account a) {
        if (a.token != null) {
            tokens.remove(a.token);
        }
        a.token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(a.token, a);
        return a.token;
    }

    @SuppressWarnings("unchecked")
    public <T> T state(String name, java.util.function.Supplier<T> create) {
        return (T) store.computeIfAbsent(name, k -> create.get());
    }

    // ---- replies in the app's envelope ----

    public static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", true);
        m.put("msg", "");
        m.put("errCode", 0);
        m.put("data", data);
        return m;
    }

    public static Map<String, Object> fail(String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", false);
        m.put("msg", msg);
        m.put("errCode", 1);
        return m;
    }

    /** A list page as the app's list replies carry it: {"resObjs":[...],"total":n}. */
    public static Map<String, Object> page(List<?> items, int total) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("resObjs", items);
        m.put("total", total);
        return m;
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        Raw reply;
        try {
            Request req = read(ex);
            Route r = routes.get(req.path);
            if (r == null) {
                String best = null;
                for (String p : prefixRoutes.keySet()) {
                    if (req.path.startsWith(p) && (best == null || p.length() > best.length())) {
                        best = p;
                    }
                }
                r = best == null ? null : prefixRoutes.get(best);
            }
            if (r == null) {
                reply = new Raw(404, "text/plain", ("no route " + req.path).getBytes(StandardCharsets.UTF_8));
            } else {
                Object o = r.handle(req);
                if (o instanceof Raw) {
                    reply = (Raw) o;
                } else {
                    String json = o instanceof JsonElement || o instanceof String ? o.toString() : GSON.toJson(o);
                    reply = new Raw(200, "application/json;charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            reply = new Raw(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply.body);
        }
    }

    private Request read(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String rawPath = ex.getRequestURI().getRawPath();
        String path = URLDecoder.decode(rawPath, "UTF-8").replaceAll("/{2,}", "/");
        Request req = new Request(ex.getRequestMethod(), path, body);
        parseForm(ex.getRequestURI().getRawQuery(), req.params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), req);
        } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), req.params);
        } else if (type != null && type.startsWith("application/json") && body.length > 0) {
            Map<String, Object> m = GSON.fromJson(new String(body, StandardCharsets.UTF_8),
                    new com.google.gson.reflect.TypeToken<Map<String, Object>>() { }.getType());
            for (Map.Entry<String, Object> e : m.entrySet()) {
                Object v = e.getValue();
                req.params.put(e.getKey(), v instanceof String ? (String) v : GSON.toJson(v));
            }
        }
        return req;
    }

    private static void parseForm(String q, Map<String, String> into) throws IOException {
        if (q == null || q.isEmpty()) {
            return;
        }
        for (String kv : q.split("&")) {
            int eq = kv.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8");
            into.put(k, v);
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Request req) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length + 2;
            int next = indexOf(body, sep, start);
            if (next < 0 || start >= body.length) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attr(head, "name");
            if (name != null) {
                if (attr(head, "filename") != null) {
                    req.files.put(name, data);
                } else {
                    req.params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(key + "=\"");
        if (i < 0) {
            return null;
        }
        int s = i + key.length() + 2;
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
