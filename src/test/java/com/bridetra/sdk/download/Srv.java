package com.bridetra.sdk.download;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** TEMPORARY until the GameServer stand-in lands. */
public class Srv {
    final HttpServer http;
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final Map<String, Integer> gets = new ConcurrentHashMap<>();
    final List<String> posts = new CopyOnWriteArrayList<>();
    volatile int slowMs;

    Srv() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            String p = ex.getRequestURI().getPath();
            if (ex.getRequestMethod().equals("POST")) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                InputStream in = ex.getRequestBody();
                byte[] buf = new byte[4096]; int n;
                while ((n = in.read(buf)) > 0) b.write(buf, 0, n);
                posts.add(p + "?" + b);
                ex.sendResponseHeaders(200, -1);
                ex.close();
                return;
            }
            gets.merge(p, 1, Integer::sum);
            byte[] f = files.get(p);
            if (f == null) { ex.sendResponseHeaders(404, -1); ex.close(); return; }
            String range = ex.getRequestHeaders().getFirst("Range");
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
            ex.sendResponseHeaders(range == null ? 200 : 206, f.length - from);
            try (OutputStream out = ex.getResponseBody()) {
                for (int i = from; i < f.length; i += 8192) {
                    out.write(f, i, Math.min(8192, f.length - i));
                    out.flush();
                    if (slowMs > 0) Thread.sleep(slowMs);
                }
            } catch (Exception e) { /* client went away */ }
            ex.close();
        });
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        http.start();
    }

    String url(String path) { return "http://127.0.0.1:" + http.getAddress().getPort() + path; }
    void stop() { http.stop(0); }
}
