/*
 * Runs the login screen's three sign-in paths for a LoginView and reports each outcome back
 * through that view. Operator identification loads local admins, starts ZniModel.doIdentify from
 * the view as an Activity, and expects the host to pass the result back through onActivityResult.
 * Password login online first calls myService.login, which saves the token, name and password to a
 * LoginInformation row, then calls getUserByLoginName, which fills that row's data with the full
 * profile response. Offline login reads that cached row back instead of calling the server. Each
 * successful path writes the token to SPUtils, user details to App setters and an Admin record to
 * the given DatabaseService.
 */
package com.welrevel.znitproject.login.presenter

import android.app.Activity
import android.content.Intent
import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.example.basekt.base.network.RetrofitUtils
import com.example.basekt.base.network.Service
import com.fy.quickdev.mvp.MvpBasePresenter
import com.jaydenxiao.common.baseapp.BaseApplication
import com.jaydenxiao.common.commonutils.SPUtils
import com.jaydenxiao.common.commonutils.ToastUitl
import com.welrevel.znitproject.App
import com.welrevel.znitproject.DB.DatabaseService
import com.welrevel.znitproject.login.view.LoginView
import com.welrevel.znitproject.main.CODE_FOR_IDENTIFY_ONE
import com.welrevel.znitproject.main.CODE_FOR_IDENTIFY_TWO
import com.welrevel.znitproject.main.bean.LoginInformation
import com.welrevel.znitproject.main.bean.LoginResponse
import com.welrevel.znitproject.manager.bean.Admin
import com.welrevel.znitproject.model.ZniModel
import com.welrevel.znitproject.utils.Util
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleObserver
import io.reactivex.SingleOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.litepal.LitePal
import retrofit2.HttpException

/**
 * Every callback reaches the view through mView?, so a null view makes results and errors silently
 * dropped. The identification paths cast the view to Activity, so the view must be an Activity
 * there.
 */
class LoginActivityPresenter(view: LoginView) : MvpBasePresenter<LoginView>(view) {
    /**
     * The service is fetched from RetrofitUtils on first use and then reused for both network
     * calls below.
     */
    protected val myService: Service by lazy { RetrofitUtils.getInstance().service; }
    /**
     * Reads the local admin list on an io thread, then on the main thread starts identification
     * with CODE_FOR_IDENTIFY_ONE. Its outcome arrives later through onActivityResult, not through
     * this method.
     */
    fun startLoginByLocal() {
        mView?.onStartLoading("正在获取操作员信息……")
        Single.create(object : SingleOnSubscribe<List<Admin>> {
            @Throws(Exception::class)
            override fun subscribe(emitter: SingleEmitter<List<Admin>>) {
                // Anything thrown while loading admins is routed by Single.create to onError below
                // instead of crashing.
                emitter.onSuccess(ZniModel.getLocalAdmins())
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<List<Admin>> {
                    override fun onSubscribe(d: Disposable) {}

                    override fun onSuccess(t: List<Admin>) {
                        mView?.run {
                            onStopLoading()
                            // Inside run, this is the view, so the view itself must be an Activity
                            // or this cast throws.
                            ZniModel.doIdentify(t, this as Activity, CODE_FOR_IDENTIFY_ONE)
                        }
                    }

                    override fun onError(e: Throwable) {
                        mView?.run {
                            onStopLoading()
                            // A 401 only shows a toast, and the view's onError is not called in
                            // that case.
                            if (e is HttpException && e.code()==401){
                                ToastUitl.showShort("请重新登陆")

                            }
                            else onError(e.message ?: "获取操作员列表失败")
                        }
                    }
                })
    }

    /**
     * Handles only the two identification request codes and ignores all others. A single
     * identified admin logs in directly. A multi-match result is settled by user ID, and anything
     * else is reported as a failure with a sound.
     */
    fun onActivityResult(requestCode: Int, data: Intent?) {
        // CODE_FOR_IDENTIFY_ONE: identification from the local operator list, CODE_FOR_IDENTIFY_TWO: identification of a second operator
        if (requestCode != CODE_FOR_IDENTIFY_TWO && requestCode != CODE_FOR_IDENTIFY_ONE) return
        val onResult = ZniModel.onActivityResultForIdentify(data)
        when (onResult.code) {
            ZniModel.ZniIdentifyResult.CODE_IDENTIFY_SUCCESS -> {
                Util.playSoundSucReference(App.getAppContext())
                // A success result is expected to carry adminForSuccess, and the !! throws if it
                // is null.
                mView?.onLoginSuccess(onResult.adminForSuccess!!)
            }
            ZniModel.ZniIdentifyResult.CODE_IDENTIFY_SUM -> {
                // Several matches can be templates of one person. For example, user IDs
                // "7","7","7" form one group and log in as the first admin. User IDs "7","9" form
                // two groups, which on the first attempt asks the view for a second identification
                // among those candidates, and on the second attempt fails.
                val groupByAdmin = onResult.adminList!!.groupBy { admin -> admin.userID }
                if (groupByAdmin.size == 1) {
                    mView?.onLoginSuccess(groupByAdmin.values.first().first())
                } else {
                    if (requestCode == CODE_FOR_IDENTIFY_TWO) {
                        mView?.onError("认证失败")
                    } else mView?.onIdentifyTwo(onResult.adminList!!)
                }
            }
            else -> {
                mView?.onError(onResult.errorMsg ?: "认证失败")
                Util.playSoundFailReference(App.getAppContext())
            }
        }
    }

    /**
     * Identifies again using only the candidates from an ambiguous first result, tagged
     * CODE_FOR_IDENTIFY_TWO. A second ambiguous result is therefore reported as a failure instead
     * of starting another round.
     */
    fun identifyForTwo(adminList: List<Admin>) {
        ZniModel.doIdentify(adminList, mView as Activity, CODE_FOR_IDENTIFY_TWO)
    }

    /**
     * 管理端登录
     */
    fun startLoginByPassword(loginName: String, passWorld: String, dbservice: DatabaseService, identified: Boolean = false) {
        // With no network, the cached LoginInformation row stands in for the server, and otherwise
        // the online login runs.
        if (Util.isNetworkUnavailable(App.getAppContext())) {
            mView?.onStartLoading("正在脱机登录")
            Single.create(object : SingleOnSubscribe<List<LoginInformation>> {
                @Throws(Exception::class)
                override fun subscribe(emitter: SingleEmitter<List<LoginInformation>>) {
                    // Needs both name and password to match, as saved by the last successful
                    // online login. A wrong password therefore yields an empty list.
                    emitter.onSuccess(LitePal.where("loginName = ? and password = ?", loginName, passWorld).find(LoginInformation::class.java))
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SingleObserver<List<LoginInformation>> {
                        override fun onSubscribe(d: Disposable) {}
                        override fun onSuccess(loginList: List<LoginInformation>) {
                            mView?.run {
                                onStopLoading()
                                // An operator the finger identified, with no cached login, comes in by name; a typed password must match one.
                                if (loginList.isEmpty()) return@run if (identified) unavailableSuccess(loginName) else onError("用户名或密码错误")
                                // The data column is only filled once getUserByLoginName has
                                // succeeded online. A row saved by login alone therefore reaches
                                // this branch when parsing yields no object.
                                val jsonObject = JSONObject.parseObject(loginList[0].data) ?: return@run if (identified) unavailableSuccess(loginName) else onError("本地登录信息不完整，请联网登录")
                                // Restores the token saved with the cached row, so it is the one
                                // stored in SPUtils after an offline login.
                                SPUtils.setSharedStringData(BaseApplication.getAppContext(), "token", loginList[0].token)
                                val loginResponse = LoginResponse()
                                val admin = Admin()
                                // The cached data is the whole profile response, so every field is
                                // read from its nested "data" object, just as getUserByLoginName
                                // reads it from t.
                                val idCard = jsonObject.getJSONObject("data").getString("idCard")
                                if (idCard != null) {
                                    loginResponse.idCard = idCard
                                    admin.idCard = idCard
                                }
                                loginResponse.name = jsonObject.getJSONObject("data").getString("userName")
                                loginResponse.loginName = jsonObject.getJSONObject("data").getString("loginName")
                                loginResponse.id = jsonObject.getJSONObject("data").getLongValue("userId").toString()
                                loginResponse.subUserId = jsonObject.getJSONObject("data").getLongValue("subUserId").toString()
                                // The view is told of success before the App values below are set,
                                // so during this callback App still holds the previous values.
                                loginByPassWorldSuccess(loginResponse)
                                App.setOfficeId(jsonObject.getJSONObject("data").getJSONObject("dept").getIntValue("deptId").toString())
                                App.setOfficeName(jsonObject.getJSONObject("data").getJSONObject("dept").getString("deptName"))
                                App.setHospitalId(jsonObject.getJSONObject("data").getIntValue("hosDeptId").toString())
                                App.setParentId(jsonObject.getJSONObject("data").getIntValue("parentId").toString())
                                App.setSubUserId(jsonObject.getJSONObject("data").getLongValue("subUserId").toString())
                                App.setParentName(jsonObject.getJSONObject("data").getString("parentName"))
                                App.setRoles(jsonObject.getJSONObject("data").getString("postCode"))
                                App.setHospitalName(jsonObject.getJSONObject("data").getString("hosDeptName"))
                                Log.i("接口成功", "login response received")
                                admin.loginName = jsonObject.getJSONObject("data").getString("loginName")
                                admin.personName = jsonObject.getJSONObject("data").getString("userName")
                                admin.userID = jsonObject.getJSONObject("data").getIntValue("userId").toString()
                                admin.roles = jsonObject.getJSONObject("data").getString("postCode")
                                admin.resultData = jsonObject.getJSONObject("data").toJSONString()
                                // The password as typed is stored on the Admin along with the
                                // profile.
                                admin.passWorld = passWorld
                                // veinInfos is optional. When it is absent, veinTemplates is left
                                // unset rather than given an empty array.
                                if (jsonObject.getJSONObject("data").getJSONArray("veinInfos") != null) {
                                    admin.veinTemplates = jsonObject.getJSONObject("data").getJSONArray("veinInfos").toJSONString()
                                }
                                // The Admin built from the cached profile is written through the
                                // DatabaseService exactly as after an online login.
                                dbservice.insertUserInformation(admin)
                            }
                        }

                        override fun onError(e: Throwable) {
                            mView?.run {
                                onStopLoading()
                                // Here an HttpException of any code produces no onError call, and
                                // only a 401 shows a toast. Other errors go to onError.
                                if (e is HttpException) {
                                    if (e.code()==401){
                                        ToastUitl.showShort("请重新登陆")

                                    }
                                }
                                else onError(e.message ?: "用户名或密码错误")
                            }
                        }
                    })
        } else {
            // Online path: authenticate first, then fetch the profile, with the loading indicator
            // shown until the first reply.
            mView?.onStartLoading("正在验证操作员信息……")
            // The previous token is removed before logging in, so a failed login leaves no token
            // stored.
            SPUtils.clear(BaseApplication.getAppContext(), "token")
            myService
                    .login(loginName, passWorld)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SingleObserver<JSONObject> {
                        override fun onSubscribe(d: Disposable) {}
                        override fun onSuccess(t: JSONObject) {
                            mView?.run {
                                onStopLoading()
                                // A code of 0 counts as success. Any other code shows the server's
                                // msg, or a default text.
                                if (t.getIntValue("code") == 0) {
                                    SPUtils.setSharedStringData(BaseApplication.getAppContext(), "token", t.getString("token"))
                                    // Deleting before saving leaves exactly one cached row for
                                    // this loginName. For example, two old rows for the same name
                                    // become one new row.
                                    val loginInformation = LitePal.where("loginName = ?", loginName).find(LoginInformation::class.java)
                                    if (!loginInformation.isEmpty()) {
                                        LitePal.deleteAll(LoginInformation::class.java, "loginName = ?", loginName)
                                    }
                                    var loginInformation1 = LoginInformation()
                                    loginInformation1.token = t.getString("token")
                                    loginInformation1.loginName = loginName
                                    loginInformation1.password = passWorld
                                    // The row is saved without data. If getUserByLoginName then
                                    // fails, offline login later finds this row but falls into the
                                    // incomplete-data branch.
                                    loginInformation1.save()
                                    // The profile fetch runs only after the token is stored, and
                                    // it stops the loading indicator again when it completes.
                                    this@LoginActivityPresenter.getUserByLoginName(loginName, passWorld, dbservice)

                                } else {
                                    onError(t.getString("msg") ?: "用户名或密码错误")
                                }
                            }
                        }

                        override fun onError(e: Throwable) {
                            mView?.run {
                                onStopLoading()
                                if (e is HttpException) {
                                    if (e.code()==401){
                                        ToastUitl.showShort("请重新登陆")

                                    } else onError(e.message ?: "登录失败")
                                }
                                else onError(e.message ?: "用户名或密码错误")
                            }
                        }
                    })
        }
    }

    /**
     * Fetches the full profile for a name that has just logged in. It feeds the view and App
     * globals, stores an Admin in the database, and caches the raw response for offline login.
     */
    fun getUserByLoginName(loginName: String, passWorld: String, dbservice: DatabaseService) {
        myService
                .getUserByLoginName(loginName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<JSONObject> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onSuccess(t: JSONObject) {
                        mView?.run {
                            // The indicator was already stopped by the login reply, so this call
                            // repeats the stop.
                            onStopLoading()
                            val loginResponse = LoginResponse()
                            val admin = Admin()
                            val idCard = t.getJSONObject("data").getString("idCard")
                            if (idCard != null) {
                                loginResponse.idCard = idCard
                                admin.idCard = idCard
                            }
                            loginResponse.name = t.getJSONObject("data").getString("userName")
                            loginResponse.loginName = t.getJSONObject("data").getString("loginName")
                            loginResponse.id = t.getJSONObject("data").getLongValue("userId").toString()
                            loginResponse.subUserId = t.getJSONObject("data").getLongValue("subUserId").toString()
                            loginByPassWorldSuccess(loginResponse)
                            App.setOfficeId(t.getJSONObject("data").getJSONObject("dept").getIntValue("deptId").toString())
                            App.setOfficeName(t.getJSONObject("data").getJSONObject("dept").getString("deptName"))
                            App.setHospitalId(t.getJSONObject("data").getIntValue("hosDeptId").toString())
                            App.setParentId(t.getJSONObject("data").getIntValue("parentId").toString())
                            App.setSubUserId(t.getJSONObject("data").getLongValue("subUserId").toString())
                            App.setParentName(t.getJSONObject("data").getString("parentName"))
                            App.setRoles(t.getJSONObject("data").getString("postCode"))
                            App.setHospitalName(t.getJSONObject("data").getString("hosDeptName"))
                            Log.i("接口成功", "login response received")
                            admin.loginName = t.getJSONObject("data").getString("loginName")
                            admin.personName = t.getJSONObject("data").getString("userName")
                            admin.userID = t.getJSONObject("data").getIntValue("userId").toString()
                            admin.roles = t.getJSONObject("data").getString("postCode")
                            // resultData keeps the whole data object as JSON text, beside the
                            // individual fields copied above.
                            admin.resultData = t.getJSONObject("data").toJSONString()
                            admin.passWorld = passWorld
                            if (t.getJSONObject("data").getJSONArray("veinInfos") != null) {
                                admin.veinTemplates = t.getJSONObject("data").getJSONArray("veinInfos").toJSONString()
                            }
                            dbservice.insertUserInformation(admin)
                            // LitePal's updateAll writes only fields set on the instance, so only
                            // data changes and the token and password saved by login stay as they
                            // are.
                            val loginInformation = LoginInformation()
                            // The whole response is stored, not just its data object, which is why
                            // the offline path reads fields under "data".
                            loginInformation.data = t.toJSONString()
                            // This matches the row created just before in the login success
                            // handler. If no row has that name, nothing is updated.
                            loginInformation.updateAll("loginName = ?", loginName)
                        }
                    }

                    override fun onError(e: Throwable) {
                        mView?.run {
                            onStopLoading()
                            // As in the other handlers, a 401 only shows a toast and does not call
                            // the view's onError.
                            if (e is HttpException && e.code()==401){
                                ToastUitl.showShort("请重新登陆")

                            }
                            else onError(e.message ?: "用户名或密码错误")
                        }
                    }
                })
    }
}
