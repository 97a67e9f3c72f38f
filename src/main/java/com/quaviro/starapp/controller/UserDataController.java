/*
 * Holds the current login in memory and keeps the HttpUtils bearer header in step with it.
 * setYytToken keeps the caller's object itself, so updateYytToken also changes that object.
 */
package com.quaviro.starapp.controller;

import android.content.Context;

import com.quaviro.starapp.entity.YytAuthInfo;
import com.quaviro.starapp.httputils.HttpUtils;

public class UserDataController {

    private static final UserDataController INSTANCE = new UserDataController();
    private YytAuthInfo mToken = new YytAuthInfo();

    public static UserDataController getInstance() {
        return INSTANCE;
    }

    public YytAuthInfo getYytToken() {
        return mToken;
    }

    public void setYytToken(YytAuthInfo info) {
        mToken = info;
    }

    public void updateYytToken(String token) {
        mToken.yytToken = token;
        HttpUtils.OAUTH_BEARER_HEADER = "Bearer " + token;
    }

    public void logOut() {
        // A fresh YytAuthInfo has uid 0, no token and isLogin false.
        mToken = new YytAuthInfo();
        HttpUtils.OAUTH_BEARER_HEADER = "";
        // Only the current-uid mark is removed; stored tokens and accounts remain for switching.
        FileController.getInstance().clearLogin();
    }

    public void loadUserInfo(Context context, HttpUtils.TaskListener listener, long uid,
            boolean refresh) {
        HttpUtils.request("GET", "/user/show?uid=" + uid, 32, listener);
    }
}
