// Stand-in for the app's API server (not the product's): a small in-memory HTTP server on 127.0.0.1 for tests and the start.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Answers the endpoints the app's request classes call, from data kept in memory: what the start-up
 * data file (seed.json beside this file) and earlier calls stored. Billing and sign-in are plain
 * stand-ins: payments stay unpaid unless a test calls {@link #setBillingPaid} or
 * {@link #completePayment}; sign-up and login are a small HTML form (and {@link #signUp}).
 */
public final class ApiServer {

    static final String SESSION = "otama_session";
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final String DEFAULT_SEED = "stubs/server/stubserver/seed.json";

    final Store store;
    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();

    interface Handler { Object handle(Req r) throws Exception; }

    private static final class Route {
        final String method; final Pattern pattern; final Handler handler;
        Route(String method, Pattern pattern, Handler handler) { this.method = method; this.pattern = pattern; this.handler = handler; }
    }

    /** An error the app's OtamaError reads: status plus resp, code and messages. */
    static final class ApiError extends RuntimeException {
        final int status, code;
        ApiError(int status, int code, String message) { super(message); this.status = status; this.code = code; }
    }

    /** A raw answer (images, HTML, redirects, 304). */
    static final class Resp {
        final int status; final String type; final byte[] body; final Map<String, String> headers = new LinkedHashMap<>();
        Resp(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
        Resp header(String k, String v) { headers.put(k, v); return this; }
    }

    /** One uploaded file of a multipart body. */
    static final class Part {
        final byte[] bytes; final String type;
        Part(byte[] bytes, String type) { this.bytes = bytes; this.type = type; }
    }

    /** One request: path groups, query and form values together, uploaded files, cookies. */
    final class Req {
        final String method, path; final byte[] body; final Map<String, String> headers = new HashMap<>();
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final Map<String, Part> files = new HashMap<>();
        final Map<String, String> cookies = new HashMap<>();
        Matcher m; String setCookie;

        Req(HttpExchange ex, byte[] body) {
            this.method = ex.getRequestMethod();
            this.path = ex.getRequestURI().getRawPath();
            this.body = body;
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
            parseForm(ex.getRequestURI().getRawQuery());
            String type = headers.getOrDefault("content-type", "");
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            } else if (type.startsWith("multipart/form-data")) {
                parseMultipart(type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
            }
            for (String c : headers.getOrDefault("cookie", "").split(";")) {
                int eq = c.indexOf('=');
                if (eq > 0) cookies.put(c.substring(0, eq).trim(), c.substring(eq + 1).trim());
            }
        }

        private void parseForm(String s) {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
                add(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        private void parseMultipart(String boundary) {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                start += 2;
                int next = indexOf(body, delim, start), split = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (next < 0 || split < 0 || split > next) break;
                String head = new String(body, start, split - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, split + 4, Math.max(split + 4, next - 2));
                String name = find(head, "name=\"([^\"]*)\""), file = find(head, "filename=\"([^\"]*)\"");
                if (file != null) {
                    files.put(name, new Part(content, find(head, "(?i)content-type:\\s*([^\\s;]+)")));
                } else if (name != null) {
                    add(name, new String(content, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }

        private void add(String k, String v) { params.computeIfAbsent(k, x -> new ArrayList<>()).add(v); }

        String p(String k) { List<String> v = params.get(k); return v == null || v.isEmpty() ? null : v.get(0); }
        String p(String k, String def) { String v = p(k); return v == null ? def : v; }
        List<String> all(String k) { return params.getOrDefault(k, new ArrayList<>()); }
        long num(String k, long def) { return Store.num(params, k, def); }
        boolean bool(String k) { return "true".equalsIgnoreCase(p(k)); }
        long id(int group) { return Long.parseLong(m.group(group)); }
        long start() { return num("start", 0); }
        long limit(long def) { return num("limit", def); }

        /** The signed-in user, or null for a visitor. */
        Store.User viewer() {
            Long id = store.sessions.get(cookies.get(SESSION));
            Store.User u = id == null ? null : store.users.get(id);
            if (u != null) u.accessedAt = System.currentTimeMillis();
            return u == null || u.deleted != 0 ? null : u;
        }

        /** The signed-in user; a visitor gets the 403 that the app treats as "not registered". */
        Store.User me() {
            Store.User u = viewer();
            if (u == null) throw new ApiError(403, 10001, "ユーザー登録が必要です。");
            return u;
        }
    }

    private ApiServer(int port, Path seed) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String json = null;
        if (seed != null && Files.exists(seed)) json = new String(Files.readAllBytes(seed), StandardCharsets.UTF_8);
        store = new Store(url(), json);
        AccountRoutes.register(this);
        ItemRoutes.register(this);
        TradeRoutes.register(this);
        InfoRoutes.register(this);
        on("GET", "/pictures/(\\d+)(-thumbnail)?\\.jpg", this::picture);
        on("GET", "/images/([\\w-]+)\\.png", r -> new Resp(200, "image/png", solid(colorOf(r.m.group(1)), "png")));
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts on 127.0.0.1 (port 0 picks a free one) with the start-up data file of this folder. */
    public static ApiServer start(int port) throws IOException {
        return start(port, Paths.get(System.getProperty("stubserver.seed", DEFAULT_SEED)));
    }

    /** Starts with the given start-up data file; a null or missing file starts empty. */
    public static ApiServer start(int port, Path seed) throws IOException {
        return new ApiServer(port, seed);
    }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    private volatile long latency;

    /** A slow network: each answer first waits this long (0, the default, answers at once). */
    public void setLatency(long millis) { latency = millis; }

    /** Billing stand-in: while true, payments (and point purchases) complete at once; false leaves them unpaid and refuses card charges. */
    public void setBillingPaid(boolean paid) { synchronized (store) { store.billingPaid = paid; } }

    /** Billing stand-in: marks the item's pending payment as paid, as the payment service would. */
    public void completePayment(long itemId) {
        synchronized (store) {
            Store.Payment pay = store.payments.get(itemId);
            if (pay == null) throw new IllegalStateException("no payment for item " + itemId);
            TradeRoutes.markPaid(store, store.item(itemId), pay);
        }
    }

    /** The SMS service stand-in: the last code "sent" to this phone number, or null. */
    public String smsCode(String phoneNumber) {
        synchronized (store) {
            return store.users.values().stream().filter(u -> phoneNumber.equals(u.phone))
                    .map(u -> u.smsCode).filter(c -> c != null).findFirst().orElse(null);
        }
    }

    /** The push service stand-in: the token the app last sent for this user (by email), or null. */
    public String pushToken(String email) {
        synchronized (store) {
            return store.users.values().stream().filter(u -> email.equals(u.email))
                    .map(u -> u.pushToken).filter(t -> t != null).findFirst().orElse(null);
        }
    }

    /** Sign-in stand-in: signs up (or logs in) as the form would and returns the cookie, "otama_session=...". */
    public String signUp(String name, String email, String password) {
        synchronized (store) { return SESSION + "=" + AccountRoutes.signIn(store, name, email, password); }
    }

    void on(String method, String pattern, Handler h) { routes.add(new Route(method, Pattern.compile(pattern), h)); }

    private void serve(HttpExchange ex) throws IOException {
        Resp resp;
        String cookie = null;
        try (InputStream in = ex.getRequestBody()) {
            if (latency > 0) Thread.sleep(latency);
            Req r = new Req(ex, in.readAllBytes());
            Object out = null;
            boolean found = false;
            for (Route route : routes) {
                Matcher m = route.pattern.matcher(r.path);
                if (!m.matches() || !route.method.equals(r.method)) continue;
                r.m = m;
                found = true;
                synchronized (store) { out = route.handler.handle(r); }
                break;
            }
            if (!found) throw new ApiError(404, 0, "Not found: " + r.method + " " + r.path);
            cookie = r.setCookie;
            resp = out instanceof Resp ? (Resp) out : json(200, out);
        } catch (ApiError e) {
            resp = json(e.status, Store.obj("resp", "error", "code", e.code, "message_ja", e.getMessage(),
                    "message_en", e.getMessage(), "title_ja", "", "title_en", "", "exception", ""));
        } catch (Exception e) {
            resp = json(500, Store.obj("resp", "error", "code", 0, "message_ja", "サーバーエラー",
                    "message_en", String.valueOf(e), "title_ja", "", "title_en", "", "exception", e.getClass().getName()));
        }
        if (cookie != null) ex.getResponseHeaders().add("Set-Cookie", SESSION + "=" + cookie + "; Path=/");
        resp.headers.forEach((k, v) -> ex.getResponseHeaders().add(k, v));
        if (resp.type != null) ex.getResponseHeaders().add("Content-Type", resp.type);
        boolean empty = resp.body == null || resp.body.length == 0;
        ex.sendResponseHeaders(resp.status, empty ? -1 : resp.body.length);
        if (!empty) {
            try (OutputStream out = ex.getResponseBody()) { out.write(resp.body); }
        }
        ex.close();
    }

    static Resp json(int status, Object body) {
        return new Resp(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    static Resp html(String body) {
        return new Resp(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"></head><body>" + body + "</body></html>")
                .getBytes(StandardCharsets.UTF_8));
    }

    /** A JSON answer with an ETag; a matching If-None-Match gets 304 with no body. */
    static Resp withEtag(Req r, Object body) {
        Resp resp = json(200, body);
        String etag = "\"" + Integer.toHexString(Arrays.hashCode(resp.body)) + "\"";
        if (etag.equals(r.headers.get("if-none-match"))) return new Resp(304, null, null).header("ETag", etag);
        return resp.header("ETag", etag);
    }

    private Object picture(Req r) throws IOException {
        Store.Image im = store.images.get(r.id(1));
        if (im == null) throw new ApiError(404, 0, "画像が見つかりません。");
        if (im.bytes == null) im.bytes = solid(im.color == null ? colorOf(r.m.group(1)) : Integer.parseInt(im.color.substring(1), 16), "jpg");
        return new Resp(200, im.type, im.bytes);
    }

    static int colorOf(String name) { return (name.hashCode() & 0x7f7f7f) | 0x404040; }

    /** A small solid-colour picture, the placeholder for pictures the start-up data names by colour. */
    static byte[] solid(int rgb, String format) throws IOException {
        BufferedImage im = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) im.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(im, format, out);
        return out.toByteArray();
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    static String find(String s, String regex) {
        Matcher m = Pattern.compile(regex).matcher(s);
        return m.find() ? m.group(1) : null;
    }

    static String newToken() { return UUID.randomUUID().toString().replace("-", ""); }

    /** Starts by hand: {@code java ... stubserver.ApiServer [port] [seed.json]}; stops on Ctrl-C. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ApiServer s = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        System.out.println("API server stand-in at " + s.url());
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }
}
