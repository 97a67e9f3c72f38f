/*
 * Empty screen; logging off with another saved account starts it.
 */
package com.quaviro.fangarden.suju.activity;

import android.app.Activity;

public class HomeActivity extends Activity {
}
