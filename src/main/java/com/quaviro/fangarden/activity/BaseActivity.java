/*
 * Base for the app's activities. onCreate builds the loading dialog and only then calls the
 * subclass's initialize. Results of requests made with mListener reach processTaskFinish on the
 * main thread. Subclasses also act as click listeners for their own views.
 */
package com.quaviro.fangarden.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.quaviro.starapp.httputils.HttpUtils;

public abstract class BaseActivity extends Activity implements View.OnClickListener {

    protected LoadingDialog mLoadingDialog;
    /**
     * Bound to the main looper, so any work posted through it runs on the UI thread.
     */
    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    /** Hands request results to processTaskFinish, dropping those that arrive once finishing. */
    protected final HttpUtils.TaskListener mListener = (statusCode, action, resultData) -> {
        if (!isFinishing()) {
            processTaskFinish(statusCode, action, resultData);
        }
    };

    @Override
    protected void onCreate(Bundle saved) {
        super.onCreate(saved);
        // Created before initialize, so subclasses can use the dialog from their first setup step.
        mLoadingDialog = new LoadingDialog(this);
        initialize(saved);
    }

    protected abstract void initialize(Bundle saved);

    protected abstract void processTaskFinish(int statusCode, int action, Object resultData);

    /**
     * The settings tests read false in this "login" extra after a logoff.
     */
    protected void sendLoginBroadCast(boolean login) {
        sendBroadcast(new Intent("com.quaviro.fangarden.LOGIN").putExtra("login", login));
    }

    public static class LoadingDialog extends ProgressDialog {

        public LoadingDialog(Context context) {
            super(context);
        }

        public void showDialog() {
            show();
        }

        public void showDialog(String message) {
            setMessage(message);
            show();
        }
    }
}
