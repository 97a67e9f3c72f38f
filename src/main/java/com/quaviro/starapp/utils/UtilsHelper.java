/*
 * Static application context for code without its own, set in StarApp.onCreate. isNetValid is
 * false when no network is active or the active one isn't connected.
 */
package com.quaviro.starapp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class UtilsHelper {

    public static Context context;

    public static boolean isNetValid() {
        NetworkInfo info = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
