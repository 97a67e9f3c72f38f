/*
 * Stand-in for the share platforms' sign-in (their apps and SDKs), which is not rebuilt here: it
 * answers OpenShareHelper's authorize intent with RESULT_OK and a freshly made token.
 */
package com.quaviro.fangarden.suju.stubs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quaviro.tools.openshare.OpenShareHelper;

import java.util.UUID;

public class SignInActivity extends Activity {

    @Override
    protected void onCreate(Bundle saved) {
        super.onCreate(saved);
        setResult(RESULT_OK, new Intent().putExtra(OpenShareHelper.EXTRA_TOKEN,
                UUID.randomUUID().toString()));
        finish();
    }
}
