/*
 * Shows one web page. The "web_title" extra is a drawable for the title bar and "web_url" is the
 * page it loads.
 */
package com.quaviro.fangarden.suju.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.quaviro.fangarden.suju.R;

public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle saved) {
        super.onCreate(saved);
        setContentView(R.layout.act_web);
        // A missing "web_title" gives 0, which clears the title's background.
        findViewById(R.id.iv_title_mid)
                .setBackgroundResource(getIntent().getIntExtra("web_title", 0));
        ((WebView) findViewById(R.id.web_view)).loadUrl(getIntent().getStringExtra("web_url"));
    }
}
