/*
 * Service started with an UpdateInfo extra. Each start runs its own download thread, which stops
 * the service by that start's id whether the download succeeds or fails.
 */
package com.quaviro.fangarden.suju.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.quaviro.starapp.entity.UpdateInfo;
import com.quaviro.tools.utils.LogUtil;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Downloads the new version's file into the external files folder and opens the installer on it. */
public class UpdateService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        UpdateInfo info = (UpdateInfo) intent.getSerializableExtra("UpdateInfo");
        // Runs off the main thread, where Android forbids network access.
        new Thread(() -> {
            String url = info.getFileUrl();
            // The name is the URL's part after its last '/': ".../suju-2.0.apk" gives
            // "suju-2.0.apk". A URL with no '/' is used whole.
            File file = new File(getExternalFilesDir(null), url.substring(url.lastIndexOf('/') + 1));
            try (InputStream in = new URL(url).openStream()) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                // NEW_TASK is required to start an activity from a service context.
                startActivity(new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Exception e) {
                LogUtil.i("download failed: " + e);
            }
            stopSelf(startId);
        }).start();
        // If the process is killed, the service isn't restarted, so a lost download isn't retried.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
