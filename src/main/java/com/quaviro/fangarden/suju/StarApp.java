/*
 * Application that restores the saved login at start and offers the toasts and checks that screens
 * share. onCreate fills sApp and UtilsHelper.context first, because FileController and the other
 * controllers reach their preferences through UtilsHelper.context.
 */
package com.quaviro.fangarden.suju;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.quaviro.starapp.controller.FileController;
import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.entity.YytAuthInfo;
import com.quaviro.starapp.utils.UtilsHelper;

import org.json.JSONObject;

public class StarApp extends Application {

    private static StarApp sApp;

    public static StarApp getMyApplication() {
        return sApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sApp = this;
        UtilsHelper.context = this;
        // With no saved login, getLogin looks up uid 0. Unless a token was saved for that uid,
        // isLogin comes back false.
        YytAuthInfo login = FileController.getInstance().getLogin();
        if (login.isLogin) {
            // The restored object itself becomes the current login, and updateYytToken then sets
            // the bearer header that later requests send.
            UserDataController.getInstance().setYytToken(login);
            UserDataController.getInstance().updateYytToken(login.yytToken);
        } else {
            // Resets the in-memory login, empties the header and drops any stale "login" mark.
            UserDataController.getInstance().logOut();
        }
    }

    public Context getContext() {
        return this;
    }

    public void showOkToast(int resId) {
        showOkToast(getString(resId));
    }

    public void showOkToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showWarnToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
    }

    /** Toasts the server's "error" text, or a network error; returns its "error_code" or -1. */
    public long showErrorToast(Object resultData) {
        // Any other result falls through to the network-error toast, such as the exception
        // HttpUtils passes with status -1 or a body without "error".
        if (resultData instanceof JSONObject && ((JSONObject) resultData).has("error")) {
            JSONObject error = (JSONObject) resultData;
            Toast.makeText(this, error.optString("error"), Toast.LENGTH_LONG).show();
            return error.optLong("error_code", -1);
        }
        showWarnToast(R.string.net_error);
        return -1;
    }

    public boolean checkSdCard() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        }
        showWarnToast(R.string.sdcard_none);
        return false;
    }
}
