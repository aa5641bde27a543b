/*
 * Wraps a ConfirmDialog as a message box with only an OK button, and forwards show, the showing
 * state and the OK click to it. The message is fixed at construction; setOnOkClick installs the
 * listener on the wrapped dialog.
 */
package com.welrevel.znitproject.widget;

import android.content.Context;

public class TipsDialog {

    private boolean isShowing;

    /**
     * Reports the state of the wrapped dialog directly.
     */
    public boolean isShowing() {
        return confirmDialog.isShowing();
    }

    private ConfirmDialog confirmDialog;
    private OnOkClick mOnOkClick;

    public interface OnOkClick {
        void onOkClick();
    }

    public TipsDialog(Context context, String message) {
        confirmDialog = new ConfirmDialog(context, message);
        confirmDialog.setOkNoCancelModel();
    }

    public void show() {
        confirmDialog.show();
    }

    public void setOnOkClick(final OnOkClick onOkClick) {
        this.mOnOkClick = onOkClick;
        // Each call replaces the wrapped dialog's listener. If null is passed, a listener that
        // does nothing is installed.
        confirmDialog.setOnConfirmClick(new ConfirmDialog.OnConfirmClick() {
            @Override
            public void onConfirmClick() {
                if (onOkClick != null) {
                    onOkClick.onOkClick();
                }
            }
        });
    }
}
