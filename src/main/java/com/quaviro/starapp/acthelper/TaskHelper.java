/*
 * Wraps three server calls: the version check, logout and push binding. Each sends its request
 * through HttpUtils with a fixed action number. The caller's listener gets the result on the main
 * thread, after this class's own step.
 */
package com.quaviro.starapp.acthelper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.entity.UpdateInfo;
import com.quaviro.starapp.httputils.HttpUtils;
import com.quaviro.starapp.httputils.HttpUtils.TaskListener;
import com.quaviro.starapp.utils.UtilsHelper;

import org.json.JSONObject;

public class TaskHelper {

    public static void checkUpdate(Context context, TaskListener listener) {
        String current;
        // A failure to read the app's own package info is rethrown as an unchecked exception.
        try {
            current = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // Only a success becomes an UpdateInfo that holds the running version beside the server's
        // release. Errors pass through unchanged.
        HttpUtils.request("GET", "/version", 4, (statusCode, action, resultData) ->
                listener.onTaskFinish(statusCode, action, statusCode == 0
                        ? new UpdateInfo(current, (JSONObject) resultData) : resultData));
    }

    public static void yytLogout(Context context, TaskListener listener) {
        HttpUtils.request("POST", "/logout", 12, (statusCode, action, resultData) -> {
            // Local logout happens only on success and before the listener runs, so the listener
            // already sees the logged-out state. On failure the login stays.
            if (statusCode == 0) {
                UserDataController.getInstance().logOut();
            }
            listener.onTaskFinish(statusCode, action, resultData);
        });
    }

    /** Action 1 binds the device to the current login, 2 (logged out) unbinds it. */
    public static void bindApns(Context context, TaskListener listener) {
        // The device id is read through UtilsHelper.context, not through the given context.
        String device = Settings.Secure.getString(UtilsHelper.context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // The action is picked from the header at call time: an empty header after logOut gives 2.
        HttpUtils.request("POST", "/push/bind?device=" + device,
                HttpUtils.OAUTH_BEARER_HEADER.isEmpty() ? 2 : 1, listener);
    }
}
