/*
 * Runs the settings screen. Each row's click either opens another screen, starts an update check,
 * or begins logout. Task results come back through processTaskFinish, which is keyed by action
 * number. On logout, the current account's stored data is cleared. If another stored account
 * remains, its info is loaded; the action 32 result and then the action 1 or 2 result switch to
 * that account and open home. If none remains, the server logout runs and the user returns to
 * login. The fields userInfo, validity and gotoHome carry state between these callbacks. Update
 * details, from the intent or a check, appear in one reused dialog whose confirm starts
 * UpdateService.
 */
package com.quaviro.fangarden.suju.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quaviro.fangarden.activity.BaseFragmentActivity;
import com.quaviro.fangarden.suju.R;
import com.quaviro.fangarden.suju.StarApp;
import com.quaviro.fangarden.suju.service.UpdateService;
import com.quaviro.starapp.acthelper.AlarmClockHelper;
import com.quaviro.starapp.acthelper.TaskHelper;
import com.quaviro.starapp.controller.FileController;
import com.quaviro.starapp.controller.PushController;
import com.quaviro.starapp.controller.UserDataController;
import com.quaviro.starapp.entity.UpdateInfo;
import com.quaviro.starapp.entity.YytAuthInfo;
import com.quaviro.starapp.httputils.HttpUtils;
import com.quaviro.starapp.utils.UtilsHelper;
import com.quaviro.tools.openshare.BaseDialog;
import com.quaviro.tools.openshare.ShareAlertDialog;
import com.quaviro.tools.openshare.ShareConfig;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.ViewUtils;

public class SettingActivity extends BaseFragmentActivity {

    /**
     * Intent extra key. When true, the new-version badge is shown and the push controller is told
     * the notice was read.
     */
    public final static String KEY_UNREAD_UPDATE = "unread_update";
    /**
     * The stored account chosen as the switch target during logout. The logoff click sets it;
     * cancelChangeApnsBind and the action 1 or 2 branch read it.
     */
    private YytAuthInfo userInfo = null;
    /**
     * Becomes true only when action 32 succeeds. Later it decides whether the action 1 or 2 result
     * installs the next account or sends the user to login.
     */
    private boolean validity = false;
    /**
     * Set only in the action 32 branch. Until then, results for actions 1 and 2 are ignored by
     * this screen.
     */
    private boolean gotoHome = false;

    /**
     * Built on the first showUpdateDialog call and then reused, so later calls keep the first
     * listener, title and text.
     */
    private ShareAlertDialog mUpdateDlg;

    @Override
    protected void initialize(Bundle saved) {
        setContentView(R.layout.act_setting);
        ViewUtils.setBackgroud(findViewById(R.id.iv_title_mid), R.drawable.title_setting);
        ViewUtils.setViewState(findViewById(R.id.iv_title_right), View.INVISIBLE);
        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), SettingActivity.this);
        ViewUtils.setClickListener(findViewById(R.id.iv_logoff), SettingActivity.this);

        ViewUtils.setClickListener(findViewById(R.id.rl_setting_jifen), SettingActivity.this);
        ViewUtils.setClickListener(findViewById(R.id.rl_setting_push), SettingActivity.this);
        ViewUtils.setClickListener(findViewById(R.id.rl_setting_share), SettingActivity.this);
        ViewUtils.setClickListener(findViewById(R.id.rl_setting_check), SettingActivity.this);
        ViewUtils.setClickListener(findViewById(R.id.rl_setting_suggest), SettingActivity.this);
        ViewUtils.setClickListener(findViewById(R.id.rl_setting_guide), SettingActivity.this);
        ViewUtils.setClickListener(findViewById(R.id.rl_setting_copyright), SettingActivity.this);
        ViewUtils.setClickListener(findViewById(R.id.rl_setting_version), SettingActivity.this);
        ViewUtils.setClickListener(findViewById(R.id.rl_setting_account), SettingActivity.this);

        if (getIntent() != null) {

            // The unread flag takes precedence. If both extras are present, only the badge is
            // shown and no dialog opens.
            if (getIntent().getBooleanExtra(KEY_UNREAD_UPDATE, false)) {
                ViewUtils.setViewState(findViewById(R.id.iv_setting_new_version),
                        View.VISIBLE);
                PushController.getInstance().setReadFinish(true);
            } else if (getIntent().hasExtra("UpdateInfo")) {
                UpdateInfo info = (UpdateInfo) getIntent().getSerializableExtra(
                        "UpdateInfo");
                showUpdateDialog(info);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.iv_title_left: {
                finish();
                break;
            }
            case R.id.rl_setting_share: {
                intent = new Intent(SettingActivity.this, ShareSetActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.rl_setting_account: {
                intent = new Intent(SettingActivity.this, AccountActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.rl_setting_push: {
                intent = new Intent(SettingActivity.this, PushSetActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.rl_setting_jifen: {
                intent = new Intent(SettingActivity.this, WebViewActivity.class);
                intent.putExtra("url_type", 1);
                intent.putExtra("web_title", R.drawable.title_set_jifen);
                intent.putExtra("web_url", "http://sapi.fanportal.example/artist/rule");
                startActivity(intent);
                break;
            }
            case R.id.rl_setting_check: {
                // The badge is hidden before the check starts, whatever the outcome.
                ViewUtils.setViewState(findViewById(R.id.iv_setting_new_version), View.GONE);

                // The action 4 branch of processTaskFinish dismisses this loading dialog.
                mLoadingDialog.showDialog(getString(R.string.wait_checking));
                TaskHelper.checkUpdate(SettingActivity.this, mListener);
                break;
            }
            case R.id.rl_setting_suggest: {
                intent = new Intent(SettingActivity.this, FeedBackActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.rl_setting_guide: {
                intent = new Intent(SettingActivity.this, GuideActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.rl_setting_copyright: {
                intent = new Intent(SettingActivity.this, WebViewActivity.class);
                intent.putExtra("url_type", 1);
                intent.putExtra("web_title", R.drawable.title_copyright);
                intent.putExtra("web_url", "http://sapi.fanportal.example/artist/copyright");
                startActivity(intent);
                break;
            }
            case R.id.rl_setting_version: {
                intent = new Intent(SettingActivity.this, AboutActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.iv_logoff: { // 登出 yyt

                mLoadingDialog.showDialog();
                // The current uid is read before clearing, because clearUserInfo takes it as a
                // string key; for example, uid 1001 becomes "1001".
                Long uid = UserDataController.getInstance().getYytToken().yytUid;
                FileController.getInstance().clearUserInfo(String.valueOf(uid));// 清空配置文件

                // These are the accounts still stored after clearing. The first one becomes the
                // account to switch to.
                String[] uidArray = FileController.getInstance().getAccout();
                if (uidArray != null && uidArray.length > 0) {
                    userInfo = FileController.getInstance().getUserInfo(uidArray[0]);
                    if (UtilsHelper.isNetValid()) {
                        mLoadingDialog.showDialog();
                        // Loads the next account's info with forced loading. The result returns
                        // through mListener to processTaskFinish.
                        UserDataController.getInstance().loadUserInfo(SettingActivity.this,
                                mListener, userInfo.yytUid, true);
                    } else {
                        // Without network, the current account's stored info is already cleared by
                        // this point; only a warning is shown.
                        mLoadingDialog.dismiss();
                        StarApp.getMyApplication().showWarnToast(R.string.net_none);
                    }
                } else {
                    LogUtil.i("登出一个账号进入登录页面");
                    // No other stored account remains, so the server logout runs. Its result is
                    // handled in processTaskFinish.
                    TaskHelper.yytLogout(SettingActivity.this, mListener);
                }

                break;
            }

            default: {
                break;
            }
        }
    }

    private void gotoLogin() {
        // Sends the login broadcast with false, then opens login. finish() removes settings from
        // the back stack.
        sendLoginBroadCast(false);

        Intent intent = new Intent(SettingActivity.this, LogInActivity.class);
        intent.putExtra("SHOW_LOGIN", false);
        startActivity(intent);
        finish();
    }

    // 解绑
    private void cancelApnsBind() {
        // Calls bindApns with a null value, and reports the result through the shared listener.
        TaskHelper.bindApns(null, mListener);
    }

    // 切换帐号时解绑
    private void cancelChangeApnsBind() {
        // The header is emptied before the first bind. The stored token is replaced with the next
        // account's before the second bind. This relies on userInfo having been set by the logoff
        // click.
        HttpUtils.OAUTH_BEARER_HEADER = "";
        TaskHelper.bindApns(null, mListener);

        UserDataController.getInstance().updateYytToken(userInfo.yytToken);

        TaskHelper.bindApns(null, mListener);
    }

    @Override
    public void processTaskFinish(int statusCode, int action, Object resultData) {

        // In the action 12 branch, the result is logged with a logout label and the loading dialog
        // is closed first.
        if (action == 12) {
            LogUtil.i("登出" + resultData);
            mLoadingDialog.dismiss();
            if (statusCode == 0) {

                // On success, share data is cleared, alarm reminders are switched back on, the
                // push binding is cancelled and login opens.
                ShareConfig.clearData(StarApp.getMyApplication().getContext());
                AlarmClockHelper alarmHelper = new AlarmClockHelper(StarApp
                        .getMyApplication().getContext());
                alarmHelper.setNeedRemind(true);

                cancelApnsBind();
                gotoLogin();
            } else {
                // showErrorToast returns the error code. Only 20314 also clears the local session;
                // any other error leaves the user on this screen.
                long errorCode = StarApp.getMyApplication().showErrorToast(resultData);
                // token no longer valid: clear the local login anyway
                if (errorCode == 20314L) {
                    UserDataController.getInstance().logOut();

                    ShareConfig.clearData(StarApp.getMyApplication().getContext());
                    AlarmClockHelper alarmHelper = new AlarmClockHelper(StarApp
                            .getMyApplication().getContext());
                    alarmHelper.setNeedRemind(true);

                    cancelApnsBind();
                    gotoLogin();
                }
            }
        } else if (action == 4) {
            mLoadingDialog.dismiss();
            if (statusCode == 0) {
                if (resultData instanceof UpdateInfo) {
                    UpdateInfo info = (UpdateInfo) resultData;
                    // This is a plain string comparison, not an ordering. For example, "2.1"
                    // against "2.2" opens the dialog, and so does any other difference; equal
                    // strings show the no-update toast.
                    if (!info.getCurrentVersion().equals(info.getNewVersion())) {
                        processUpdate(true, info);
                    } else {
                        processUpdate(false, null);
                    }
                } else {
                    // A successful result that is not an UpdateInfo is treated as no update.
                    processUpdate(false, null);
                }

            } else {
                StarApp.getMyApplication().showErrorToast(resultData);
            }

        } else if (action == 1 || action == 2) {
            // These results are handled only after the action 32 branch has set gotoHome. Before
            // that, this screen ignores them and leaves the loading dialog up.
            if (gotoHome) {
                mLoadingDialog.dismiss();
                if (statusCode == 0) {

                    ShareConfig.clearData(StarApp.getMyApplication().getContext());
                    AlarmClockHelper alarmHelper = new AlarmClockHelper(StarApp
                            .getMyApplication().getContext());
                    alarmHelper.setNeedRemind(true);

                    // The current session is logged out before the next account's token and info
                    // are installed.
                    UserDataController.getInstance().logOut();
                    if (validity) {

                        // Registers the next account together with the admin value stored under
                        // its uid string.
                        FileController
                                .getInstance()
                                .putAccount(
                                        userInfo.yytUid,
                                        FileController.getInstance().getAccountAdmin(
                                                String.valueOf(userInfo.yytUid)));
                        // The token is updated first, then the uid on the live token object, then
                        // the whole record is set and saved.
                        UserDataController.getInstance().updateYytToken(userInfo.yytToken);
                        UserDataController.getInstance().getYytToken().yytUid = userInfo.yytUid;

                        UserDataController.getInstance().setYytToken(userInfo);
                        FileController.getInstance().saveYytToken(userInfo);
                        userInfo.isLogin = true;
                        LogUtil.i("个人信息" + userInfo.yytUid);
                        gotoHome();
                    } else {
                        // The next account's info failed to load, so the user is warned and sent
                        // to login.
                        StarApp.getMyApplication().showWarnToast(R.string.account_out_date);
                        gotoLogin();
                    }
                } else {
                    StarApp.getMyApplication().showErrorToast(resultData);

                }
            }
        } else if (action == 32) {
            if (statusCode == 0) {
                validity = true;
                LogUtil.i("获得第二个账号的信息成功");
            } else {
                LogUtil.i("获得第二个账号的信息失败");
                StarApp.getMyApplication().showErrorToast(resultData);
            }

            // gotoHome is set whether or not loading succeeded, so the following action 1 or 2
            // result is always acted on.
            gotoHome = true;
            cancelChangeApnsBind();

        }
    }

    private void gotoHome() {
        // Opens home with login_flag set to true and closes settings.
        Intent intent = new Intent(SettingActivity.this, HomeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("login_flag", true);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * If needUpdate is true, the dialog opens with info. Otherwise only a no-update toast is shown
     * and info is ignored.
     */
    private void processUpdate(boolean needUpdate, UpdateInfo info) {
        if (needUpdate) {
            showUpdateDialog(info);

        } else {
            StarApp.getMyApplication().showOkToast(getString(R.string.update_none));
        }

    }

    private void showUpdateDialog(UpdateInfo info) {
        if (info != null) {
            // The escapes are replaced from longest to shortest. For example, the text a\\nb (two
            // backslashes) becomes a, newline, b. If the single-backslash form were replaced
            // first, a stray backslash would remain before the newline.
            String content = info.getMessage().replace("\\\\n", "\n")
                    .replace("\\\n", "\n")
                    .replace("\\n", "\n");
            // The title has the form app name + " V" + new version + " " + the update text; for
            // example, "App V2.3 ...".
            String alert = getString(R.string.app_name)
                    + " V" + info.getNewVersion() + " "
                    + getString(R.string.update_exist);
            if (mUpdateDlg == null)
                mUpdateDlg = new ShareAlertDialog(SettingActivity.this, new AlertDialogListener(
                        info), 5, alert,
                        content);

            // Keeps the single dialog from being shown twice.
            if (!mUpdateDlg.isShowing()) {
                mUpdateDlg.show();
            }
        }
    }

    /**
     * Holds the UpdateInfo that is handed to the download service when the user confirms.
     */
    class AlertDialogListener implements BaseDialog.MyDialogListener {
        private UpdateInfo mInfo;

        public AlertDialogListener(UpdateInfo info) {
            mInfo = info;
        }

        @Override
        public boolean onResult(boolean isCancel) {
            // The service starts only on confirm and only when the SD card check passes.
            // Cancelling, or having no card, only closes the dialog.
            if (!isCancel && StarApp.getMyApplication().checkSdCard()) {
                Intent intent = new Intent();
                intent.putExtra("UpdateInfo", mInfo);
                intent.setClass(SettingActivity.this, UpdateService.class);
                startService(intent);
            }
            return true;
        }
    }
}
