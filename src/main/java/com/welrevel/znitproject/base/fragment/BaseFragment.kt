/*
 * Base for fragments that inflate the layout from getLayoutId, bind ButterKnife views to it, and
 * then run initViews, initListener and initData in that order. Clicks registered through
 * setOnClickListener all land in the shared onClick. A progress dialog is created lazily for
 * startLoading and stopLoading and dismissed on destroy.
 */
package com.welrevel.znitproject.base.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import butterknife.ButterKnife
import com.fy.quickdev.LazyLoadFragment
import com.fy.quickdev.LogUtil
import com.fy.quickdev.dialog.MyProgressDialog
import com.gyf.immersionbar.ImmersionBar
import com.welrevel.znitproject.R

abstract class BaseFragment : LazyLoadFragment(), View.OnClickListener {

    private val mLogUtil = LogUtil.getInstance(LogUtil.Level.Error, this.javaClass.simpleName)
    /**
     * Built on first access only; because onDestroy calls stopLoading, a fragment that never
     * showed loading still creates the dialog at destroy time.
     */
    private val loadingDialog: MyProgressDialog by lazy { initLoadingDialog() }


    override fun onFirstLoadData() {
    }

    override fun onViewVisible() {
    }

    override fun onViewUnVisible() {
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the framework adds the returned view to container itself.
        val view = inflater.inflate(getLayoutId(), container, false)
        ButterKnife.bind(this, view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are bound by now, so initListener and initData can reach them.
        initViews()
        initListener()
        initData()
    }

    /**
     * The fragment's root view; fails before onCreateView or after onDestroyView.
     */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")

    open fun initViews() {

    }

    open fun initListener() {

    }

    open fun initData() {

    }

    /**
     * 设置按钮监听器
     */
    open fun setOnClickListener(vararg views: View?) {
        // Null entries are skipped; every other view sends its clicks to this fragment's onClick.
        for (v in views) {
            v?.let { it.setOnClickListener(this) }
        }
    }

    override fun onClick(v: View?) {
    }

    abstract fun getLayoutId(): Int

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the host activity's status bar is set again each time this
        // fragment returns.
        immersionBar()
    }

    open fun immersionBar() {
        ImmersionBar.with(requireActivity())
            .statusBarColor(R.color.status_bar)
            .fitsSystemWindows(true)
            .autoStatusBarDarkModeEnable(true)
            .init()
    }

    /**
     * 开启loading
     *
     * @param msg 正在 显示的文字信息
     */
    open fun startLoading(msg: String) {
        // The dialog is shown first only while tvMsg is still null, and the next line then
        // dereferences tvMsg.
        if (loadingDialog.tvMsg == null) {
            loadingDialog.show()
        }
        val tvMsg = loadingDialog.tvMsg
        tvMsg.text = msg
        loadingDialog.show()
    }

    /**
     * 结束loading
     */
    open fun stopLoading() {
        loadingDialog.dismiss()
    }

    open fun initLoadingDialog(): MyProgressDialog {
        return MyProgressDialog(context, "", false)
    }

    override fun onDestroy() {
        stopLoading()
        super.onDestroy()
        ButterKnife.unbind(this)
    }
}
