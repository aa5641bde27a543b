/*
 * Connects a fragment to its presenter. The presenter is bound to the fragment as its view when
 * the layout is created and released when the view is destroyed. Loading callbacks go to the host
 * activity's dialog, and errors go to a toast.
 */
package com.welrevel.znitproject.base.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.fy.quickdev.mvp.BaseView
import com.fy.quickdev.mvp.IMvpBaseView
import com.fy.quickdev.mvp.MvpBasePresenter
import com.welrevel.znitproject.base.activity.BaseActivity

abstract class MvpBaseFragment<V:BaseView,P:MvpBasePresenter<V>>: BaseFragment(), BaseView {


    abstract fun getMPresenter():P

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Bound only when the presenter reports itself disposed; the cast requires the subclass to
        // implement V.
        if (getMPresenter().isDisPosed()) {
            getMPresenter().initView(this as V)
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * 开启loading
     */
    @Override
    override fun onStartLoading(msg: String) {
        // Nothing happens if the host is not a BaseActivity.
        val activity = activity as? BaseActivity
        activity?.startLoading(msg)
    }

    /**
     * 结束loading
     */
    @Override
    override fun onStopLoading() {
        val activity = activity as? BaseActivity
        activity?.stopLoading()
    }

    /**
     * 错误提示
     */
    @Override
    override fun onError(msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        getMPresenter().release()
    }
}
