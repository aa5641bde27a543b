/*
 * Gives activities a fixed startup sequence and a shared loading dialog. onCreate can stop early
 * through onSetContentViewBefore. Otherwise it sets the layout from getLayoutId, binds views with
 * ButterKnife, styles the status bar, then calls the initViews, initListener and initData hooks in
 * that order. startLoading and stopLoading drive a lazily built dialog, which onDestroy dismisses
 * before unbinding.
 */
package com.welrevel.znitproject.base.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import butterknife.ButterKnife
import com.fy.quickdev.LogUtil
import com.fy.quickdev.dialog.MyProgressDialog
import com.gyf.immersionbar.ImmersionBar
import com.welrevel.znitproject.R
import com.welrevel.znitproject.setting.InitActivity
import com.welrevel.znitproject.setting.SettingActivity

abstract class BaseActivity : AppCompatActivity(), View.OnClickListener {

    private val mLogUtil = LogUtil.getInstance(LogUtil.Level.Error, this::class.java.simpleName)

    /**
     * 懒加载,基类已实现加载对话框。需要懒加载属性请重写initLoadingDialog
     */
    private val loadingDialog: MyProgressDialog by lazy { initLoadingDialog() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returning true finishes the activity and skips the layout, binding and every init hook.
        if (onSetContentViewBefore()) {
            finish()

            return;
        }
        setContentView(getLayoutId());
        // Binding comes before the init hooks so they can use the bound views.
        ButterKnife.bind(this);
        //一些基本作用初始化
        immersionBar()
        initViews();
        initListener();
        initData();
    }

    private fun initStatusTitleBar() {
        when (this) {
            is SettingActivity -> {
            }
            is InitActivity -> {
            }
        }
    }

    /**
     * 各个组件监听
     */
    open fun initListener() {}

    /**
     * 设置点击监听
     */
    open fun setOnClickListener(vararg views: View?) {
        // Null entries are skipped, and every listener routes to onClick, which does nothing
        // unless a subclass overrides it.
        views.forEach { it?.setOnClickListener(this) }
    }

    override fun onClick(v: View?) {

    }

    /**
     * 初始化View
     */
    open fun initViews() {}

    open fun immersionBar() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.status_bar)
                .fitsSystemWindows(true)
                .autoStatusBarDarkModeEnable(true) //状态栏图标自动变色
                .init();
    }

    /**
     * 初始化业务所需数据
     */
    open fun initData() {}

    /**
     * 显示请求加载框
     */
    open fun startLoading(msg: String) {

        // When tvMsg is still null, the dialog is shown before the text is written. It is shown
        // again afterward in both cases.
        if (loadingDialog.tvMsg == null) {
            loadingDialog.show()
        }
        loadingDialog.tvMsg.text = msg
        loadingDialog.show()
    }


    /**
     * 隐藏请求加载框
     */
    open fun stopLoading() {
        loadingDialog?.apply { dismiss() }
    }

    override fun onDestroy() {
        stopLoading()
        super.onDestroy()
        ButterKnife.unbind(this);
    }

    /**
     * 布局文件id
     */
    abstract fun getLayoutId(): Int

    /**
     * 初始化加载的进度条对话框，可重写。
     */
    open fun initLoadingDialog(): MyProgressDialog {
        return MyProgressDialog(this@BaseActivity, "", false)
    }

    /**
     * 在setContentView之前调用
     * true 关闭当前页面，不再继续向下执行
     * false 正常
     */
    open fun onSetContentViewBefore(): Boolean {
        return false
    }
}
