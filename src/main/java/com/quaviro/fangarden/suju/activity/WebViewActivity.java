package com.quaviro.fangarden.suju.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.quaviro.fangarden.activity.BaseActivity;
import com.quaviro.fangarden.suju.R;
import com.quaviro.tools.utils.ViewUtils;

public class WebViewActivity extends BaseActivity {

    @Override
    protected void initialize(Bundle saved) {
        setContentView(R.layout.act_web);
        ViewUtils.setBackgroud(findViewById(R.id.iv_title_mid),
                getIntent().getIntExtra("web_title", 0));
        ViewUtils.setViewState(findViewById(R.id.iv_title_right), View.INVISIBLE);
        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
        ((WebView) findViewById(R.id.web_view)).loadUrl(getIntent().getStringExtra("web_url"));
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void processTaskFinish(int statusCode, int action, Object resultData) {
    }
}
