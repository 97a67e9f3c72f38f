package com.quaviro.fangarden.activity;

public abstract class BaseFragmentActivity extends BaseActivity {

    /** Screens without requests of their own ignore results. */
    @Override
    protected void processTaskFinish(int statusCode, int action, Object resultData) {
    }
}
