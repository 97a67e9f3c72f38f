/*
 * One-line wrappers over View setters. setTextView casts, so a view that isn't a TextView throws
 * ClassCastException.
 */
package com.quaviro.tools.utils;

import android.view.View;
import android.widget.TextView;

public class ViewUtils {

    public static void setBackgroud(View view, int resId) {
        view.setBackgroundResource(resId);
    }

    public static void setViewState(View view, int visibility) {
        view.setVisibility(visibility);
    }

    public static void setClickListener(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    public static void setTextView(View view, String text) {
        ((TextView) view).setText(text);
    }
}
