/*
 * Stand-in for the platform's game server: the one API behind every *.example host the code names
 * (downloads, the download SDK's stats post "https://stats.example/bilog", later the /standalone/*
 * platform requests). A small HTTP server on 127.0.0.1 at an ephemeral port, on the JDK's
 * com.sun.net.httpserver. start() points the app's server address setting (system property
 * "bridetra.server", read by com.bridetra.sdk.download.utils.ServerAddress) at it; stop() clears it.
 *
 * Routes (a map from path to handler; add more with route()):
 *   GET  /files/NAME  a file it made at start, with HTTP Range (206 / 416); unknown names answer 404
 *   POST /bilog       the download SDK's stats post (form "action=...&data=..."), recorded for tests
 * Files made at start: two APKs of one package, version 1 (OLD_APK) and 2 (NEW_APK), built with aapt
 * around a few hundred KB of generated payload; PATCH, the patch from OLD_APK to NEW_APK made with
 * javaxdelta's JarDelta; OTHER_APK, another package.
 */
package gameserver;

import at.spardat.xma.xdelta.JarDelta;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class GameServer {
    /** The system property of the app's server address setting. */
    public static final String SERVER_PROPERTY = "bridetra.server";

    public static final String GAME_PACKAGE = "com.bridetra.demo.game";
    public static final String OTHER_PACKAGE = "com.bridetra.demo.other";
    public static final String OLD_APK = "game-1.apk";
    public static final String NEW_APK = "game-2.apk";
    public static final String PATCH = "game-1-2.patch";
    public static final String OTHER_APK = "other-1.apk";

    private static final String FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk";

    private static GameServer running;

    private final HttpServer server;
    private final Map<String, HttpHandler> routes = new ConcurrentHashMap<String, HttpHandler>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    private final List<Map<String, String>> statsPosts = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private volatile long bytesPerSecond;

    private GameServer() throws IOException {
        makeFiles();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                dispatch(exchange);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "game-server");
                t.setDaemon(true);
                return t;
            }
        }));
        route("/files/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serveFile(exchange);
            }
        });
        route("/bilog", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                statsPosts.add(parseForm(new String(readAll(exchange.getRequestBody()), "UTF-8")));
                send(exchange, 200, "{\"code\":0}".getBytes("UTF-8"));
            }
        });
    }

    /** Starts the server (once; later calls return the running one) and points "bridetra.server" at it. */
    public static synchronized GameServer start() throws IOException {
        if (running == null) {
            running = new GameServer();
            running.server.start();
        }
        System.setProperty(SERVER_PROPERTY, running.baseUrl());
        return running;
    }

    /** Stops the running server and clears "bridetra.server". */
    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
        System.clearProperty(SERVER_PROPERTY);
    }

    public static void main(String[] args) throws Exception {
        GameServer s = start();
        StandaloneRoutes.register(s);
        BillingRoutes.register(s);
        System.out.println("game server: " + s.baseUrl());
        Thread.currentThread().join();
    }

    /** Adds a route: an exact path, or a path prefix when it ends with "/". */
    public void route(String path, HttpHandler handler) {
        routes.put(path, handler);
    }

    /** "http://127.0.0.1:PORT" */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The download URL of a served file. */
    public String fileUrl(String name) {
        return baseUrl() + "/files/" + name;
    }

    public byte[] bytes(String name) {
        return files.get(name);
    }

    public String md5(String name) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(files.get(name))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Limits how fast files are sent (0: as fast as it can), so a download lasts long enough to watch. */
    public void setBytesPerSecond(long bytesPerSecond) {
        this.bytesPerSecond = bytesPerSecond;
    }

    /** The stats posts received so far, each its URL-decoded form fields ("action", "data"). */
    public List<Map<String, String>> statsPosts() {
        synchronized (statsPosts) {
            return new ArrayList<Map<String, String>>(statsPosts);
        }
    }

    /** Forgets the stats posts received so far (the server outlives a test). */
    public void clearStatsPosts() {
        statsPosts.clear();
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            HttpHandler handler = routes.get(path);
            String best = "";
            if (handler == null) {
                for (String key : routes.keySet()) {
                    if (key.endsWith("/") && path.startsWith(key) && key.length() > best.length()) {
                        best = key;
                    }
                }
                handler = routes.get(best);
            }
            if (handler == null) {
                send(exchange, 404, new byte[0]);
            } else {
                handler.handle(exchange);
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            exchange.close();
        }
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        byte[] data = files.get(exchange.getRequestURI().getPath().substring("/files/".length()));
        if (data == null) {
            send(exchange, 404, new byte[0]);
            return;
        }
        int from = 0;
        int to = data.length - 1;
        int code = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] ends = range.substring(6).split("-", -1);
            from = Integer.parseInt(ends[0].trim());
            if (ends.length > 1 && ends[1].trim().length() > 0) {
                to = Math.min(to, Integer.parseInt(ends[1].trim()));
            }
            if (from >= data.length || from > to) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                send(exchange, 416, new byte[0]);
                return;
            }
            code = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(code, to - from + 1);
        OutputStream out = exchange.getResponseBody();
        int pos = from;
        while (pos <= to) {
            long rate = bytesPerSecond;
            int chunk = (int) Math.min(to - pos + 1, rate > 0 ? Math.max(1, rate / 10) : 64 * 1024);
            out.write(data, pos, chunk);
            out.flush();
            pos += chunk;
            if (rate > 0) {
                try {
                    Thread.sleep(chunk * 1000L / rate);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
        out.close();
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new LinkedHashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Builds the APKs (aapt makes the binary manifest) and the patch between the two versions. */
    private void makeFiles() throws IOException {
        File dir = Files.createTempDirectory("gameserver").toFile();
        byte[] payload = new byte[300 * 1024];
        new Random(42).nextBytes(payload);
        byte[] payload2 = payload.clone();
        for (int i = 100 * 1024; i < 120 * 1024; i++) {
            payload2[i] = (byte) (payload[i] ^ 0x5a);
        }
        File oldApk = apk(dir, GAME_PACKAGE, 1, payload);
        File newApk = apk(dir, GAME_PACKAGE, 2, payload2);
        File patch = new File(dir, PATCH);
        ZipFile oldZip = new ZipFile(oldApk);
        ZipFile newZip = new ZipFile(newApk);
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(patch));
        try {
            new JarDelta().computeDelta(oldZip, newZip, out);
        } finally {
            out.close();
            oldZip.close();
            newZip.close();
        }
        files.put(OLD_APK, Files.readAllBytes(oldApk.toPath()));
        files.put(NEW_APK, Files.readAllBytes(newApk.toPath()));
        files.put(PATCH, Files.readAllBytes(patch.toPath()));
        files.put(OTHER_APK, Files.readAllBytes(apk(dir, OTHER_PACKAGE, 1, payload).toPath()));
        for (File f : dir.listFiles()) {
            f.delete();
        }
        dir.delete();
    }

    /** An APK: aapt packs a manifest of the package and version; the payload goes in as assets/payload.bin. */
    private static File apk(File dir, String packageName, int versionCode, byte[] payload) throws IOException {
        File manifest = new File(dir, "AndroidManifest.xml");
        String xml = "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"" + packageName
                + "\" android:versionCode=\"" + versionCode + "\" android:versionName=\"" + versionCode + ".0\">"
                + "<uses-sdk android:minSdkVersion=\"14\" android:targetSdkVersion=\"25\"/>"
                + "<application android:label=\"Demo " + versionCode + "\"/></manifest>";
        Files.write(manifest.toPath(), xml.getBytes("UTF-8"));
        File base = new File(dir, packageName + "-" + versionCode + ".base");
        Process p = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I", FRAMEWORK_RES,
                "-F", base.getPath()).redirectErrorStream(true).start();
        byte[] log = readAll(p.getInputStream());
        try {
            if (p.waitFor() != 0) {
                throw new IOException("aapt failed: " + new String(log, "UTF-8"));
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        File apk = new File(dir, packageName + "-" + versionCode + ".apk");
        ZipFile zip = new ZipFile(base);
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk));
        try {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                ZipEntry copy = new ZipEntry(entry.getName());
                copy.setTime(0);
                out.putNextEntry(copy);
                out.write(readAll(zip.getInputStream(entry)));
                out.closeEntry();
            }
            ZipEntry entry = new ZipEntry("assets/payload.bin");
            entry.setTime(0);
            out.putNextEntry(entry);
            out.write(payload);
            out.closeEntry();
        } finally {
            out.close();
            zip.close();
        }
        return apk;
    }
}
