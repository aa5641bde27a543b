/*
 * Turns the fragment's visibility hint and view lifecycle into three callbacks: a one-time first
 * load, then visible and invisible notifications. setUserVisibleHint can arrive before
 * onCreateView; in that case it only sets isNeedLoadData, and onViewCreated later runs the
 * deferred first load. isCreate records whether a view exists between onCreateView and
 * onDestroyView. hasLoadData keeps onFirstLoadData from repeating while that view lives, and
 * onDestroyView clears both flags so a recreated view loads again.
 */
package com.fy.quickdev

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * fragment预加载和懒加载抽象基类
 *
 */
abstract class LazyLoadFragment : Fragment() {
    /**
     * True once onFirstLoadData has run for the current view; later visible hints call
     * onViewVisible instead.
     */
    private var hasLoadData = false
    /**
     * Set when the fragment became visible before its view existed; consumed and cleared by
     * onViewCreated.
     */
    private var isNeedLoadData = false
    private var isCreate = false
    val logUtil = com.fy.quickdev.LogUtil.getInstance(com.fy.quickdev.LogUtil.Level.Error, javaClass.simpleName)
    /**
     * fragment第一次进入可视状态
     */
    protected abstract fun onFirstLoadData()

    /**
     * fragment变为对用户可视状态
     */
    protected abstract fun onViewVisible()

    /**
     * fragment变为对用户不可见状态
     */
    protected abstract fun onViewUnVisible()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        isCreate = true
        logUtil.printDebug("onCreateView")
        return super.onCreateView(inflater, container, savedInstanceState)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        logUtil.printDebug("onDestroyView")
        isCreate = false
        hasLoadData = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //需要加载数据，但还未加载过，可以加载数据
        logUtil.printDebug("onViewCreated:是否需要加载数据:$isNeedLoadData")
        // Setting hasLoadData here makes the next visible hint report onViewVisible rather than
        // loading a second time.
        if (isNeedLoadData) {
            logUtil.printDebug("正在调用onFirstLoadData")
            isNeedLoadData = false
            hasLoadData = true
            onFirstLoadData()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            logUtil.printDebug("setUserVisibleHint当前可见")
            if (isCreate) {
                logUtil.printDebug("当前视图已创建")
                if (hasLoadData) {
                    logUtil.printDebug("已加载过，回调onViewVisible")
                    onViewVisible()
                } else {
                    hasLoadData = true
                    logUtil.printDebug("未加载过，第一次数据加载回调onFirstLoadData")
                    onFirstLoadData()
                }
            } else {
                logUtil.printDebug("当前未创建,设置标记")
                isNeedLoadData = true
            }
        } else {
            logUtil.printDebug("当前不可见，是否已经创建$isCreate")
            // Invisible hints before the view exists are dropped, so onViewUnVisible only follows
            // a created view.
            if (isCreate) {
                logUtil.printDebug("正在回调onViewUnVisible")
                onViewUnVisible()
            }
        }
    }

    override fun onDestroy() {
        logUtil.printDebug("onDestroy")
        super.onDestroy()
    }

    override fun onDetach() {
        logUtil.printDebug("onDetach")
        super.onDetach()
    }
}
