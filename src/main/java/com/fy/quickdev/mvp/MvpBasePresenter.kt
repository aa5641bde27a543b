/*
 * Holds a presenter's view reference. It must be non-null at construction, can be cleared with
 * release and rebound with initView, and isDisPosed reports whether it is currently cleared.
 */
package com.fy.quickdev.mvp

import com.fy.quickdev.LogUtil

open class MvpBasePresenter<V : IMvpBaseView>(mView: V?) : MvpViewHolder<V>() {
    val mLogUtil: LogUtil

    fun isDisPosed(): Boolean {
        val isDisPosed = mView == null
        mLogUtil.printDebug("正在检查p层是否已断开:$isDisPosed")
        return isDisPosed
    }

    /**
     * 重新绑定p层
     */
    fun initView(view: V) {
        mView = view
        mLogUtil.printDebug("正在重新绑定p层")
        init()
    }

    private fun init() {
    }

    open fun release() {
        mView = null
    }

    init {
        mLogUtil = LogUtil.getInstance(LogUtil.Level.Error, this::class.java.simpleName)
        // Here mView is the constructor argument, and null makes construction throw.
        if (mView == null) throw NullPointerException(this.javaClass.simpleName + "类实例初始化时，传入的V引用为null")
        this.mView = mView
        init()
    }
}
