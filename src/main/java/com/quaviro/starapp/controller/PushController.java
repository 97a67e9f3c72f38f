/*
 * Singleton that stores the "read_finish" flag in the "push" preferences. It needs
 * UtilsHelper.context set first, as StarApp.onCreate does.
 */
package com.quaviro.starapp.controller;

import android.content.Context;

import com.quaviro.starapp.utils.UtilsHelper;

public class PushController {

    private static final PushController INSTANCE = new PushController();

    public static PushController getInstance() {
        return INSTANCE;
    }

    public void setReadFinish(boolean readFinish) {
        UtilsHelper.context.getSharedPreferences("push", Context.MODE_PRIVATE).edit()
                .putBoolean("read_finish", readFinish).apply();
    }
}
