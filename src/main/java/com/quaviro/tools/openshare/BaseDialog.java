/*
 * Builds the whole dialog in its constructor: the title, the message, and buttons with the
 * platform's OK and Cancel labels. A tap on either button reports to the listener, and AlertDialog
 * then dismisses itself.
 */
package com.quaviro.tools.openshare;

import android.app.AlertDialog;
import android.content.Context;

/** A confirm / cancel dialog: confirm calls onResult(false), cancel onResult(true). */
public class BaseDialog extends AlertDialog {

    public interface MyDialogListener {
        boolean onResult(boolean isCancel);
    }

    protected BaseDialog(Context context, MyDialogListener listener, String title, String content) {
        super(context);
        setTitle(title);
        setMessage(content);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok),
                (dialog, which) -> listener.onResult(false));
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel),
                (dialog, which) -> listener.onResult(true));
    }
}
