/*
 * Connects the BaseView callbacks to the activity. Loading calls go to the base dialog, errors
 * appear as a short Toast, and destroying the activity releases the presenter from getMPresenter.
 */
package com.welrevel.znitproject.base.activity

import android.widget.Toast
import com.fy.quickdev.mvp.BaseView
import com.fy.quickdev.mvp.MvpBasePresenter

abstract class MvpBaseActivity<V : BaseView, P : MvpBasePresenter<V>> : BaseActivity(), BaseView {
    override fun onStartLoading(msg: String) {
        startLoading(msg)
    }

    override fun onStopLoading() {
        stopLoading()
    }

    override fun onError(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    public abstract fun getMPresenter(): P

    override fun onDestroy() {
        super.onDestroy()
        // This runs after super, so the dialog is dismissed and the views unbound before the
        // presenter drops its view.
        getMPresenter().release()
    }
}
