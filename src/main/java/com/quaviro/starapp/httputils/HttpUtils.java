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
    /** "Bearer &lt;token&gt;", or "" when logged out. */
    public static String OAUTH_BEARER_HEADER = "";

    public interface TaskListener {
        void onTaskFinish(int statusCode, int action, Object resultData);
    }

    /** One worker, so that requests reach the server in the order they were made. */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    /**
     * Sends the request with the bearer header as it is now; the listener gets, on the main
     * looper, status 0 with the JSON body, or the HTTP status with the error body, or -1 with
     * the exception.
     */
    public static void request(String method, String path, int action, TaskListener listener) {
        String auth = OAUTH_BEARER_HEADER;
        Handler main = new Handler(Looper.getMainLooper());
        WORKER.execute(() -> {
            int status;
            Object result;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(HOST + path).openConnection();
                conn.setRequestMethod(method);
                if (!auth.isEmpty()) {
                    conn.setRequestProperty("Authorization", auth);
                }
                int code = conn.getResponseCode();
                status = code / 100 == 2 ? 0 : code;
                InputStream in = status == 0 ? conn.getInputStream() : conn.getErrorStream();
                result = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            } catch (Exception e) {
                status = -1;
                result = e;
            }
            int finalStatus = status;
            Object finalResult = result;
            main.post(() -> listener.onTaskFinish(finalStatus, action, finalResult));
        });
    }
}
