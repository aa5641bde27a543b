/*
 * A confirm dialog whose message, button labels and one-button mode are stored first and applied
 * when onCreate runs at first show. Each button dismisses the dialog and then calls its own
 * listener if one is set.
 */
package com.welrevel.znitproject.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrevel.znitproject.R;

import org.apache.commons.lang3.StringUtils;

public class ConfirmDialog extends Dialog {

    private TextView tvText;
    private View divider;
    /**
     * Public, but null until onCreate has run.
     */
    public Button btnOk;
    private Button btnCancel;
    private RelativeLayout rlDialog;

    private String mMessage;
    private String okText;
    private String cancelText;
    private OnConfirmClick onConfirmClick;
    private OnCancelClick onCancelClick;
    /**
     * Read only in onCreate, so setOkNoCancelModel must be called before the first show.
     */
    private boolean isShowOkOnly = false;// 是否显示单个按钮对话框

    public ConfirmDialog(Context context, String message) {
        super(context, R.style.dialog_style);
        this.mMessage = message;
        this.isShowOkOnly = false;
    }

    public void setOnConfirmClick(OnConfirmClick click) {
        this.onConfirmClick = click;
    }

    public void setOnCancelClick(OnCancelClick click) {
        this.onCancelClick = click;
    }

    /**
     * Applied in onCreate; a null or blank label keeps the layout's own text.
     */
    public void setOkText(String text) {
        okText = text;
    }

    public void setCancelText(String text) {
        cancelText = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up here rather than in the constructor, so calling the label and mode
        // setters after the first show does not change the dialog.
        setContentView(R.layout.confirm_dialog_layout);

        tvText = (TextView) findViewById(R.id.tvText);


        tvText.setText(mMessage);
        divider = findViewById(R.id.divider);
        btnOk = (Button) findViewById(R.id.btnOk);
        if (StringUtils.isNotBlank(okText)) btnOk.setText(okText);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        if (StringUtils.isNotBlank(cancelText)) btnCancel.setText(cancelText);
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                if (onConfirmClick != null) onConfirmClick.onConfirmClick();
            }
        });
        // In one-button mode the cancel button is GONE, but it still gets its listener below.
        if (!isShowOkOnly) {
            btnCancel.setVisibility(View.VISIBLE);
        } else {
            btnCancel.setVisibility(View.GONE);
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                if (onCancelClick != null) onCancelClick.onCancelClick();
            }
        });
        // The back key does not dismiss the dialog, so the buttons are the way out.
        setCancelable(false);
    }

    public void setOkNoCancelModel() {
        isShowOkOnly = true;
    }

    public interface OnConfirmClick {
        public void onConfirmClick();
    }

    public interface OnCancelClick {
        public void onCancelClick();
    }


}
