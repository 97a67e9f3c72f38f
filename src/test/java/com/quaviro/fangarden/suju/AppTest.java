/*
 * Robolectric base for the app tests. Before each test it writes the stub server's data into a
 * temporary folder, starts FanPortalServer on it and points HttpUtils.HOST there; after each test
 * it stops the server. Helpers read the newest dialog and toast and drive the main looper, where
 * queued callbacks wait until it is idled.
 */
package com.quaviro.fangarden.suju;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.quaviro.fangarden.suju.stubs.FanPortalServer;
import com.quaviro.starapp.httputils.HttpUtils;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    protected StarApp app;
    protected FanPortalServer server;

    @Before
    public void startServer() throws Exception {
        app = (StarApp) RuntimeEnvironment.getApplication();
        // Server accounts as uid=token pairs.
        write("users.properties", "1001=tokenA\n1002=tokenB\n");
        // The tests read this message back as two lines.
        write("release.properties", "version=2.0\nmessage=Faster start\\\\nNew look\nfile=suju-2.0.apk");
        write("files/suju-2.0.apk", "APK-BYTES");
        server = new FanPortalServer(dir.getRoot(), 0);
        HttpUtils.HOST = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected void write(String name, String text) throws Exception {
        File file = new File(dir.getRoot(), name);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
    }

    protected static void idle() {
        // Runs the tasks now due on the main looper, such as HttpUtils results posted there.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times with 10 ms sleeps, about five seconds, idling the looper each
        // time, then fails if the condition still doesn't hold.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    protected static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static String message() {
        return shadowOf(dialog()).getMessage().toString();
    }

    protected static void tap(int button) {
        // Idles afterwards, so work the click posted has run before the caller checks.
        dialog().getButton(button).performClick();
        idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
