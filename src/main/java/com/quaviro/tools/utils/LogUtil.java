/*
 * Writes info-level log lines under the fixed tag "suju".
 */
package com.quaviro.tools.utils;

import android.util.Log;

public class LogUtil {

    public static void i(String message) {
        Log.i("suju", message);
    }
}
