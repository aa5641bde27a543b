/*
 * Adds an agent either to the local LitePal store or to the server, depending on connectivity, and
 * reports the outcome to an AddAgentView. When the network is unavailable, the agent is saved
 * locally with add set to "true", and the matching Inspectors row gets its agents field rewritten
 * as JSON of every local Agent with the same autPersonId. Otherwise a JSON body is posted through
 * the Retrofit Service and the reply is handled on the main thread, where code 0 counts as
 * success. In both paths the view receives the Agent object built at the start of addAgent.
 */
package com.welrevel.znitproject.main.presenter

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.example.basekt.base.network.RetrofitUtils
import com.example.basekt.base.network.Service
import com.fy.quickdev.mvp.MvpBasePresenter
import com.jaydenxiao.common.commonutils.ToastUitl
import com.welrevel.znitproject.App
import com.welrevel.znitproject.main.bean.Agent
import com.welrevel.znitproject.main.bean.Inspectors
import com.welrevel.znitproject.main.view.AddAgentView
import com.welrevel.znitproject.utils.IdcardUtils
import com.welrevel.znitproject.utils.Util
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody
import org.litepal.LitePal
import retrofit2.HttpException

class AddAgentPresenter(mVIew: AddAgentView) : MvpBasePresenter<AddAgentView>(mVIew) {
    /**
     * Built on first use from the RetrofitUtils singleton, so the offline branch of addAgent never
     * creates it.
     */
    private val myService: Service by lazy { RetrofitUtils.getInstance().service }
    /**
     * The Agent is filled in before either path is chosen, and this same instance is what
     * succeed() receives, even online, where nothing from the server's reply is copied into it.
     */
    fun addAgent(autPersonId: String, createBy: String, idCard: String, name: String) {
        val agent = Agent()
        agent.autPersonId = autPersonId
        agent.createBy = createBy
        agent.idCard = idCard
        agent.name = name
        agent.faceStatus = "0"
        agent.veinStatus = "0"
        agent.add = "true"
        if (Util.isNetworkUnavailable(App.getAppContext())) {
            agent.save()
            //更新本地inspectors工单的agents字段
            val list =
                LitePal.where("autPersonId = ?", autPersonId).find(
                    Inspectors::class.java
                )
            // The view is told of success only when an Inspectors row exists for this autPersonId;
            // with none, the agent stays saved locally and the view gets no callback.
            if (list.isNotEmpty()) {
                val list1 =
                    LitePal.where("autPersonId = ?", autPersonId).find(
                        Agent::class.java
                    )
                // Querying again after save() makes the serialised list include the new agent, and
                // updateAll writes the field to every Inspectors row matching autPersonId, not
                // only list[0].
                list[0].agents = JSON.toJSONString(list1)
                list[0].updateAll("autPersonId = ?", autPersonId)
                mView?.succeed(agent)
            }
        } else {
            // The online body also carries fingerprintStatus and a sex code, and the offline Agent
            // sets neither.
            val jsonObject = JSONObject()
            jsonObject["autPersonId"] = autPersonId
            jsonObject["createBy"] = createBy
            jsonObject["idCard"] = idCard
            jsonObject["name"] = name
            jsonObject["faceStatus"] = "0"
            jsonObject["fingerprintStatus"] = "0"
            jsonObject["veinStatus"] = "0"
            // Maps the result of IdcardUtils onto the sex value sent: "1" gives "0", "2" gives
            // "1", and any other result gives "2".
            val gender = IdcardUtils.getGenderByIdCard(idCard)
            if (gender == "1") {
                jsonObject["sex"] = "0"
            } else if (gender == "2") {
                jsonObject["sex"] = "1"
            } else {
                jsonObject["sex"] = "2"
            }
            val requestBody: RequestBody = RequestBody.create(
                MediaType.parse("application/json; charset=UTF-8"),
                jsonObject.toJSONString()
            )
            myService.addAgent(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<JSONObject> {
                    override fun onSuccess(t: JSONObject) {
                        mView?.onStopLoading()
                        // Any code other than 0 shows the server's msg, or a fixed fallback text
                        // when msg is absent.
                        if (t.getIntValue("code") == 0) {
                            mView?.succeed(agent)
                        } else {
                            mView?.onError(t.getString("msg") ?: "代理人添加错误")
                        }
                    }

                    override fun onError(e: Throwable) {
                        mView?.onStopLoading()
                        // A 401 HTTP error gives a re-login toast. Other errors go to the
                        // view.
                        if (e is HttpException) {
                            if (e.code() == 401) {
                                ToastUitl.showShort("请重新登陆")
                            } else {
                                mView?.onError(e.message ?: "查询待鉴定的工伤人员列表失败")
                            }
                        } else {
                            mView?.onError(e.message ?: "查询待鉴定的工伤人员列表失败")
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                })

        }
    }
}
