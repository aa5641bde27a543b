/*
 * Adds loading start/stop and error-message callbacks to the MVP view contract.
 */
package com.fy.quickdev.mvp

interface BaseView : IMvpBaseView {
    fun onStartLoading(msg:String)
    fun onStopLoading()
    fun onError(msg:String)
}
