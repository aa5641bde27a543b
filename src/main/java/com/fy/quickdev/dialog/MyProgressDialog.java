/*
 * Builds a small loading dialog entirely in code: a dark rounded panel with a ProgressBar above
 * one line of white text. The constructor stores the message and the cancel flags. onCreate lays
 * out the panel and fills tvMsg from that stored message. setLoadingText then rewrites tvMsg in
 * place.
 */
package com.fy.quickdev.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import fy.quickdev.dialog.LoadingDialog;

/**
 * Loading dialog: a spinner above a message. Its views are built in onCreate, so tvMsg stays null
 * until the first show().
 */
public class MyProgressDialog extends LoadingDialog {

    public TextView tvMsg;
    private final String msg;

    public MyProgressDialog(Context context, String msg, boolean cancelable) {
        super(context, android.R.style.Theme_Dialog);
        this.msg = msg;
        setCancelable(cancelable);
        // Touching outside never dismisses the dialog; the back key cancels it only when
        // cancelable is true.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, or the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        float dp = getContext().getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // All sizes scale with screen density: at density 2.0 the padding is 40 px, the minimum
        // width 240 px and the corner radius 16 px.
        int pad = (int) (20 * dp);
        root.setPadding(pad, pad, pad, pad);
        root.setMinimumWidth((int) (120 * dp));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * dp);
        root.setBackground(bg);
        root.addView(new ProgressBar(getContext()));
        tvMsg = new TextView(getContext());
        tvMsg.setTextColor(Color.WHITE);
        tvMsg.setGravity(Gravity.CENTER);
        tvMsg.setPadding(0, (int) (10 * dp), 0, 0);
        tvMsg.setText(msg);
        root.addView(tvMsg);
        setContentView(root);
    }

    @Override
    public void setLoadingText(String msg) {
        // Before the first show there is no view, so the text is dropped; msg is final, so the
        // dialog later shows the constructor's text instead.
        if (tvMsg != null) tvMsg.setText(msg);
    }
}
