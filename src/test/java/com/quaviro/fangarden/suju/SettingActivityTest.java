/*
 * Drives SettingActivity end to end against the stub server: row navigation, update checks and
 * download, and logging off. The logoff tests store logins through login(), click the logoff
 * button, then wait for the screen to finish or for a toast.
 */
package com.quaviro.fangarden.suju;

import static android.app.AlertDialog.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;

import com.quaviro.fangarden.activity.BaseActivity;
import com.quaviro.fangarden.suju.activity.*;
import com.quaviro.fangarden.suju.service.UpdateService;
import com.quaviro.starapp.controller.*;
import com.quaviro.starapp.entity.*;
import com.quaviro.starapp.httputils.HttpUtils;
import com.quaviro.tools.openshare.ShareAlertDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.*;
import java.util.Map;

public class SettingActivityTest extends AppTest {

    private SettingActivity open(Intent intent) {
        // setup runs the activity from create through resume, so its click handlers are ready.
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    private String started() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Strips the package, so "...activity.HomeActivity" gives "HomeActivity". It returns null
        // when nothing more was started, which lets a second call show there was only one start.
        return intent == null ? null : intent.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void rowsOpenTheirScreensAndBackCloses() {
        // The settings screen must be the launcher activity.
        assertEquals(SettingActivity.class.getName(), app.getPackageManager()
                .getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());
        SettingActivity act = open(null);
        int[] rows = {R.id.rl_setting_share, R.id.rl_setting_account, R.id.rl_setting_push,
                R.id.rl_setting_suggest, R.id.rl_setting_guide, R.id.rl_setting_version};
        String[] screens = {"ShareSetActivity", "AccountActivity", "PushSetActivity",
                "FeedBackActivity", "GuideActivity", "AboutActivity"};
        // Each row in turn must start the screen at the same index.
        for (int i = 0; i < rows.length; i++) {
            act.findViewById(rows[i]).performClick();
            assertEquals(screens[i], started());
        }
        for (String page : new String[] {"rule", "copyright"}) {
            act.findViewById(page.equals("rule") ? R.id.rl_setting_jifen : R.id.rl_setting_copyright)
                    .performClick();
            // The started intent is built into a real WebViewActivity, so the loaded URL can be
            // read from its web view.
            WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup().get();
            // Expects this address even though HOST now points at the stub server.
            assertEquals("http://sapi.fanportal.example/artist/" + page,
                    shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        }
        act.findViewById(R.id.iv_title_left).performClick();
        assertTrue(act.isFinishing());
    }

    private Intent withRelease() {
        // A running version of 1.0 against a release of 2.0 that has an empty message and file.
        return new Intent().putExtra("UpdateInfo",
                new UpdateInfo("1.0", new JSONObject(Map.of("version", "2.0"))));
    }

    @Test
    public void unreadUpdateShowsMarkerInsteadOfDialog() {
        // With the unread flag, the screen shows the new-version marker and marks reading finished
        // instead of offering the update.
        SettingActivity act = open(withRelease().putExtra(SettingActivity.KEY_UNREAD_UPDATE, true));
        assertEquals(View.VISIBLE, act.findViewById(R.id.iv_setting_new_version).getVisibility());
        assertTrue(app.getSharedPreferences("push", 0).getBoolean("read_finish", false));
        assertNull(dialog());
    }

    @Test
    public void checkForUpdatesDownloadsAndOpensInstaller() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The check row shows the loading dialog first; once the result arrives, the update dialog
        // becomes the latest dialog.
        open(null).findViewById(R.id.rl_setting_check).performClick();
        assertTrue(dialog() instanceof BaseActivity.LoadingDialog && dialog().isShowing());
        await(() -> dialog() instanceof ShareAlertDialog);
        assertEquals("Fan Garden V2.0 " + app.getString(R.string.update_exist),
                shadowOf(dialog()).getTitle().toString());
        assertEquals("Faster start\nNew look", message());
        tap(BUTTON_POSITIVE);
        Intent service = shadowOf(app).getNextStartedService();
        // The started service is run by hand with start id 1; its thread stops it once the copy
        // and the installer start are done.
        UpdateService updater = Robolectric.buildService(UpdateService.class, service).create()
                .startCommand(0, 1).get();
        await(() -> shadowOf(updater).isStoppedBySelf());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The installer's URI points at the copied file, whose bytes match the served APK.
        assertEquals("APK-BYTES", Files.readString(Paths.get(install.getData().getPath())));
    }

    @Test
    public void updateDialogPathsAndCheckErrors() throws Exception {
        // Opening with a release extra shows the update dialog at once. Accepting it without
        // mounted storage only shows a toast.
        SettingActivity act = open(withRelease());
        tap(BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.sdcard_none), toast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        open(withRelease());
        tap(BUTTON_NEGATIVE);
        assertNull(shadowOf(app).getNextStartedService());

        // A release at 1.0 must report no update, and a stopped server must give the network-error
        // toast.
        write("release.properties", "version=1.0\nmessage=m\nfile=f");
        act.findViewById(R.id.rl_setting_check).performClick();
        await(() -> app.getString(R.string.update_none).equals(toast()));
        server.stop();
        act.findViewById(R.id.rl_setting_check).performClick();
        await(() -> app.getString(R.string.net_error).equals(toast()));
    }

    /** Saves a login as the login screen does, and restarts the app on it. */
    private void login(long uid, String token) {
        YytAuthInfo info = new YytAuthInfo();
        info.yytUid = uid;
        info.yytToken = token;
        FileController.getInstance().saveYytToken(info);
        FileController.getInstance().putAccount(uid, false);
        app.onCreate();
    }

    private SettingActivity logoff() {
        SettingActivity act = open(null);
        act.findViewById(R.id.iv_logoff).performClick();
        return act;
    }

    @Test
    public void logoffOfOnlyAccountOpensLogin() throws Exception {
        login(1002, "tokenB");
        app.getSharedPreferences("share_config", 0).edit().putString("token_1", "s").commit();
        // Logging off the only account must end its server session, clear the share tokens, set
        // the reminder, broadcast login false and open the login screen with SHOW_LOGIN false.
        await(logoff()::isFinishing);
        assertFalse(server.sessions.contains("tokenB"));
        assertTrue(app.getSharedPreferences("share_config", 0).getAll().isEmpty());
        assertTrue(app.getSharedPreferences("alarm_clock", 0).getBoolean("need_remind", false));
        assertFalse(shadowOf(app).getBroadcastIntents().get(0).getBooleanExtra("login", true));
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LogInActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(login.getBooleanExtra("SHOW_LOGIN", true));
        assertFalse(FileController.getInstance().getLogin().isLogin);
    }

    @Test
    public void logoffSwitchesToNextAccount() throws Exception {
        // The device id that the push binding sends.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device1");
        login(1002, "tokenB");
        // 1001 becomes current, and 1002 remains as a saved account.
        login(1001, "tokenA");
        await(logoff()::isFinishing);
        // After the switch, the server has the device bound to 1002.
        await(() -> "1002".equals(server.bindings.get("device1")));
        // Leaves time for any further start, so the next checks can prove that HomeActivity was
        // the only one.
        Thread.sleep(200);
        idle();
        assertEquals("HomeActivity", started());
        assertNull(started());
        assertEquals("tokenB", UserDataController.getInstance().getYytToken().yytToken);
        assertEquals("Bearer tokenB", HttpUtils.OAUTH_BEARER_HEADER);
        assertEquals(1002, FileController.getInstance().getLogin().yytUid);
    }

    @Test
    public void logoffErrors() throws Exception {
        login(1002, "tokenB");
        // The server refuses the token, so its error text is shown and the login screen opens.
        server.sessions.remove("tokenB");
        await(logoff()::isFinishing);
        assertEquals("token invalid", toast());
        assertEquals("LogInActivity", started());

        login(1003, "tokenC");
        // The logout of 1001 goes through, but the account left to switch to is refused, which
        // gives the out-of-date toast.
        login(1001, "tokenA");
        await(logoff()::isFinishing);
        assertEquals(app.getString(R.string.account_out_date), toast());
        assertEquals("LogInActivity", started());

        login(1003, "tokenC");
        // With the server gone, the screen stays open and the login remains.
        server.stop();
        SettingActivity act = logoff();
        await(() -> app.getString(R.string.net_error).equals(toast()));
        assertFalse(act.isFinishing());
        assertTrue(UserDataController.getInstance().getYytToken().isLogin);

        login(1002, "tokenB");
        login(1001, "tokenA");
        // With no active network, the toast comes at once, before any dialog shows or any request
        // is made.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        act = logoff();
        assertEquals(app.getString(R.string.net_none), toast());
        assertFalse(dialog().isShowing());
        assertFalse(act.isFinishing());
        assertNull(started());
    }
}
