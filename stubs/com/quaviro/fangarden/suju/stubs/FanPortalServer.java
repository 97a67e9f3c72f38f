/*
 * Stand-in for the fan portal API (http://sapi.fanportal.example), which cannot be had here. It
 * serves on 127.0.0.1 from a folder holding users.properties (uid=token), release.properties
 * (version, message, file) and files/. Runs by itself too: java FanPortalServer.java DIR [PORT]
 */
package com.quaviro.fangarden.suju.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

public class FanPortalServer {

    private final File dir;
    private final Properties users;
    private final HttpServer server;
    /** Tokens whose session is open: every user's at start, until it logs out. */
    public final Set<String> sessions = ConcurrentHashMap.newKeySet();
    /** Push bindings, device to uid. */
    public final Map<String, String> bindings = new ConcurrentHashMap<>();

    public FanPortalServer(File dir, int port) throws IOException {
        this.dir = dir;
        users = load("users.properties");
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

    private Properties load(String name) throws IOException {
        Properties props = new Properties();
        try (Reader reader = Files.newBufferedReader(new File(dir, name).toPath())) {
            props.load(reader);
        }
        return props;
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
        File file = new File(dir, path.substring(1));
        if (path.equals("/version")) {
            Properties release = load("release.properties");
            send(ex, 200, "{\"version\":" + quote(release.getProperty("version"))
                    + ",\"message\":" + quote(release.getProperty("message"))
                    + ",\"file\":" + quote(url() + "/files/" + release.getProperty("file")) + "}");
        } else if (path.startsWith("/files/") && file.isFile()) {
            send(ex, 200, Files.readAllBytes(file.toPath()));
        } else if (path.equals("/push/bind") && auth == null) {
            bindings.remove(param);
            send(ex, 200, "{}");
        } else if (user == null) {
            send(ex, 401, "{\"error_code\":20314,\"error\":\"token invalid\"}");
        } else if (path.equals("/logout")) {
            sessions.remove(token);
            send(ex, 200, "{}");
        } else if (path.equals("/push/bind")) {
            bindings.put(param, user);
            send(ex, 200, "{}");
        } else if (path.equals("/user/show") && users.containsKey(param)) {
            send(ex, 200, "{\"uid\":" + param + "}");
        } else {
            send(ex, 404, "{\"error_code\":20003,\"error\":\"not found\"}");
        }
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        send(ex, status, json.getBytes("UTF-8"));
    }

    private static void send(HttpExchange ex, int status, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        System.out.println(new FanPortalServer(new File(args[0]),
                args.length > 1 ? Integer.parseInt(args[1]) : 0).url());
    }
}
