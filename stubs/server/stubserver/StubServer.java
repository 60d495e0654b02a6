// Stand-in for the app's backend servers (content API, second server, OAuth sign-in, recharge, file host) on one loopback port.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Every URL the app builds is {@code http://127.0.0.1:<port>/<original host>/<path>} (ApiResponse.hostOverride),
 * so this server routes on the first path segment. Start it in-process with {@link #start()} or on its own
 * with {@link #main(String[])}.
 */
public final class StubServer {

    static final String CONTENT_HOST = "api.learning.example";
    static final String SCHOOL_HOST = "school.learning.example";
    static final String OAUTH_HOST = "user.oauth-service.example";
    static final String PAY_HOST = "pay-api.example";
    static final String RES_HOST = "res.learning.example";

    static final long TOKEN_LIFETIME = 7200;

    static final Gson JSON = new GsonBuilder().disableHtmlEscaping().create();

    private static volatile StubServer current;
    static boolean verbose;

    private final HttpServer http;
    final Store store;
    final String base;

    private final Map<String, Op> contentOps = new HashMap<String, Op>();
    private final Map<String, Op> schoolOps = new HashMap<String, Op>();
    private final Map<String, Op> oauthOps = new HashMap<String, Op>();
    private final Map<String, Op> payOps = new HashMap<String, Op>();
    private final AuthOps auth;

    /** One API operation. */
    interface Op {
        Object run(Call call) throws ApiError;
    }

    /** A failed operation: answered as {code, msg}. */
    static final class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** The params and the token of one API request. */
    static final class Call {
        final Store store;
        final Map<String, String> params;
        final Store.Token token;

        Call(Store store, Map<String, String> params, Store.Token token) {
            this.store = store;
            this.params = params;
            this.token = token;
        }

        /** The signed-in user; a client token gets 100002. */
        Store.User user() throws ApiError {
            if (token.userId == 0) {
                throw new ApiError(100002, "用户未登录");
            }
            Store.User u = store.users.get(token.userId);
            if (u == null || !u.active) {
                throw new ApiError(100003, "Token不合法");
            }
            return u;
        }

        String str(String name) {
            return params.get(name);
        }

        String need(String name) throws ApiError {
            String v = params.get(name);
            if (v == null || v.trim().isEmpty()) {
                throw new ApiError(3, "缺少参数 " + name);
            }
            return v;
        }

        long lng(String name, long def) throws ApiError {
            String v = params.get(name);
            if (v == null || v.trim().isEmpty() || v.equals("null")) {
                return def;
            }
            try {
                return (long) Double.parseDouble(v.trim());
            } catch (NumberFormatException e) {
                throw new ApiError(3, "参数格式错误 " + name);
            }
        }

        int num(String name, int def) throws ApiError {
            return (int) lng(name, def);
        }

        /** An int array, sent as JSON ("[1,2]") or as a comma list. */
        int[] ints(String name) throws ApiError {
            String v = need(name).trim();
            if (v.startsWith("[")) {
                v = v.substring(1, v.endsWith("]") ? v.length() - 1 : v.length());
            }
            if (v.trim().isEmpty()) {
                return new int[0];
            }
            String[] parts = v.split(",");
            int[] out = new int[parts.length];
            try {
                for (int i = 0; i < parts.length; i++) {
                    out[i] = (int) Double.parseDouble(parts[i].trim());
                }
            } catch (NumberFormatException e) {
                throw new ApiError(3, "参数格式错误 " + name);
            }
            return out;
        }
    }

    private StubServer(int port, File dataDir) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        int bound = http.getAddress().getPort();
        base = "http://127.0.0.1:" + bound + "/";
        store = new Store(base + RES_HOST + "/", dataDir);
        auth = new AuthOps(this);
        auth.register(oauthOps);
        ContentOps.register(contentOps, schoolOps, base);
        PayOps.register(contentOps, payOps);
        http.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }
        }));
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                route(exchange);
            }
        });
        http.start();
    }

    // ------------------------------------------------------------------------------- lifecycle

    /** Starts a server on a free loopback port. */
    public static StubServer start() {
        return start(0);
    }

    public static StubServer start(int port) {
        try {
            StubServer server = new StubServer(port, dataDir());
            current = server;
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start", e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The value for zhl.common.utils.ApiResponse.hostOverride: "127.0.0.1:&lt;port&gt;/". */
    public String hostOverride() {
        return "127.0.0.1:" + port() + "/";
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        verbose = true;
        StubServer server = start(port);
        System.out.println("stub server listening on 127.0.0.1:" + server.port()
                + "  (hostOverride \"" + server.hostOverride() + "\")");
        Thread.currentThread().join();
    }

    /** stubs/server/data, found from the working directory upwards, or the stubserver.data property. */
    private static File dataDir() {
        String prop = System.getProperty("stubserver.data");
        if (prop != null) {
            return new File(prop);
        }
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        while (dir != null) {
            File candidate = new File(dir, "stubs/server/data");
            if (candidate.isDirectory()) {
                return candidate;
            }
            dir = dir.getParentFile();
        }
        return new File("stubs/server/data");
    }

    // ---------------------------------------------------------------- stub-only calls (tests)

    private static Store running() {
        StubServer s = current;
        if (s == null) {
            throw new IllegalStateException("no stub server running");
        }
        return s.store;
    }

    /** Marks a top-up order paid and credits its gold; false if there is no such unpaid order. */
    public static boolean markOrderPaid(String orderNo) {
        Store store = running();
        synchronized (store) {
            Store.Order o = store.orders.get(orderNo);
            if (o == null || o.status == Store.ORDER_PAID) {
                return false;
            }
            o.status = Store.ORDER_PAID;
            o.payTime = Store.now();
            Store.User u = store.users.get(o.userId);
            if (u != null) {
                store.addBalance(u, store.rechargeBalanceType(), o.gold);
            }
            return true;
        }
    }

    /** Adds gold (hundredths of a coin, as BookEntity.gold) to a user's top-up balance. */
    public static void giveGold(long userId, int amount) {
        Store store = running();
        synchronized (store) {
            Store.User u = store.users.get(userId);
            if (u == null) {
                throw new IllegalArgumentException("no user " + userId);
            }
            store.addBalance(u, store.rechargeBalanceType(), amount);
        }
    }

    /** Gives a user an unclaimed gold reward (order.getvoucher claims it). */
    public static int addVoucher(long userId, int gold, String reason) {
        Store store = running();
        synchronized (store) {
            Store.Voucher v = new Store.Voucher();
            v.id = store.nextVoucherId++;
            v.userId = userId;
            v.gold = gold;
            v.reason = reason;
            v.addTime = Store.now();
            store.vouchers.add(v);
            return v.id;
        }
    }

    /** The last SMS code sent to a phone, or null. */
    public static String lastSmsCode(String phone) {
        Store store = running();
        synchronized (store) {
            Store.Sms s = store.sms.get(phone);
            return s == null ? null : s.code;
        }
    }

    /** The id of an account (user name or phone), or 0. */
    public static long userId(String account) {
        Store store = running();
        synchronized (store) {
            Store.User u = store.findAccount(account);
            return u == null ? 0 : u.user_id;
        }
    }

    /** The apk version that update.getapkversioninfo reports. */
    public static void setApkVersion(int versionCode, String versionName, boolean forced) {
        Store store = running();
        synchronized (store) {
            store.setApk(versionCode, versionName, forced ? 1 : 0);
        }
    }

    // --------------------------------------------------------------------------------- routing

    private void route(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String[] parts = path.split("/", 3);
            String host = parts.length > 1 ? parts[1] : "";
            String rest = "/" + (parts.length > 2 ? parts[2] : "");
            if (host.equals(OAUTH_HOST)) {
                if (rest.equals("/login")) {
                    auth.login(ex, params(ex));
                } else if (rest.equals("/oauth2/authorize")) {
                    auth.authorize(ex, params(ex));
                } else if (rest.equals("/oauth2/gettoken")) {
                    auth.token(ex, params(ex));
                } else if (rest.equals("/api")) {
                    api(ex, oauthOps);
                } else {
                    text(ex, 404, "not found");
                }
            } else if (host.equals(CONTENT_HOST)) {
                if (rest.equals("/api")) {
                    api(ex, contentOps);
                } else {
                    page(ex, rest);
                }
            } else if (host.equals(SCHOOL_HOST) && rest.equals("/api")) {
                api(ex, schoolOps);
            } else if (host.equals(PAY_HOST) && rest.equals("/api")) {
                api(ex, payOps);
            } else if (host.equals(RES_HOST)) {
                file(ex, rest);
            } else {
                text(ex, 404, "not found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            text(ex, 500, String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, Map<String, Op> ops) throws IOException {
        Map<String, String> params = params(ex);
        String op = params.get("op");
        JsonObject reply = new JsonObject();
        int code;
        String msg;
        Object data = null;
        synchronized (store) {
            try {
                Store.Token token = bearer(ex);
                Op handler = op == null ? null : ops.get(op);
                if (handler == null) {
                    throw new ApiError(2, "未知操作 " + op);
                }
                data = handler.run(new Call(store, params, token));
                code = 0;
                msg = "success";
            } catch (ApiError e) {
                code = e.code;
                msg = e.getMessage();
            } catch (RuntimeException e) {
                e.printStackTrace();
                code = 1;
                msg = "服务器错误 " + e;
            }
            reply.addProperty("code", code);
            reply.addProperty("msg", msg);
            if (code == 0) {
                reply.add("data", JSON.toJsonTree(data == null ? "" : data));
            }
        }
        if (verbose) {
            System.out.println("[stub] " + ex.getRequestURI().getPath() + " op=" + op + " -> " + code
                    + (code == 0 ? "" : " " + msg));
        }
        send(ex, 200, "application/json; charset=utf-8", JSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** The token of the "Authorization: bearer ..." header; 100000 without one, 100003 for an unknown one. */
    private Store.Token bearer(HttpExchange ex) throws ApiError {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.toLowerCase().startsWith("bearer ")) {
            throw new ApiError(100000, "客户端未授权");
        }
        Store.Token t = store.tokens.get(header.substring(7).trim());
        if (t == null || t.expiresAt < Store.now()) {
            throw new ApiError(100003, "Token不合法");
        }
        return t;
    }

    /** Pages the app opens in a web view on the content host (activity page and the like). */
    private void page(HttpExchange ex, String path) throws IOException {
        String html = "<html><head><meta charset=\"utf-8\"><title>" + path + "</title></head>"
                + "<body><p>" + path + "</p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** GET /res.learning.example/&lt;kind&gt;/&lt;id&gt;: the file registered under the id, with Range support. */
    private void file(HttpExchange ex, String rest) throws IOException {
        String[] parts = rest.split("/");
        Store.FileRes f = null;
        if (parts.length >= 3) {
            try {
                synchronized (store) {
                    f = store.files.get(Long.parseLong(parts[2]));
                }
            } catch (NumberFormatException ignored) {
            }
        }
        if (f == null) {
            text(ex, 404, "not found");
            return;
        }
        byte[] bytes = f.bytes;
        String type = f.kind == Files.Kind.UPLOAD
                ? (bytes.length > 1 && (bytes[0] & 0xff) == 0x89 ? "image/png" : "image/jpeg")
                : Files.contentType(f.kind);
        Headers h = ex.getResponseHeaders();
        h.set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        int status = 200;
        int from = 0;
        int to = bytes.length - 1;
        if (range != null && range.startsWith("bytes=")) {
            String[] r = range.substring(6).split(",")[0].trim().split("-", -1);
            try {
                if (r[0].isEmpty()) {
                    from = Math.max(0, bytes.length - Integer.parseInt(r[1]));
                } else {
                    from = Integer.parseInt(r[0]);
                    if (r.length > 1 && !r[1].isEmpty()) {
                        to = Math.min(to, Integer.parseInt(r[1]));
                    }
                }
            } catch (NumberFormatException e) {
                from = bytes.length;
            }
            if (from >= bytes.length || from > to) {
                h.set("Content-Range", "bytes */" + bytes.length);
                text(ex, 416, "range not satisfiable");
                return;
            }
            status = 206;
            h.set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        }
        byte[] body = new byte[to - from + 1];
        System.arraycopy(bytes, from, body, 0, body.length);
        send(ex, status, type, body);
    }

    // ------------------------------------------------------------------------------- plumbing

    /** Query string and form body (application/x-www-form-urlencoded, UTF-8) together. */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> out = new LinkedHashMap<String, String>();
        decodeForm(ex.getRequestURI().getRawQuery(), out);
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            body.write(buf, 0, n);
        }
        decodeForm(new String(body.toByteArray(), StandardCharsets.UTF_8), out);
        return out;
    }

    private static void decodeForm(String form, Map<String, String> out) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                out.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                out.put(k, v);
            }
        }
    }

    static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    static void text(HttpExchange ex, int status, String text) throws IOException {
        send(ex, status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }
}
