/*
 * Builds an update prompt with a title row, a message, OK and cancel buttons and an underlined
 * ignore-version link. It tells MakeSureClickListener which of the three the user pressed. All
 * views are looked up in the constructor, so the text setters and the hide methods work right
 * after construction, before show. Each of the three handlers cancels the dialog first and then
 * calls its listener method.
 */
package com.welrevel.znitproject.widget;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrevel.znitproject.R;

public class UpdateAlertDialog extends BaseDialog {
    private LinearLayout ll_dialog_title;
    private TextView txv_dialog_title, ok, cancel, txv_content, ignoreTitle;

    /**
     * Must be set before the user can press anything, because each click handler calls it with no
     * null check.
     */
    private com.welrevel.znitproject.widget.UpdateAlertDialog.MakeSureClickListener inputClickListener;

    public void setMakeSureClickListener(com.welrevel.znitproject.widget.UpdateAlertDialog.MakeSureClickListener inputClickListener) {
        this.inputClickListener = inputClickListener;
    }

    public void setTitle(String title) {
        txv_dialog_title.setText(title);
    }

    public void setContent(String str) {
        txv_content.setText(str);
    }

    public void setCancel(String str) {
        cancel.setText(str);
    }

    public void setOk(String str) {
        ok.setText(str);
    }

    /**
     * Hides the whole title row, and GONE also removes the space it took up.
     */
    public void setTitleHide() {
        ll_dialog_title.setVisibility(View.GONE);
    }

    /**
     * Removes the ignore-version link so that only OK and cancel remain.
     */
    public void setIngnoreVerHide() {
        ignoreTitle.setVisibility(View.GONE);
    }

    public UpdateAlertDialog(Context context) {
        super(context);
        setContentView(R.layout.widget_dialog_update);
        // Neither an outside touch nor the back key can close the dialog, so one of the three
        // buttons is the only way out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        ll_dialog_title = findViewById(R.id.ll_dialog_title);
        txv_dialog_title = findViewById(R.id.txv_dialog_title);
        ok = findViewById(R.id.ok);
        cancel = findViewById(R.id.cancel);
        txv_content = findViewById(R.id.txv_content);
        ignoreTitle = findViewById(R.id.ignoreTitle);
        // Underline is added to the existing paint flags, so other flags such as
        // anti-aliasing are kept.
        ignoreTitle.getPaint().setFlags(ignoreTitle.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is cancelled before the listener runs, so the listener acts on a
                // prompt that is already closing.
                UpdateAlertDialog.this.cancel();
                inputClickListener.SureClick();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateAlertDialog.this.cancel();
                inputClickListener.CancelClick();
            }
        });

        ignoreTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateAlertDialog.this.cancel();
                inputClickListener.IngnoreVer();
            }
        });
    }


    /**
     * One method per button: OK, cancel, and the ignore-version link.
     */
    public interface MakeSureClickListener {
        void SureClick();

        void CancelClick();

        void IngnoreVer();
    }

}
