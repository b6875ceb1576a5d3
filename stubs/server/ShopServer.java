/*
 * Stands in for the shop's HTTPS backend (https://api.freshmart.example/ and the net/ layer's host),
 * which cannot be had here. This file is the transport: an HTTPS listener on 127.0.0.1:443, request
 * parsing, the {"error":{...}} envelope (always HTTP 200, with a Date header), the generated PNG
 * images and small HTML pages behind the URLs the app config hands out. The shop itself (state and
 * answers) is in Shop.java, seeded from shop-data.json.
 *
 * System properties: shopserver.keystore / shopserver.keystore.password (default: the values of
 * javax.net.ssl.trustStore / javax.net.ssl.trustStorePassword), shopserver.data (default
 * stubs/server/shop-data.json, then the class path resource server/shop-data.json),
 * shopserver.port (default 443).
 */
package server;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ShopServer {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    /** JVM-wide flag (a system property), so a second class loader (Robolectric's) does not bind the port twice. */
    private static final String RUNNING_KEY = "shopserver.running";
    /** JVM-wide record of the verification code last sent to a tel (the SMS that cannot go out here). */
    private static final String CODE_KEY = "shopserver.code.";
    /** JVM-wide record of the push client id each tel registered ("provider:id"). */
    static final String PUSH_KEY = "shopserver.push.";
    /** JVM-wide app version offered for update (tests only; unset: the seed's version, no update). */
    static final String OFFERED_KEY = "shopserver.offered_version";

    static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .disableHtmlEscaping()
            .create();

    private static HttpsServer sServer;
    private static ExecutorService sExecutor;
    private static Shop sShop;

    /** Starts the listener once per JVM on 127.0.0.1:443 with fresh state from the seed file. */
    public static synchronized void start() {
        if (System.getProperty(RUNNING_KEY) != null) {
            return;
        }
        try {
            Shop shop = new Shop(readSeed(), CODE_KEY);
            int port = Integer.parseInt(System.getProperty("shopserver.port", "443"));
            HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
            server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            server.createContext("/", new Handler(shop));
            ExecutorService executor = Executors.newFixedThreadPool(8, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "shop-server");
                    t.setDaemon(true);
                    return t;
                }
            });
            server.setExecutor(executor);
            server.start();
            sServer = server;
            sExecutor = executor;
            sShop = shop;
            System.setProperty(RUNNING_KEY, "true");
        } catch (Exception e) {
            throw new IllegalStateException("shop server did not start: " + e, e);
        }
    }

    /** Stops the listener started through this class and drops all state; a later start() begins afresh from the seed. */
    public static synchronized void stop() {
        if (sServer == null) {
            return;
        }
        sServer.stop(0);
        sExecutor.shutdownNow();
        sShop.shutdown();
        System.clearProperty(RUNNING_KEY);
        sServer = null;
        sExecutor = null;
        sShop = null;
    }

    /** The verification code last sent to tel (there is no SMS here), or null. */
    public static String sentCode(String tel) {
        return System.getProperty(CODE_KEY + tel);
    }

    /** The push registration ("provider:client id") last made by the user with that tel, or null. */
    public static String registeredPush(String tel) {
        return System.getProperty(PUSH_KEY + tel);
    }

    /**
     * Test-only: the app config offers this version, with its package under /download/; null goes
     * back to the default (no update).
     */
    public static void offerVersion(String version) {
        if (version == null) {
            System.clearProperty(OFFERED_KEY);
        } else {
            System.setProperty(OFFERED_KEY, version);
        }
    }

    /**
     * Test hook: the shop reports maintenance until endMillis (epoch millis) and lifts it by itself
     * then; 0 ends it now. Kept JVM-wide (a system property) like the running flag.
     */
    public static void setMaintenanceUntil(long endMillis) {
        if (endMillis == 0) {
            System.clearProperty(Shop.MAINTENANCE_KEY);
        } else {
            System.setProperty(Shop.MAINTENANCE_KEY, String.valueOf(endMillis));
        }
    }

    /** Test hook: the flash sale of a good starts at startMillis (epoch millis); 0 restores the seed's start. */
    public static void setSaleStart(int goodId, long startMillis) {
        if (startMillis == 0) {
            System.clearProperty(Shop.SALE_START_KEY + goodId);
        } else {
            System.setProperty(Shop.SALE_START_KEY + goodId, String.valueOf(startMillis / 1000));
        }
    }

    /**
     * Test hook: the orders of the user with that tel see the clock the given minutes further on
     * (paid ones get dispatched and delivered, unpaid ones time out) without waiting for it.
     */
    public static void passTime(String tel, int minutes) {
        long ahead = Long.getLong(Shop.CLOCK_AHEAD_KEY + tel, 0L) + minutes * 60 * 1000L;
        System.setProperty(Shop.CLOCK_AHEAD_KEY + tel, String.valueOf(ahead));
    }

    /** Start command: runs the server until the process is killed. */
    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("[shop-server] listening on https://127.0.0.1:" + System.getProperty("shopserver.port", "443"));
        Thread.currentThread().join();
    }

    private static Shop.Seed readSeed() throws IOException {
        String path = System.getProperty("shopserver.data", "stubs/server/shop-data.json");
        InputStream in;
        if (new File(path).isFile()) {
            in = new FileInputStream(path);
        } else {
            in = ShopServer.class.getResourceAsStream("/server/shop-data.json");
            if (in == null) {
                throw new IOException("seed file not found: " + path);
            }
        }
        Reader reader = new InputStreamReader(in, UTF8);
        try {
            return GSON.fromJson(reader, Shop.Seed.class);
        } finally {
            reader.close();
        }
    }

    private static SSLContext sslContext() throws Exception {
        String file = System.getProperty("shopserver.keystore", System.getProperty("javax.net.ssl.trustStore"));
        String pass = System.getProperty("shopserver.keystore.password",
                System.getProperty("javax.net.ssl.trustStorePassword", "changeit"));
        if (file == null) {
            throw new IOException("no keystore: set shopserver.keystore or javax.net.ssl.trustStore");
        }
        KeyStore ks = KeyStore.getInstance(file.endsWith(".jks") ? "JKS" : "PKCS12");
        InputStream in = new FileInputStream(file);
        try {
            ks.load(in, pass.toCharArray());
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** One request as the shop sees it: path, merged query and form parameters, User-Agent. */
    static class Req {
        final String path;
        final Map<String, String> params;
        final String userAgent;

        Req(String path, Map<String, String> params, String userAgent) {
            this.path = path;
            this.params = params;
            this.userAgent = userAgent;
        }

        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        boolean has(String name) {
            return params.containsKey(name);
        }

        int i(String name, int dflt) {
            try {
                return Integer.parseInt(p(name));
            } catch (NumberFormatException e) {
                return dflt;
            }
        }

        long l(String name, long dflt) {
            try {
                return Long.parseLong(p(name));
            } catch (NumberFormatException e) {
                return dflt;
            }
        }

        double d(String name, double dflt) {
            try {
                return Double.parseDouble(p(name));
            } catch (NumberFormatException e) {
                return dflt;
            }
        }
    }

    private static final Pattern IMG = Pattern.compile("/img/(.+)");
    private static final Pattern PAGE = Pattern.compile("/pages/([A-Za-z0-9_]+)");
    private static final Pattern DOWNLOAD = Pattern.compile("/download/([A-Za-z0-9_.]+\\.apk)");

    private static class Handler implements HttpHandler {
        private final Shop shop;

        Handler(Shop shop) {
            this.shop = shop;
        }

        @Override
        public void handle(HttpExchange ex) throws IOException {
            try {
                String path = ex.getRequestURI().getRawPath();
                Map<String, String> params = new HashMap<String, String>();
                parseForm(ex.getRequestURI().getRawQuery(), params);
                if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                    parseForm(new String(readAll(ex.getRequestBody()), UTF8), params);
                }
                Matcher m = IMG.matcher(path);
                if (m.matches()) {
                    int w = new Req(path, params, "").i("w", 100);
                    String key = URLDecoder.decode(m.group(1), "UTF-8");
                    send(ex, "image/png", png(key, w, (int) Math.round(w / shop.imageRatio(key))));
                    return;
                }
                m = PAGE.matcher(path);
                if (m.matches()) {
                    String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + m.group(1)
                            + "</title></head><body><h1>" + m.group(1) + "</h1></body></html>";
                    send(ex, "text/html; charset=utf-8", html.getBytes(UTF8));
                    return;
                }
                m = DOWNLOAD.matcher(path);
                if (m.matches()) {
                    send(ex, "application/vnd.android.package-archive", pkg(m.group(1)));
                    return;
                }
                Req req = new Req(path, params, ex.getRequestHeaders().getFirst("User-Agent"));
                Object body;
                try {
                    body = shop.handle(req);
                } catch (Shop.ShopError e) {
                    Map<String, Object> err = new HashMap<String, Object>();
                    err.put("code", e.code);
                    err.put("message", e.getMessage());
                    if (e.extra != null) {
                        err.putAll(e.extra);
                    }
                    Map<String, Object> env = new HashMap<String, Object>();
                    env.put("error", err);
                    body = env;
                }
                send(ex, "application/json; charset=utf-8", GSON.toJson(body).getBytes(UTF8));
            } catch (Throwable t) {
                t.printStackTrace();
                String msg = "{\"error\":{\"code\":500,\"message\":\"服务器内部错误\"}}";
                send(ex, "application/json; charset=utf-8", msg.getBytes(UTF8));
            }
        }
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        SimpleDateFormat rfc1123 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        rfc1123.setTimeZone(TimeZone.getTimeZone("GMT"));
        ex.getResponseHeaders().set("Date", rfc1123.format(new Date()));
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    /** Form or query decoding. The net/ layer sends GET values unencoded, so a value that does not decode is kept raw. */
    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * The update package: a zip archive naming the file, padded to 256 KB so the download takes
     * several reads. The replacement cannot build or sign a release package of the app.
     */
    static byte[] pkg(String name) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        zip.putNextEntry(new ZipEntry("README.txt"));
        zip.write(("stand-in for " + name + "\n").getBytes(UTF8));
        zip.closeEntry();
        ZipEntry padding = new ZipEntry("padding.bin");
        padding.setMethod(ZipEntry.STORED);
        byte[] bytes = new byte[256 * 1024];
        new Random(name.hashCode()).nextBytes(bytes);
        CRC32 crc = new CRC32();
        crc.update(bytes);
        padding.setSize(bytes.length);
        padding.setCrc(crc.getValue());
        zip.putNextEntry(padding);
        zip.write(bytes);
        zip.closeEntry();
        zip.close();
        return out.toByteArray();
    }

    /** A PNG of w x h (each 1..1024) in a colour taken from the image key. */
    static byte[] png(String key, int w, int h) throws IOException {
        int side = Math.max(1, Math.min(1024, w));
        int height = Math.max(1, Math.min(1024, h));
        int rgb = key.hashCode() & 0xFFFFFF;
        byte[] raw = new byte[height * (1 + side * 3)];
        int pos = 0;
        for (int y = 0; y < height; y++) {
            raw[pos++] = 0;
            for (int x = 0; x < side; x++) {
                raw[pos++] = (byte) (rgb >> 16);
                raw[pos++] = (byte) (rgb >> 8);
                raw[pos++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] ihdr = new byte[13];
        putInt(ihdr, 0, side);
        putInt(ihdr, 4, height);
        ihdr[8] = 8;  // bit depth
        ihdr[9] = 2;  // truecolour RGB
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] len = new byte[4];
        putInt(len, 0, data.length);
        out.write(len, 0, 4);
        byte[] t = type.getBytes(UTF8);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        byte[] c = new byte[4];
        putInt(c, 0, (int) crc.getValue());
        out.write(c, 0, 4);
    }

    private static void putInt(byte[] b, int off, int v) {
        b[off] = (byte) (v >>> 24);
        b[off + 1] = (byte) (v >>> 16);
        b[off + 2] = (byte) (v >>> 8);
        b[off + 3] = (byte) v;
    }
}
