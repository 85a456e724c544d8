// Stands in for the FaceHelp server (not in the repository): HTTPS, JSON envelope, sessions and dispatch on one loopback port.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FaceHelpServer {

    interface Endpoint {
        JsonObject call(Req r);
    }

    /** A business error: answered as HTTP 200 with success false. */
    static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One call to /service: the JSON body, the session user (null for a guest) and the base URL the client used. */
    static class Req {
        JsonObject body;
        Store.User user;
        String base, setCookie;

        String str(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        String need(String key) {
            String v = str(key);
            if (v == null || v.isEmpty()) throw new Fail("0001", "缺少参数 " + key);
            return v;
        }

        double num(String key) {
            try {
                return Double.parseDouble(need(key).trim());
            } catch (NumberFormatException e) {
                throw new Fail("0002", "参数类型不一致 " + key);
            }
        }

        int page() {
            String p = str("pageNo");
            return p == null || p.isEmpty() ? 1 : (int) Double.parseDouble(p.trim());
        }

        Store.User user() {
            if (user == null) throw new Fail("9999", "未登录");
            return user;
        }
    }

    final Store db = new Store();
    final Map<String, Endpoint> endpoints = new HashMap<>();
    String appVersion;
    private HttpsServer http;

    void on(String sid, Endpoint e) {
        endpoints.put(sid, e);
    }

    public static FaceHelpServer start(int port) {
        FaceHelpServer s = new FaceHelpServer();
        Accounts.register(s);
        Money.register(s);
        Orders.register(s);
        LostAndFound.register(s);
        Moments.register(s);
        Social.register(s);
        s.db.images.put("bootImages/boot_android.png", s.picture("FaceHelp", new Color(0x2b, 0x9b, 0xe0), 360, 640));
        s.db.images.put("logos/logo_120.png", s.picture("FH", new Color(0xf0, 0x80, 0x30), 120, 120));
        s.db.bootImageVersion = 1;
        try {
            s.http = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            s.http.setHttpsConfigurator(new HttpsConfigurator(tls()));
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    /** TLS with the loopback certificate (CN=localhost) that the build makes with keytool in target/stub-tls.p12. */
    private static SSLContext tls() throws IOException, GeneralSecurityException {
        char[] pass = "stubserver".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("target/stub-tls.p12")) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    public static void main(String[] args) {
        FaceHelpServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8085);
        if (args.length > 1) s.appVersion = args[1];
        System.out.println("FaceHelp server stand-in on https://localhost:" + s.http.getAddress().getPort() + "/");
    }

    public String captcha(String cellno) {
        synchronized (db) {
            return db.captchas.get(cellno);
        }
    }

    public String addUser(String cellno, String password, String nickname, String school, int gender) {
        synchronized (db) {
            return db.addUser(cellno, password, nickname, school, gender).id;
        }
    }

    /** Sets the latest app version that checkForUpdate announces (null: none). */
    public void appVersion(String version) {
        synchronized (db) {
            appVersion = version;
        }
    }

    /** For tests: the user's last sign-in day (yyyyMMdd) and the streak of days up to it. */
    public void setSignUp(String userId, String lastSignDay, int streak) {
        synchronized (db) {
            db.users.get(userId).lastSignDay = lastSignDay;
            db.users.get(userId).streak = streak;
        }
    }

    public void stop() {
        http.stop(0);
    }

    private byte[] picture(String text, Color color, int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        g.setColor(Color.WHITE);
        g.drawString(text, w / 4, h / 2);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "https://" + (host != null ? host : "localhost:" + http.getAddress().getPort()) + "/";
            byte[] in = ex.getRequestBody().readAllBytes();
            synchronized (db) {
                if (path.equals("/service")) {
                    service(ex, query.get("_sid"), new String(in, StandardCharsets.UTF_8), base);
                } else if (path.startsWith("/images/") && db.images.containsKey(path.substring(8))) {
                    String p = path.substring(8);
                    send(ex, 200, p.endsWith(".png") ? "image/png" : "image/jpeg", db.images.get(p));
                } else if (path.equals("/AliNotify.jsp")) {
                    query.putAll(form(new String(in, StandardCharsets.UTF_8)));
                    text(ex, "text/plain", Money.aliNotify(this, query));
                } else if (path.equals("/orderShare.jsp")) {
                    text(ex, "text/html", LostAndFound.sharePage(this, query.get("orderNo"), base));
                } else if (path.equals("/duiba.jsp")) {
                    text(ex, "text/html", Accounts.mallPage(this, query.get("uid")));
                } else if (path.equals("/ad.jsp")) {
                    text(ex, "text/html", Accounts.adPage(this, query.get("no")));
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            }
        } finally {
            ex.close();
        }
    }

    private void service(HttpExchange ex, String sid, String body, String base) throws IOException {
        JsonObject answer;
        Req r = new Req();
        r.base = base;
        try {
            JsonElement parsed = body.trim().isEmpty() ? null : JsonParser.parseString(body);
            r.body = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            List<String> cookies = ex.getRequestHeaders().get("Cookie");
            if (cookies != null) {
                for (String header : cookies) {
                    for (String c : header.split(";")) {
                        String[] kv = c.trim().split("=", 2);
                        if (r.user == null && kv.length == 2 && kv[0].equals("JSESSIONID") && db.sessions.containsKey(kv[1])) {
                            r.user = db.users.get(db.sessions.get(kv[1]));
                        }
                    }
                }
            }
            Endpoint e = endpoints.get(sid);
            if (e == null) throw new Fail("0001", "no such service: " + sid);
            JsonObject contenet = e.call(r);
            answer = Store.obj("success", true, "code", "0000", "msg", "", "contenet", contenet == null ? new JsonObject() : contenet);
        } catch (Fail f) {
            answer = Store.obj("success", false, "code", f.code, "msg", f.getMessage(), "contenet", new JsonObject());
        } catch (RuntimeException e) {
            answer = Store.obj("success", false, "code", "0002", "msg", String.valueOf(e), "contenet", new JsonObject());
        }
        if (r.setCookie != null) ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + r.setCookie + "; Path=/");
        text(ex, "application/json", Store.GSON.toJson(answer));
    }

    /** Starts a session for u: the id goes into the answer and the JSESSIONID cookie. */
    String login(Req r, Store.User u) {
        String sid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        db.sessions.put(sid, u.id);
        r.setCookie = sid;
        return sid;
    }

    static Map<String, String> form(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) m.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return m;
    }

    private static void text(HttpExchange ex, String type, String s) throws IOException {
        send(ex, 200, type + "; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
    }

    static String esc(Object o) {
        return String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
