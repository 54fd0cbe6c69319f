// Stand-in for the app's PHP backend: a local HTTP server (JDK httpserver) answering /index.php/Api/... for any
// host from an in-memory store (Api, seed.json). The app's https requests reach it through the JVM's
// https.proxyHost/https.proxyPort: a CONNECT tunnel that speaks TLS with a certificate made at start for the app's
// host names, which the JVM's default HttpsURLConnection socket factory is set to trust. Plain proxy-form http
// requests sent to its port are answered too.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public class Backend implements HttpHandler {

    static JSONObject db;
    static final Map<String, byte[]> files = new HashMap<>();
    static final Map<String, String> codes = new HashMap<>();
    static int seq;
    private static HttpServer server;
    private static ServerSocket tunnel;
    /** The server's, the tunnel's and its pipes' threads: daemons, so a run ends without stopping them. */
    private static final ThreadFactory THREADS = new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }
    };
    private static SSLContext tls;
    /** The host names the app's https addresses name, for the certificate. */
    static final String HOSTS = "dns:www.shopmall.example,dns:www.shop.example,dns:www.shop-api.example,dns:www.shop-server.example,"
            + "dns:www.app.example,dns:www.app-host.example,dns:www.appserver.example,dns:www.api.example,"
            + "dns:www.mall-server.example,dns:www.storefront.example";
    private static final boolean LOG = Boolean.getBoolean("backend.log");

    public static void main(String[] args) throws Exception {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println("backend stand-in on 127.0.0.1:" + port);
    }

    /** Starts on a free port, seeds the store, points the JVM's https proxy and trust at it; returns the port. */
    public static int start() throws Exception {
        return start(0);
    }

    public static synchronized int start(int port) throws Exception {
        if (server != null) return server.getAddress().getPort();
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new Backend());
        server.setExecutor(Executors.newCachedThreadPool(THREADS));
        server.start();
        final int p = server.getAddress().getPort();
        if (tls == null) tls = tls();
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        tunnel = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        final ServerSocket listening = tunnel;
        daemon(new Runnable() {
            public void run() {
                try {
                    while (true) tunnel(listening.accept(), p);
                } catch (Exception closed) {
                    // stopped
                }
            }
        });
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
        return p;
    }

    /** A key and certificate for HOSTS, made by the JDK's keytool; the context serves and trusts them (JDK's TLS). */
    private static SSLContext tls() throws Exception {
        File file = File.createTempFile("backend", ".p12");
        file.delete();
        file.deleteOnExit();
        char[] pass = "backend".toCharArray();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore",
                file.getPath(), "-storetype", "PKCS12", "-storepass", "backend", "-alias", "backend", "-keyalg", "EC",
                "-dname", "CN=www.shopmall.example", "-validity", "3650", "-ext", "SAN=" + HOSTS).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (keytool.waitFor() != 0) throw new IllegalStateException("keytool failed");
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            keys.load(in, pass);
        }
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("backend", keys.getCertificate("backend"));
        KeyManagerFactory km = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        km.init(keys, pass);
        TrustManagerFactory tm = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        tm.init(trusted);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(km.getKeyManagers(), tm.getTrustManagers(), null);
        return context;
    }

    /** One CONNECT: answers it, then speaks TLS with the app and passes the plain requests on to the server. */
    private static void tunnel(final Socket app, final int port) {
        daemon(new Runnable() {
            public void run() {
                try {
                    InputStream in = app.getInputStream();
                    for (int ends = 0, b; ends < 4 && (b = in.read()) >= 0; ) ends = b == '\r' || b == '\n' ? ends + 1 : 0;
                    app.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(app, null, app.getPort(), true);
                    secure.setUseClientMode(false);
                    Socket plain = new Socket("127.0.0.1", port);
                    pipe(plain.getInputStream(), secure.getOutputStream());
                    pipe(secure.getInputStream(), plain.getOutputStream());
                } catch (Exception e) {
                    try {
                        app.close();
                    } catch (Exception ignored) {
                        // closed
                    }
                }
            }
        });
    }

    private static void pipe(final InputStream in, final OutputStream out) {
        daemon(new Runnable() {
            public void run() {
                byte[] buf = new byte[8192];
                try {
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        out.flush();
                    }
                    out.close();
                } catch (Exception closed) {
                    // either side closed
                }
            }
        });
    }

    private static void daemon(Runnable r) {
        THREADS.newThread(r).start();
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        server = null;
        try {
            tunnel.close();
        } catch (Exception ignored) {
            // closed
        }
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    /** Reloads the seed: every table, file and code as at start. */
    public static synchronized void reset() throws Exception {
        db = new JSONObject(new String(read("seed.json"), StandardCharsets.UTF_8));
        files.clear();
        codes.clear();
        seq = 100;
        long now = System.currentTimeMillis() / 1000;
        JSONObject def = db.getJSONObject("user_defaults");
        for (Iterator<String> it = db.keys(); it.hasNext(); ) {
            JSONArray rows = db.optJSONArray(it.next());
            for (int i = 0; rows != null && i < rows.length(); i++) times(rows.getJSONObject(i), now);
        }
        JSONArray users = db.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            for (Iterator<String> it = def.keys(); it.hasNext(); ) {
                String k = it.next();
                if (!u.has(k)) u.put(k, k.equals("reg_time") ? String.valueOf(now + def.getLong(k)) : def.get(k));
            }
        }
        JSONObject f = db.getJSONObject("files");
        for (Iterator<String> it = f.keys(); it.hasNext(); ) {
            String path = it.next();
            files.put(path, read("img/" + f.getString(path) + ".png"));
        }
    }

    /** The last SMS code issued for a phone, or null. */
    public static synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** A user's row (by phone or user_id) as stored: kyye balance, jifen points, user_type1..3, password ... */
    public static synchronized JSONObject user(String phoneOrId) {
        JSONObject u = find("users", "phone", phoneOrId);
        return u != null ? u : find("users", "user_id", phoneOrId);
    }

    /** A table of the store (orders, cart, addresses, cards, logs, shops ...), live. */
    public static synchronized JSONArray rows(String table) {
        return rowsOf(table);
    }

    private static void times(JSONObject row, long now) throws Exception {
        for (Iterator<String> it = row.keys(); it.hasNext(); ) {
            String k = it.next();
            Object v = row.get(k);
            if (v instanceof Number && (k.equals("time") || k.endsWith("_time"))) row.put(k, String.valueOf(now + ((Number) v).longValue()));
            if (v instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) v).length(); i++) {
                    Object o = ((JSONArray) v).get(i);
                    if (o instanceof JSONObject) times((JSONObject) o, now);
                }
            }
        }
    }

    private static byte[] read(String name) throws Exception {
        InputStream in = Backend.class.getResourceAsStream("/backend/" + name);
        if (in == null) in = new FileInputStream(new File("stubs/backend/" + name));
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- transport

    static class Req {
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
    }

    public void handle(HttpExchange ex) {
        try {
            // Through the tunnel the target has no host, and in "//index.php/..." the first part is path, not host.
            java.net.URI uri = ex.getRequestURI();
            String path = ((uri.getScheme() == null && uri.getRawAuthority() != null ? "/" + uri.getRawAuthority() : "")
                    + uri.getPath()).replaceAll("/+", "/");
            int api = path.toLowerCase(Locale.ROOT).indexOf("/index.php/api/");
            byte[] body;
            String type = "application/json; charset=utf-8";
            int code = 200;
            if (api >= 0) {
                Req r = new Req();
                form(ex.getRequestURI().getRawQuery(), r);
                parseBody(ex, r);
                String key = path.substring(api + 15).toLowerCase(Locale.ROOT).replaceAll("/$", "");
                JSONObject out;
                synchronized (Backend.class) {
                    try {
                        out = Api.call(key, r);
                    } catch (Api.Fail f) {
                        out = new JSONObject().put("status", 0).put("msg", f.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                        out = new JSONObject().put("status", 0).put("msg", "服务器错误：" + e);
                    }
                }
                if (LOG) System.err.println("backend " + key + " " + r.params + " -> " + out);
                body = out.toString().getBytes(StandardCharsets.UTF_8);
            } else {
                readAll(ex.getRequestBody());
                String p = path.replaceAll("^/", "");
                synchronized (Backend.class) {
                    body = files.get(p);
                    for (Map.Entry<String, byte[]> e : files.entrySet()) {
                        if (body == null && e.getKey().equalsIgnoreCase(p)) body = e.getValue();
                    }
                }
                if (body == null) {
                    code = 404;
                    body = new byte[0];
                }
                String lp = p.toLowerCase(Locale.ROOT);
                type = lp.endsWith(".png") ? "image/png" : lp.endsWith(".jpg") || lp.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
            ex.close();
        }
    }

    private static void parseBody(HttpExchange ex, Req r) throws Exception {
        byte[] body = readAll(ex.getRequestBody());
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
        if (ct.toLowerCase(Locale.ROOT).startsWith("multipart/") && b.find()) {
            multipart(body, b.group(1), r);
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), r);
        }
    }

    private static void form(String s, Req r) throws Exception {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            r.params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static final Pattern NAME = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");

    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] gap = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int head = indexOf(body, gap, start);
            if (head < 0) break;
            int next = indexOf(body, delim, head + 4);
            if (next < 0) break;
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
            Matcher n = NAME.matcher(headers);
            Matcher fn = FILENAME.matcher(headers);
            if (n.find()) {
                if (fn.find()) {
                    r.files.put(n.group(1), data);
                    r.fileNames.put(n.group(1), fn.group(1));
                } else {
                    r.params.put(n.group(1), new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- store

    static JSONArray rowsOf(String name) {
        JSONArray a = db.optJSONArray(name);
        if (a == null) {
            a = new JSONArray();
            try {
                db.put(name, a);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return a;
    }

    static List<JSONObject> where(String table, String key, String val) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = rowsOf(table);
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (key == null || o.optString(key).equals(val)) out.add(o);
        }
        return out;
    }

    static JSONObject find(String table, String key, String val) {
        List<JSONObject> l = where(table, key, val);
        return l.isEmpty() ? null : l.get(0);
    }

    static JSONObject insert(String table, String idKey, JSONObject row) throws Exception {
        if (idKey != null) row.put(idKey, String.valueOf(++seq));
        rowsOf(table).put(row);
        return row;
    }

    static void delete(String table, JSONObject row) {
        JSONArray a = rowsOf(table);
        for (int i = 0; i < a.length(); i++) if (a.opt(i) == row) a.remove(i);
    }

    static String store(String dir, Req r, String part) {
        byte[] data = r.files.get(part);
        if (data == null) return null;
        String name = r.fileNames.get(part).toLowerCase(Locale.ROOT);
        String ext = name.matches(".*\\.(png|jpe?g|gif|webp)$") ? name.substring(name.lastIndexOf('.')) : ".png";
        String path = "Uploads/" + dir + "/" + (++seq) + ext;
        files.put(path, data);
        return path;
    }
}
