/*
 * Singleton over the private "user_data" preferences, reached through UtilsHelper.context, so
 * StarApp.onCreate must set that context before any call. Saving a login writes its token and
 * marks its uid as current. clearLogin forgets only which uid is current; tokens and accounts stay
 * until clearUserInfo removes both for one uid.
 */
package com.quaviro.starapp.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.quaviro.starapp.entity.YytAuthInfo;
import com.quaviro.starapp.utils.UtilsHelper;
import com.quaviro.tools.utils.LogUtil;

import java.io.InputStream;
import java.net.URL;

/** Stored logins ("token_" + uid), the current login's uid, and the accounts ("account_" + uid = admin). */
public class FileController {

    private static final FileController INSTANCE = new FileController();

    public static FileController getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return UtilsHelper.context.getSharedPreferences("user_data", Context.MODE_PRIVATE);
    }

    public void saveYytToken(YytAuthInfo info) {
        // For example, uid 1002 with "tokenB" writes "token_1002" = "tokenB" and "login" = 1002.
        prefs().edit().putString("token_" + info.yytUid, info.yytToken)
                .putLong("login", info.yytUid).apply();
    }

    public YytAuthInfo getLogin() {
        // With no current uid, the default 0 is looked up, which gives isLogin false unless a
        // token was saved for uid 0.
        return getUserInfo(String.valueOf(prefs().getLong("login", 0)));
    }

    public void clearLogin() {
        prefs().edit().remove("login").apply();
    }

    public YytAuthInfo getUserInfo(String uid) {
        YytAuthInfo info = new YytAuthInfo();
        // A uid that isn't a number throws NumberFormatException.
        info.yytUid = Long.parseLong(uid);
        info.yytToken = prefs().getString("token_" + uid, null);
        info.isLogin = info.yytToken != null;
        return info;
    }

    public void clearUserInfo(String uid) {
        prefs().edit().remove("token_" + uid).remove("account_" + uid).apply();
    }

    public void putAccount(long uid, boolean admin) {
        prefs().edit().putBoolean("account_" + uid, admin).apply();
    }

    public boolean getAccountAdmin(String uid) {
        return prefs().getBoolean("account_" + uid, false);
    }

    public String[] getAccout() {
        // The order follows the preferences map, which sets none.
        return prefs().getAll().keySet().stream().filter(key -> key.startsWith("account_"))
                .map(key -> key.substring("account_".length())).toArray(String[]::new);
    }

    public void loadImage(ImageView view, String url, int type) {
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // Decoding happens on the worker thread, and post sets the bitmap on the view's UI
                // thread. A stream that doesn't decode gives a null bitmap.
                view.post(() -> view.setImageBitmap(bitmap));
            } catch (Exception e) {
                LogUtil.i("image failed: " + url + " " + e);
            }
        }).start();
    }
}
