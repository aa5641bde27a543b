/*
 * Declares the callbacks a login screen implements to receive its results: an Admin, a
 * LoginResponse, a list of Admin, or a login name.
 */
package com.welrevel.znitproject.login.view

import com.fy.quickdev.mvp.BaseView
import com.welrevel.znitproject.main.bean.LoginResponse
import com.welrevel.znitproject.manager.bean.Admin

interface LoginView : BaseView {

    fun onLoginSuccess(admin: Admin)
    fun loginByPassWorldSuccess(loginResponse: LoginResponse)
    fun onIdentifyTwo(adminList:List<Admin>)
    fun unavailableSuccess(loginName:String)
}
