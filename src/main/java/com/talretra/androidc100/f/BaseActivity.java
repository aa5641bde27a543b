/*
 * Abstract base activity for an enrollment screen. onCreate sets a window flag, inflates
 * zni_activity_enroll, binds views in initView, starts a background HandlerThread, and then hands
 * off to the subclass's doInData. The show methods switch among four panels: each sets one VISIBLE
 * and the other three GONE. The capturing-cancel button's top margin follows screen orientation,
 * both at creation and on configuration change. A progress dialog is created lazily and reused,
 * and the thread is quit in onDestroy.
 */
package com.talretra.androidc100.f;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.HandlerThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tool.wpn.mylibrary.R;
import com.talretra.androidc100.utils.UIUtils;

import pl.droidsonroids.gif.GifImageView;

/**
 * 所有Activity的基类
 */

public abstract class BaseActivity extends Activity {
    /**
     * Passed to setFlags as both value and mask, so only this bit is changed on the window.
     */
    public static final int FLAG_HOMEKEY_DISPATCHED = 0x80000000;
    protected Button zni_captureBtn;
    protected Button zni_captureCancelBtn;
    protected Button zni_capturingCancelBtn;
    public TextView zni_tv_main;
    protected ProgressDialog mDialog;
    private RelativeLayout zni_in_capturing;
    private RelativeLayout zni_in_finger_rest;
    private RelativeLayout zni_in_again_finger_rest;
    //动画gif图片
    private GifImageView gifImg;
    /**
     * Already running when doInData is called, so its looper can be used there; it is quit in
     * onDestroy.
     */
    protected HandlerThread mCheckMsgThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(FLAG_HOMEKEY_DISPATCHED, FLAG_HOMEKEY_DISPATCHED);
        // Must come before initView: findViewById only finds views once the layout is inflated,
        // and initView would otherwise fail on getLayoutParams.
        setContentView(R.layout.zni_activity_enroll);
        //初始化View
        initView();
        mCheckMsgThread = new HandlerThread("check-message-coming");
        mCheckMsgThread.start();
        // Runs last, after views are bound and the thread has started.
        doInData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The cast requires the button's parent to be a LinearLayout; otherwise a
        // ClassCastException is thrown. The params object is changed in place.
        LinearLayout.LayoutParams zni_capturingCancelBtn_params = (LinearLayout.LayoutParams) zni_capturingCancelBtn.getLayoutParams();
        // Landscape gets no top margin; any other orientation gets the zni_margin_top dimension.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            zni_capturingCancelBtn_params.setMargins(0, 0, 0, 0);
        } else {
            zni_capturingCancelBtn_params.setMargins(0, UIUtils.getDimens(getApplication(), R.dimen.zni_margin_top), 0, 0);
        }
    }

    /***
     * 初始化View
     */
    private void initView() {
        zni_tv_main = (TextView) findViewById(R.id.zni_tv_main);
        zni_in_capturing = (RelativeLayout) findViewById(R.id.zni_in_capturing);
        zni_in_finger_rest = (RelativeLayout) findViewById(R.id.zni_in_finger_rest);
        zni_in_again_finger_rest = (RelativeLayout) findViewById(R.id.zni_in_again_finger_rest);
        zni_captureBtn = (Button) findViewById(R.id.zni_captureBtn);
        zni_captureCancelBtn = (Button) findViewById(R.id.zni_captureCancelBtn);
        zni_capturingCancelBtn = (Button) findViewById(R.id.zni_capturingCancelBtn);

        // Sets the starting margin. Here portrait gets zni_margin_top and any other orientation,
        // including undefined, gets zero.
        LinearLayout.LayoutParams zni_capturingCancelBtn_params = (LinearLayout.LayoutParams) zni_capturingCancelBtn.getLayoutParams();
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            zni_capturingCancelBtn_params.setMargins(0, UIUtils.getDimens(getApplication(), R.dimen.zni_margin_top), 0, 0);
        } else {
            zni_capturingCancelBtn_params.setMargins(0, 0, 0, 0);
        }
    }


    /***
     * 显示view
     */
    protected void showMain() {
        // GONE removes the hidden panels from layout, so the visible one takes their space.
        zni_tv_main.setVisibility(View.VISIBLE);
        zni_in_again_finger_rest.setVisibility(View.GONE);
        zni_in_capturing.setVisibility(View.GONE);
        zni_in_finger_rest.setVisibility(View.GONE);
    }

    protected void showAgainFingerRest() {
        zni_tv_main.setVisibility(View.GONE);
        zni_in_again_finger_rest.setVisibility(View.VISIBLE);
        zni_in_capturing.setVisibility(View.GONE);
        zni_in_finger_rest.setVisibility(View.GONE);
    }

    protected void showCapturing() {
        zni_tv_main.setVisibility(View.GONE);
        zni_in_again_finger_rest.setVisibility(View.GONE);
        zni_in_capturing.setVisibility(View.VISIBLE);
        zni_in_finger_rest.setVisibility(View.GONE);
    }

    protected void showFingerRest() {
        zni_tv_main.setVisibility(View.GONE);
        zni_in_again_finger_rest.setVisibility(View.GONE);
        zni_in_capturing.setVisibility(View.GONE);
        zni_in_finger_rest.setVisibility(View.VISIBLE);
    }


    /***
     * 加载数据为View填充数据
     */
    protected abstract void doInData();

    /**
     * The dialog is built once and kept in mDialog. Because it is not cancelable, the back key
     * cannot close it, and the isShowing check stops a second show call.
     */
    protected void showDialog() {
        if (mDialog == null) {
            mDialog = new ProgressDialog(this);
            mDialog.setMessage("取消中，请稍候...");
            mDialog.setCancelable(false);
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }

    }

    /**
     * Does nothing if the dialog was never created or is already hidden.
     */
    protected void disDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // quitSafely lets messages already due run before the looper stops, and drops later ones.
        mCheckMsgThread.quitSafely();
    }
}
