/*
 * BaseDialog for sharing: the short constructor passes a null title, and the long one sets the
 * title given.
 */
package com.quaviro.tools.openshare;

import android.content.Context;

public class ShareAlertDialog extends BaseDialog {

    public ShareAlertDialog(Context context, MyDialogListener listener, String content) {
        super(context, listener, null, content);
    }

    public ShareAlertDialog(Context context, MyDialogListener listener, int type, String title,
            String content) {
        super(context, listener, title, content);
    }
}
