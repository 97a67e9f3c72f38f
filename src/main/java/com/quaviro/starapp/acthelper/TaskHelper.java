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

    /** Action 4: the latest release as an UpdateInfo beside the app's own version. */
    public static void checkUpdate(Context context, TaskListener listener) {
        String current;
        try {
            current = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        HttpUtils.request("GET", "/version", 4, (statusCode, action, resultData) ->
                listener.onTaskFinish(statusCode, action, statusCode == 0
                        ? new UpdateInfo(current, (JSONObject) resultData) : resultData));
    }

    /** Action 12: ends the session on the server, then locally. */
    public static void yytLogout(Context context, TaskListener listener) {
        HttpUtils.request("POST", "/logout", 12, (statusCode, action, resultData) -> {
            if (statusCode == 0) {
                UserDataController.getInstance().logOut();
            }
            listener.onTaskFinish(statusCode, action, resultData);
        });
    }

    /** Binds this device's push to the current login (action 1), or unbinds it when logged out (action 2). */
    public static void bindApns(Context context, TaskListener listener) {
        String device = Settings.Secure.getString(UtilsHelper.context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        HttpUtils.request("POST", "/push/bind?device=" + device,
                HttpUtils.OAUTH_BEARER_HEADER.isEmpty() ? 2 : 1, listener);
    }
}
