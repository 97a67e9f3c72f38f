/*
 * Empty screen; the settings screen's account row starts it.
 */
package com.quaviro.fangarden.suju.activity;

import android.app.Activity;

public class AccountActivity extends Activity {
}
