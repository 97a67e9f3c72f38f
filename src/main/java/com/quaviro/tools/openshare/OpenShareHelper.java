/*
 * Keeps one activity and one handler, which initShareAPI sets and every other call except clear
 * needs; after clear, initShareAPI must run again. authorize starts the sign-in with a request
 * code chosen by type. The owner passes its onActivityResult arguments to the matching callback,
 * which saves the token in ShareConfig and messages the handler.
 */
package com.quaviro.tools.openshare;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

/** Authorizes the share platforms (1 sina, 2 tencent, 3 renren) through their sign-in. */
public class OpenShareHelper {

    /** The sign-in's intent: extra "type" in, extra "token" back with RESULT_OK. */
    public static final String ACTION_AUTHORIZE = "com.quaviro.tools.openshare.AUTHORIZE";
    public static final String EXTRA_TOKEN = "token";
    /**
     * Indexed by type, so a type outside 0 to 3 throws ArrayIndexOutOfBoundsException in authorize
     * and in the callbacks.
     */
    private static final int[] REQUEST_CODES = {0, 32973, 32974, 32975};

    public interface WXShareListener {
        void showAlertDialogForWX(int type);
    }

    private Activity mActivity;
    private Handler mHandler;
    private WXShareListener mWXShareListener;

    public void setWXShareListener(WXShareListener listener, int icon) {
        mWXShareListener = listener;
    }

    public void initShareAPI(Activity activity, Handler handler) {
        mActivity = activity;
        mHandler = handler;
    }

    public boolean isOauth(int type) {
        return ShareConfig.getToken(mActivity, type) != null;
    }

    public void authorize(int type) {
        mActivity.startActivityForResult(new Intent(ACTION_AUTHORIZE).putExtra("type", type),
                REQUEST_CODES[type]);
    }

    public void sinaAuthorizeCallBack(int requestCode, int resultCode, Intent data) {
        onAuthorized(1, requestCode, resultCode, data);
    }

    public void getTecentOauth(int requestCode, int resultCode, Intent data) {
        onAuthorized(2, requestCode, resultCode, data);
    }

    public void setRenrenResult(int requestCode, int resultCode, Intent data) {
        onAuthorized(3, requestCode, resultCode, data);
    }

    /** Stores the returned token and sends 1101, or 1102 when there is none. */
    private void onAuthorized(int type, int requestCode, int resultCode, Intent data) {
        // A result carrying another type's request code returns here. Each callback may therefore
        // be given every result and handles only its own.
        if (requestCode != REQUEST_CODES[type]) {
            return;
        }
        // A cancelled result, or one without data, counts as no token.
        String token = resultCode == Activity.RESULT_OK && data != null
                ? data.getStringExtra(EXTRA_TOKEN) : null;
        if (token != null) {
            ShareConfig.setToken(mActivity, type, token);
        }
        mHandler.sendEmptyMessage(token != null ? 1101 : 1102);
    }

    public void logout(int type) {
        // With the token removed, isOauth returns false for that type.
        ShareConfig.setToken(mActivity, type, null);
    }

    public void clear() {
        mActivity = null;
        mHandler = null;
        mWXShareListener = null;
    }
}
