/*
 * Runs each request on one background worker and returns its JSON body to the listener on the main
 * thread. HOST prefixes every path. OAUTH_BEARER_HEADER, when not empty, is sent as Authorization.
 * Both are public statics that other classes set.
 */
package com.quaviro.starapp.httputils;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

    public static String HOST = "http://sapi.fanportal.example";
    public static String OAUTH_BEARER_HEADER = "";

    public interface TaskListener {
        void onTaskFinish(int statusCode, int action, Object resultData);
    }

    /** One worker: requests reach the server in the order they are made. */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    /** On the main looper: 0 and the body, the HTTP status and its body, or -1 and the error. */
    public static void request(String method, String path, int action, TaskListener listener) {
        // Read here, not on the worker, so a request queued before logOut still carries the header
        // it was made with.
        String auth = OAUTH_BEARER_HEADER;
        Handler main = new Handler(Looper.getMainLooper());
        WORKER.execute(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(HOST + path).openConnection();
                conn.setRequestMethod(method);
                if (!auth.isEmpty()) {
                    conn.setRequestProperty("Authorization", auth);
                }
                int code = conn.getResponseCode();
                // Any 2xx becomes 0: 201 gives 0, while 404 stays 404.
                int status = code / 100 == 2 ? 0 : code;
                InputStream in = status == 0 ? conn.getInputStream() : conn.getErrorStream();
                // The "\A" delimiter reads the whole stream as one token. An empty body, or text
                // that isn't a JSON object, throws, and the listener then gets -1 with the
                // exception.
                JSONObject body = new JSONObject(
                        new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                main.post(() -> listener.onTaskFinish(status, action, body));
            } catch (Exception e) {
                main.post(() -> listener.onTaskFinish(-1, action, e));
            }
        });
    }
}
