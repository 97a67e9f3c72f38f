/*
 * Shows the authorization state for three share platforms and toggles it through OpenShareHelper.
 * Clicking an authorized platform asks for confirmation before logging it out. Clicking an
 * unauthorized one starts authorization. Authorization outcomes return through onActivityResult
 * into the helper, and then as messages to mShareHandler, which shows toasts and refreshes the
 * button backgrounds. The buttons are also refreshed shortly after every onStart. The helper calls
 * showAlertDialogForWX when its WX share cannot go ahead.
 */
package com.quaviro.fangarden.suju.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;

import com.quaviro.fangarden.activity.BaseActivity;
import com.quaviro.fangarden.suju.R;
import com.quaviro.fangarden.suju.StarApp;
import com.quaviro.tools.openshare.BaseDialog;
import com.quaviro.tools.openshare.OpenShareHelper;
import com.quaviro.tools.openshare.ShareAlertDialog;
import com.quaviro.tools.utils.ViewUtils;

/**
 * @ClassName: ShareSetActivity
 * @Description: 分享到第三方设置界面
 */
public class ShareSetActivity extends BaseActivity implements OpenShareHelper.WXShareListener {

    /**
     * Created in initialize, used by every click and refresh, and cleared in onDestroy.
     */
    private OpenShareHelper mShareHelper;
    private ImageButton mSinaBtn, mTecentBtn, mRenrenBtn;
    /**
     * mShareAlertDialog confirms a platform logout; mShareSmallDialog shows the WX notice.
     */
    private ShareAlertDialog mShareAlertDialog, mShareSmallDialog;

    @Override
    protected void initialize(Bundle saved) {
        setContentView(R.layout.act_share_set);
        ViewUtils.setTextView(findViewById(R.id.tv_title_mid), getString(R.string.title_share));
        ViewUtils.setViewState(findViewById(R.id.iv_title_right), View.INVISIBLE);
        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), ShareSetActivity.this);
        mShareHelper = new OpenShareHelper();
        // The WX listener and icon are registered before initShareAPI receives the handler for
        // result messages.
        mShareHelper.setWXShareListener(this, R.drawable.ic_launcher);
        mShareHelper.initShareAPI(ShareSetActivity.this, mShareHandler);
        initView();
    }

    private void initView() {
        mSinaBtn = findViewById(R.id.share_set_sina_btn);
        mSinaBtn.setOnClickListener(this);
        mTecentBtn = findViewById(R.id.share_set_tecent_btn);
        mTecentBtn.setOnClickListener(this);
        mRenrenBtn = findViewById(R.id.share_set_renren_btn);
        mRenrenBtn.setOnClickListener(this);
    }

    // 1 = sina weibo, 2 = tencent weibo, 3 = renren
    private void updateView() {
        if (mShareHelper.isOauth(1)) {
            mSinaBtn.setBackgroundResource(R.drawable.push_set_on_btn);
        } else {
            mSinaBtn.setBackgroundResource(R.drawable.push_set_off_btn);
        }
        if (mShareHelper.isOauth(2)) {
            mTecentBtn.setBackgroundResource(R.drawable.push_set_on_btn);
        } else {
            mTecentBtn.setBackgroundResource(R.drawable.push_set_off_btn);
        }
        if (mShareHelper.isOauth(3)) {
            mRenrenBtn.setBackgroundResource(R.drawable.push_set_on_btn);
        } else {
            mRenrenBtn.setBackgroundResource(R.drawable.push_set_off_btn);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left: {
                finish();
                break;
            }
            case R.id.share_set_sina_btn: {
                // An authorized platform goes to confirmation instead of re-authorizing; return
                // skips the authorize call below.
                if (mShareHelper.isOauth(1)) {
                    showAlert(1);
                    return;
                }
                mShareHelper.authorize(1);
                break;

            }
            case R.id.share_set_tecent_btn: {
                if (mShareHelper.isOauth(2)) {
                    showAlert(2);
                    return;
                }
                mShareHelper.authorize(2);
                break;

            }
            case R.id.share_set_renren_btn: {
                if (mShareHelper.isOauth(3)) {
                    showAlert(3);
                    return;
                }
                mShareHelper.authorize(3);
                break;

            }
            default: {
                break;
            }

        }
    }

    private void showAlert(final int type) {
        String alert = this.getResources().getString(R.string.share_cancel_accesstoken);
        // The platform number is passed to the listener so that confirming logs out that platform
        // only.
        mShareAlertDialog = new ShareAlertDialog(ShareSetActivity.this, new ShareDialogListener(
                type), alert);
        if (!mShareAlertDialog.isShowing()) {
            mShareAlertDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mShareHelper != null) {
            // Request code 32973 goes to the first platform's callback. Any other code is passed
            // to both remaining handlers in turn.
            if (requestCode == 32973) {
                // sina weibo
                mShareHelper.sinaAuthorizeCallBack(requestCode, resultCode, data);
            } else {
                // tecent weibo
                mShareHelper.getTecentOauth(requestCode, resultCode, data);
                // renren weibo
                mShareHelper.setRenrenResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes the buttons 100 ms after every start, so returning from an authorization
        // screen shows the new state.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateView();
            }
        }, 100);
    }

    /**
     * No background task results are handled on this screen.
     */
    @Override
    protected void processTaskFinish(int statusCode, int action,
            Object resultData) {
    }

    /**
     * Codes 1103 and 1104 report share results as toasts. Codes 1101 and 1102 report authorization
     * results and also refresh the buttons.
     */
    private Handler mShareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1103:
                    StarApp.getMyApplication().showOkToast(R.string.share_success);
                    break;
                case 1104:
                    StarApp.getMyApplication().showWarnToast(R.string.share_failed);
                    break;
                case 1101:
                    StarApp.getMyApplication().showOkToast(R.string.share_oauth_success);
                    updateView();
                    break;
                case 1102:
                    StarApp.getMyApplication().showWarnToast(R.string.share_oauth_failed);
                    updateView();
                    break;
                default:
                    break;
            }
        }

    };

    private class ShareDialogListener implements BaseDialog.MyDialogListener {

        private int mType;

        public ShareDialogListener(int type) {
            mType = type;
        }

        @Override
        public boolean onResult(boolean isCancel) {
            // Confirming logs the platform out and switches its button off at once, without
            // waiting for updateView. Cancelling changes nothing.
            if (!isCancel) {
                if (mType == 1) {
                    mShareHelper.logout(1);
                    mSinaBtn.setBackgroundResource(R.drawable.push_set_off_btn);
                } else if (mType == 2) {
                    mShareHelper.logout(2);
                    mTecentBtn.setBackgroundResource(R.drawable.push_set_off_btn);
                } else if (mType == 3) {
                    mShareHelper.logout(3);
                    mRenrenBtn.setBackgroundResource(R.drawable.push_set_off_btn);
                }
            }
            return true;
        }
    }

    @Override
    protected void onDestroy() {
        // Helper resources and any open dialogs are released before the base class is destroyed.
        if (mShareHelper != null) {
            mShareHelper.clear();
        }
        if (mShareAlertDialog != null) {
            mShareAlertDialog.dismiss();
        }
        if (mShareSmallDialog != null) {
            mShareSmallDialog.dismiss();
        }
        // The handler reference is dropped so it is not used after destruction.
        if (mShareHandler != null) {
            Message msg = mShareHandler.obtainMessage();
            msg.recycle();
            mShareHandler = null;
        }
        super.onDestroy();
    }

    // 当没有安装微信时调用的弹出框
    @Override
    public void showAlertDialogForWX(int type) {
        // Type 1 and type 2 each select their own notice text. Any other type shows the dialog
        // with no text.
        String content = "";
        if (type == 1) {
            content = this.getResources().getString(R.string.shared_noweixin_dialog_content);
        } else if (type == 2) {
            content = this.getResources().getString(R.string.shared_lowweixin_dialog_content);
        }

        // Any earlier WX notice is dismissed first, so at most one is open.
        if (mShareSmallDialog != null) {
            mShareSmallDialog.dismiss();
            mShareSmallDialog = null;
        }

        mShareSmallDialog = new ShareAlertDialog(ShareSetActivity.this,
                new WXShareDialogListener(type),
                content);
        mShareSmallDialog.show();
    }

    class WXShareDialogListener implements BaseDialog.MyDialogListener {
        private int mType;

        public WXShareDialogListener(int type) {
            mType = type;
        }

        @Override
        public boolean onResult(boolean isCancel) {
            // Only confirming a type 1 notice opens a web page through ACTION_VIEW. Type 2 and
            // cancel just close the dialog.
            if (mType == 1) {
                if (isCancel) {
                } else {
                    Uri uri = Uri.parse("http://weixin.qq.com");
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    ShareSetActivity.this.startActivity(it);
                }
            } // end of if mType
            return true;
        }
    }

}
