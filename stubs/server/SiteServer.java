/*
 * Stand-in for the site's server (MainActivity.serverUrl) and for the crash collector, on this
 * machine with the JDK's HTTP server, for the tests and the start:
 * - POST /client/launcher_config answers the launch configuration its starter sets;
 * - POST /client/check_update answers {"code":1,"data":{notice, go_url}} when the posted ver is
 *   older than latestVersion, else {"code":0};
 * - POST /crash takes a crash report: 200 for a JSON body, 400 otherwise;
 * - GET of any other path serves that file from the folder, with Range support so that downloads
 *   resume.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SiteServer {
    public final HttpServer http;
    public final File folder;
    public volatile String launcherConfig = "{\"code\":0}";
    public volatile String latestVersion = "1.9";
    public volatile String notice = "";
    public volatile String goUrl = "";
    /** The crash reports taken, in order. */
    public final List<String> crashReports = Collections.synchronizedList(new ArrayList<String>());
    /** The Cookie header of the last request for each path. */
    public final Map<String, String> cookies = new ConcurrentHashMap<>();

    public SiteServer(File folder) throws IOException {
        this.folder = folder;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            if (cookie != null) {
                cookies.put(path, cookie);
            }
            String body = read(exchange.getRequestBody());
            if (path.equals("/client/launcher_config")) {
                send(exchange, 200, launcherConfig);
            } else if (path.equals("/client/check_update")) {
                String ver = form(body, "ver");
                send(exchange, 200, compareVersions(ver, latestVersion) < 0
                        ? new JSONObject().put("code", 1).put("data",
                                new JSONObject().put("notice", notice).put("go_url", goUrl)).toString()
                        : "{\"code\":0}");
            } else if (path.equals("/crash")) {
                try {
                    new JSONObject(body);
                    crashReports.add(body);
                    send(exchange, 200, "{\"code\":1}");
                } catch (JSONException e) {
                    send(exchange, 400, "{\"code\":0}");
                }
            } else {
                serveFile(exchange, new File(folder, path));
            }
        } catch (JSONException e) {
            send(exchange, 500, e.toString());
        } finally {
            exchange.close();
        }
    }

    private void serveFile(HttpExchange exchange, File file) throws IOException {
        if (!file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator) || !file.isFile()) {
            send(exchange, 404, "not found");
            return;
        }
        long length = file.length();
        long start = 0;
        long end = length - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
        int status = 200;
        if (m != null && m.matches()) {
            start = Long.parseLong(m.group(1));
            if (!m.group(2).isEmpty()) {
                end = Math.min(end, Long.parseLong(m.group(2)));
            }
            if (start > end) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                send(exchange, 416, "");
                return;
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        long count = end - start + 1;
        exchange.sendResponseHeaders(status, count);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
            in.seek(start);
            byte[] buffer = new byte[8192];
            while (count > 0) {
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, count));
                if (n < 0) {
                    break;
                }
                out.write(buffer, 0, n);
                count -= n;
            }
        }
    }

    private static String form(String body, String name) throws IOException {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return "";
    }

    /** Compares dotted version numbers part by part; a missing or non-numeric part counts as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = Integer.compare(part(x, i), part(y, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            exchange.getResponseBody().write(bytes);
        }
    }
}
