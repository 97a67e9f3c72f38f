/*
 * Stand-in for the fan portal API (http://sapi.fanportal.example), which cannot be had here. It
 * serves on 127.0.0.1 from a folder holding users.properties (uid=token), release.properties
 * (version, message, file) and files/. Runs by itself for a manual try:
 * java stubs/com/quaviro/fangarden/suju/stubs/FanPortalServer.java DIR [PORT]
 */
package com.quaviro.fangarden.suju.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class FanPortalServer {

    private final File dir;
    private final Properties users = new Properties();
    private final HttpServer server;
    /** Tokens whose session is open: every user's at start, until it logs out. */
    public final Set<String> sessions = ConcurrentHashMap.newKeySet();
    /** Push bindings, device to uid. */
    public final Map<String, String> bindings = new ConcurrentHashMap<>();

    public FanPortalServer(File dir, int port) throws IOException {
        this.dir = dir;
        load(users, "users.properties");
        for (String uid : users.stringPropertyNames()) {
            sessions.add(users.getProperty(uid));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void load(Properties props, String name) throws IOException {
        try (FileReader reader = new FileReader(new File(dir, name), StandardCharsets.UTF_8)) {
            props.load(reader);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getQuery();
        String param = query == null ? null : query.substring(query.indexOf('=') + 1);
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String token = auth == null ? null : auth.replaceFirst("^Bearer ", "");
        String user = null;
        for (String uid : users.stringPropertyNames()) {
            if (users.getProperty(uid).equals(token) && sessions.contains(token)) {
                user = uid;
            }
        }
        if (path.equals("/version")) {
            Properties release = new Properties();
            load(release, "release.properties");
            send(ex, 200, "{\"version\":" + quote(release.getProperty("version"))
                    + ",\"message\":" + quote(release.getProperty("message"))
                    + ",\"file\":" + quote(url() + "/files/" + release.getProperty("file")) + "}");
        } else if (path.startsWith("/files/")) {
            File file = new File(dir, path.substring(1));
            if (!file.isFile()) {
                send(ex, 404, error(404, "no such file"));
                return;
            }
            send(ex, 200, Files.readAllBytes(file.toPath()));
        } else if (path.equals("/push/bind") && auth == null) {
            bindings.remove(param);
            send(ex, 200, "{}");
        } else if (user == null) {
            send(ex, 401, error(20314, "token invalid"));
        } else if (path.equals("/logout")) {
            sessions.remove(token);
            send(ex, 200, "{}");
        } else if (path.equals("/push/bind")) {
            bindings.put(param, user);
            send(ex, 200, "{}");
        } else if (path.equals("/user/show") && users.containsKey(param)) {
            send(ex, 200, "{\"uid\":" + param + "}");
        } else {
            send(ex, 404, error(20003, "user not found"));
        }
    }

    private static String error(int code, String message) {
        return "{\"error_code\":" + code + ",\"error\":" + quote(message) + "}";
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        send(ex, status, json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        FanPortalServer server = new FanPortalServer(new File(args[0]),
                args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println(server.url());
    }
}
