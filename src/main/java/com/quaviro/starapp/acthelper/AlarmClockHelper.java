/*
 * Stores the "need_remind" flag in the context's private "alarm_clock" preferences; apply writes
 * to disk in the background.
 */
package com.quaviro.starapp.acthelper;

import android.content.Context;

public class AlarmClockHelper {

    private final Context mContext;

    public AlarmClockHelper(Context context) {
        mContext = context;
    }

    public void setNeedRemind(boolean needRemind) {
        mContext.getSharedPreferences("alarm_clock", Context.MODE_PRIVATE).edit()
                .putBoolean("need_remind", needRemind).apply();
    }
}
