package com.welrevel.znitproject.widget;

import android.app.Dialog;
import android.content.Context;

import com.welrevel.znitproject.R;

/** Base of the app's dialogs; without a theme it uses the app's dialog_style. */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        this(context, R.style.dialog_style);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
