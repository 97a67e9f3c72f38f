/*
 * Tests the share settings screen under Robolectric, where each of three platform buttons shows an
 * on or off background according to whether a token_N entry is stored in the share_config
 * preferences. Each test seeds those preferences first, then calls open(), which builds the
 * activity and waits out its delayed refresh; states() and authorize() both read act, so they need
 * open() first. Authorization is driven by hand: the intent the button starts for a result is
 * handed to the SignInActivity stub, and the stub's result is fed back to the activity. Revoking
 * through a confirmation dialog and the WeChat dialogs are checked as well.
 */
package com.quaviro.fangarden.suju;

import static android.app.AlertDialog.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.net.Uri;
import android.os.Looper;

import com.quaviro.fangarden.suju.activity.ShareSetActivity;
import com.quaviro.fangarden.suju.stubs.SignInActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.time.Duration;

public class ShareSetActivityTest extends AppTest {

    /**
     * Slot 0 is filler, so share types 1 to 3 index the array directly, as states() and
     * authorize() do.
     */
    private static final int[] BUTTONS = {0, R.id.share_set_sina_btn, R.id.share_set_tecent_btn,
            R.id.share_set_renren_btn};
    private ActivityController<ShareSetActivity> controller;
    private ShareSetActivity act;

    private void open() {
        // setup() takes the activity through create, start and resume before the button refresh is
        // awaited.
        controller = Robolectric.buildActivity(ShareSetActivity.class).setup();
        started();
    }

    /** The buttons refresh 100 ms after the screen starts. */
    private void started() {
        act = controller.get();
        // Idling the main looper for 100 ms lets the posted refresh run; without this, states()
        // could read backgrounds from before the refresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private String states() {
        String states = "";
        for (int type = 1; type <= 3; type++) {
            // A button counts as on only when its background was inflated from push_set_on_btn,
            // and any other drawable gives off. For example, with only token_2 stored the loop
            // builds "off on off ", and the trailing space is trimmed.
            states += shadowOf(act.findViewById(BUTTONS[type]).getBackground())
                    .getCreatedFromResId() == R.drawable.push_set_on_btn ? "on " : "off ";
        }
        return states.trim();
    }

    private SharedPreferences tokens() {
        // Mode 0 is private mode; the token_1 to token_3 keys here are what the screen reads at
        // start and what revoking removes.
        return app.getSharedPreferences("share_config", 0);
    }

    @Test
    public void buttonsShowStoredTokens() {
        // commit() writes synchronously, so the token is stored before open() lets the screen read
        // it.
        tokens().edit().putString("token_2", "t").commit();
        open();
        assertEquals("off on off", states());
    }

    private int authorize(int type, boolean signIn) {
        act.findViewById(BUTTONS[type]).performClick();
        // The click must have started an activity for a result; its intent and request code are
        // what the sign-in answer is matched against.
        IntentForResult request = shadowOf(act).getNextStartedActivityForResult();
        // Calling create() alone runs the stub's onCreate, which sets RESULT_OK and a fresh token
        // as its result.
        Activity answer = Robolectric.buildActivity(SignInActivity.class,
                new Intent(request.intent)).create().get();
        // On a refused sign-in, the stub's result intent is still delivered with its token, but
        // with RESULT_CANCELED, so the screen must ignore the token on cancel.
        shadowOf(act).receiveResult(request.intent, signIn ? shadowOf(answer).getResultCode()
                : Activity.RESULT_CANCELED, shadowOf(answer).getResultIntent());
        idle();
        return request.requestCode;
    }

    @Test
    public void authorizeThroughSignIn() {
        open();
        assertEquals("off off off", states());
        // The first platform's authorization must use request code 32973.
        assertEquals(32973, authorize(1, true));
        assertEquals(app.getString(R.string.share_oauth_success), toast());
        assertEquals("on off off", states());
        // Recreating the activity and waiting for its refresh again shows that the on state comes
        // from storage, not from the old instance.
        controller.recreate();
        started();
        assertEquals("on off off", states());

        int tencent = authorize(2, false);
        assertEquals(app.getString(R.string.share_oauth_failed), toast());
        assertEquals("on off off", states());
        // Retrying the same platform reuses its request code, while the third platform's request
        // must use a different one.
        assertEquals(tencent, authorize(2, true));
        assertNotEquals(tencent, authorize(3, true));
        assertEquals("on on on", states());
    }

    @Test
    public void tapOnAuthorizedAsksToRevoke() {
        tokens().edit().putString("token_3", "t").commit();
        open();
        act.findViewById(R.id.share_set_renren_btn).performClick();
        // Tapping a button that already holds a token opens a revoke confirmation.
        assertEquals(app.getString(R.string.share_cancel_accesstoken), message());
        // The negative choice leaves both the token and the on state alone; the positive choice
        // below clears both.
        tap(BUTTON_NEGATIVE);
        assertEquals("off off on", states());
        act.findViewById(R.id.share_set_renren_btn).performClick();
        tap(BUTTON_POSITIVE);
        assertEquals("off off off", states());
        assertNull(tokens().getString("token_3", null));
    }

    @Test
    public void weChatDialogs() {
        open();
        // Argument 2 gives the low-version message and 1 gives the not-installed message; the
        // positive button is tapped only on the not-installed dialog.
        act.showAlertDialogForWX(2);
        assertEquals(app.getString(R.string.shared_lowweixin_dialog_content), message());
        act.showAlertDialogForWX(1);
        assertEquals(app.getString(R.string.shared_noweixin_dialog_content), message());
        tap(BUTTON_POSITIVE);
        // The browser intent is recorded on the application's shadow, not on act's.
        Intent site = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(Uri.parse("http://weixin.qq.com"), site.getData());
    }
}
