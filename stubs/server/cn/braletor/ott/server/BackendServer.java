/*
 * Stand-in for the TV service's back-end servers (EPG, billing, user centre, pay page, sign-in), which
 * can't be had here. One loopback HTTP server (JDK com.sun.net.httpserver) on the port of the app's
 * setting assets/server.properties, with the paths /epg, /bms, /uterm, /pay and /wx. Its data come from
 * data.json beside this file; state is kept in memory and answers are computed from the request.
 * Each area's methods are in its own class (EpgApi, ...), registered here.
 */
package cn.braletor.ott.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public final class BackendServer {
    /** One method of a service: answers the query parameters and the body (null for GET). */
    public interface Api {
        String handle(Map<String, String> query, String body);
    }

    private static BackendServer running;
    private final Map<String, Api> apis = new HashMap<>();
    private final HttpServer server;
    public final String url;
    /** The data, reloaded by reset(); the Api classes read and change it. */
    public JSONObject data;

    private BackendServer() throws Exception {
        Properties setting = new Properties();
        try (InputStream in = new FileInputStream("src/main/assets/server.properties")) {
            setting.load(in);
        }
        url = setting.getProperty("server");
        URI uri = URI.create(url);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), uri.getPort()), 0);
        server.createContext("/", this::serve);
        reset();
        EpgApi.register(this);
        MineApi.register(this);
        MessageApi.register(this);
        RecordsApi.register(this);
        UpgradeApi.register(this);
        server.start();
    }

    /** Starts the server once for this JVM, or gives the running one. */
    public static synchronized BackendServer start() {
        if (running == null) {
            try {
                running = new BackendServer();
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server: " + e, e);
            }
        }
        return running;
    }

    /** Back to the data of data.json. */
    public synchronized void reset() {
        try (InputStream in = BackendServer.class.getResourceAsStream("/data.json")) {
            data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("data.json: " + e, e);
        }
    }

    /** Registers "service/method", e.g. "epg/getAboutUs". */
    public void register(String path, Api api) {
        apis.put(path, api);
    }

    private void serve(HttpExchange ex) throws java.io.IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/", "");
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        ex.getRequestBody().transferTo(body);
        Api api = apis.get(path);
        int code = 200;
        String answer;
        if (api == null) {
            code = 404;
            answer = "{\"code\":404}";
        } else {
            synchronized (this) {
                answer = api.handle(query, body.size() == 0 ? null : body.toString("UTF-8"));
            }
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", answer.startsWith("<") ? "text/html;charset=UTF-8"
                : "application/json;charset=UTF-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
