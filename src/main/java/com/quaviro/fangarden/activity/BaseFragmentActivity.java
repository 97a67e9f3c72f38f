/*
 * Gives processTaskFinish an empty body, so subclasses supply only initialize.
 */
package com.quaviro.fangarden.activity;

public abstract class BaseFragmentActivity extends BaseActivity {

    @Override
    protected void processTaskFinish(int statusCode, int action, Object resultData) {
    }
}
