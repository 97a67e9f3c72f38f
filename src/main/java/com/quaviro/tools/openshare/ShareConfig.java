/*
 * Tokens live under "token_" + type in the private "share_config" preferences. get and set are
 * package-private for OpenShareHelper, while clearData empties the whole file, as logging off
 * expects.
 */
package com.quaviro.tools.openshare;

import android.content.Context;
import android.content.SharedPreferences;

/** Each share platform's token, by type (1 sina, 2 tencent, 3 renren). */
public class ShareConfig {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("share_config", Context.MODE_PRIVATE);
    }

    static String getToken(Context context, int type) {
        return prefs(context).getString("token_" + type, null);
    }

    /** A null token removes it. */
    static void setToken(Context context, int type, String token) {
        prefs(context).edit().putString("token_" + type, token).apply();
    }

    public static void clearData(Context context) {
        prefs(context).edit().clear().apply();
    }
}
