/*
 * Checks that the group message screen shows the sender's nick, the message text and the avatar
 * from the UserShortInfo passed in its SEND_DATA extra. The avatar comes over HTTP: the launcher
 * icon is copied under files/ in dir, and the extra's URL points at server.
 */
package com.quaviro.fangarden.suju;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.*;

import com.quaviro.fangarden.suju.activity.ShowGroupMsgActivity;
import com.quaviro.starapp.entity.UserShortInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.file.*;


public class ShowGroupMsgActivityTest extends AppTest {

    @Test
    public void showsSenderAndMessage() throws Exception {
        // The copy goes under files/ in dir, matching the /files/avatar.png path that the extra's
        // URL requests from server.
        Files.copy(Paths.get("src/main/res/drawable/ic_launcher.png"),
                dir.getRoot().toPath().resolve("files/avatar.png"));
        ShowGroupMsgActivity act = Robolectric.buildActivity(ShowGroupMsgActivity.class,
                new Intent().putExtra(ShowGroupMsgActivity.SEND_DATA, new UserShortInfo(
                        server.url() + "/files/avatar.png", "Mia", "Hello fans"))).setup().get();
        assertEquals("Mia", ((TextView) act.findViewById(R.id.tv_person_nick)).getText().toString());
        assertEquals("Hello fans",
                ((TextView) act.findViewById(R.id.et_info_content)).getText().toString());
        ImageView avatar = act.findViewById(R.id.iv_person_avatar);
        // The avatar loads asynchronously, so the test polls until a drawable is set before
        // checking the decoded bitmap's width.
        await(() -> avatar.getDrawable() != null);
        assertEquals(48, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
    }
}
