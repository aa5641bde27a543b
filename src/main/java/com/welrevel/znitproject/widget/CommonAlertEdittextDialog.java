/*
 * Builds a modal, non-cancelable alert that adds two EditText fields to a title, content and
 * ok/cancel layout. Views are bound in the constructor, so the setters work before show. The ok
 * button cancels the dialog and then passes the current text of both fields to SureClick; the
 * cancel button calls CancelClick.
 */
package com.welrevel.znitproject.widget;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrevel.znitproject.R;

public class CommonAlertEdittextDialog extends BaseDialog {




	private LinearLayout ll_dialog_title;
	private TextView txv_dialog_title;
	private TextView txv_content;
	private TextView tvContentLong;
	private EditText etBingchuang;
	private EditText etFangHao;
	private TextView ok;
	private TextView cancel;
	private ImageView centerImg;
	private MakeSureClickListener inputClickListener;

	public CommonAlertEdittextDialog(Context context) {
		super(context);
		// Panning keeps the focused field visible above the soft keyboard without resizing the
		// window.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.widget_dialog_common_edittext);
		// Outside touches and the back key do not close it.
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(false);
		ll_dialog_title = (LinearLayout) findViewById(R.id.ll_dialog_title);
		txv_dialog_title = (TextView) findViewById(R.id.txv_dialog_title);
		ok = (TextView) findViewById(R.id.ok);
		cancel = (TextView) findViewById(R.id.cancel);
		centerImg = (ImageView) findViewById(R.id.centerImg);
		txv_content = (TextView) findViewById(R.id.txv_content);
		tvContentLong = (TextView) findViewById(R.id.tv_content_long);
		// Both fields are read only when ok is pressed.
		etBingchuang = findViewById(R.id.etBingchuang);
		etFangHao = findViewById(R.id.etFangHao);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel();
				if (inputClickListener != null)
					inputClickListener.SureClick(etBingchuang.getText().toString(), etFangHao.getText().toString());
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel();
				if (inputClickListener != null)
					inputClickListener.CancelClick();
			}
		});
	}

	public interface MakeSureClickListener {
		public void SureClick(String bingchuang, String fangHao);

		public void CancelClick();
	}

	public void setMakeSureClickListener(MakeSureClickListener inputClickListener) {
		this.inputClickListener = inputClickListener;
	}

	public void setTitle(String text) {
		// Parsed as HTML, so markup such as <br> becomes a line break.
		txv_dialog_title.setText(Html.fromHtml(text));
	}

	public void setContent(String text) {
        // Null or empty text hides the content view.
        if (!TextUtils.isEmpty(text)) {
            txv_content.setVisibility(View.VISIBLE);
            txv_content.setText(text);
        } else {
            txv_content.setVisibility(View.GONE);
        }
	}

	/**
	 * A String argument resolves to the overload above; this one always shows the view, even for
	 * empty text.
	 */
	public void setContent(CharSequence text) {
		txv_content.setVisibility(View.VISIBLE);
		txv_content.setText(text);
	}

	public void setLongContent(String text) {
		if(!TextUtils.isEmpty(text)) {
			tvContentLong.setVisibility(View.VISIBLE);
			tvContentLong.setText(text);
		}else {
			tvContentLong.setVisibility(View.GONE);
		}
	}

	public void setCancel(String text) {
		cancel.setText(text);
	}

	public void setOk(String text) {
		ok.setText(text);
	}

	public void setTitleHide() {
		ll_dialog_title.setVisibility(View.GONE);
	}

	public void setCancelHide() {
		// centerImg is hidden along with either button.
		cancel.setVisibility(View.GONE);
		centerImg.setVisibility(View.GONE);
	}

	public void setOkHide() {
		ok.setVisibility(View.GONE);
		centerImg.setVisibility(View.GONE);
	}

	public void setContentGravity(int gravity) {
		txv_content.setGravity(gravity);
	}

}
