/*
 * Release details handed to screens and the update service as the Intent extra "UpdateInfo", which
 * is why the class is Serializable. The running version is kept beside the server's new one.
 */
package com.quaviro.starapp.entity;

import org.json.JSONObject;

import java.io.Serializable;

public class UpdateInfo implements Serializable {

    private final String mCurrentVersion;
    private final String mNewVersion;
    private final String mMessage;
    private final String mFileUrl;

    /** From the server's release: "version", "message" and "file" (the file's URL). */
    public UpdateInfo(String currentVersion, JSONObject release) {
        mCurrentVersion = currentVersion;
        // optString returns "" for a missing key, so absent fields become empty strings, never
        // null.
        mNewVersion = release.optString("version");
        mMessage = release.optString("message");
        mFileUrl = release.optString("file");
    }

    public String getCurrentVersion() {
        return mCurrentVersion;
    }

    public String getNewVersion() {
        return mNewVersion;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getFileUrl() {
        return mFileUrl;
    }
}
