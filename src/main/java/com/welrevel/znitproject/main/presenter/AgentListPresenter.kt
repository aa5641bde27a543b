/*
 * Serves an agent list screen by uploading certification records and loading each agent's finger
 * vein templates and face images. Each method first checks Util.isNetworkUnavailable; getVein and
 * getFace then read LitePal rows by idCard when offline and call the server when online, while
 * addCertificationDetails does nothing offline. Database and network work runs on the io
 * scheduler, and results come back on the Android main thread, where the view is told to stop
 * loading and is then given the data or an error. getVein and getFace need an attached view
 * because they call onStartLoading through mView!!, whereas every callback checks for a detached
 * view.
 */
package com.welrevel.znitproject.main.presenter

import com.alibaba.fastjson.JSONObject
import com.example.basekt.base.network.RetrofitUtils
import com.example.basekt.base.network.Service
import com.fy.quickdev.mvp.MvpBasePresenter
import com.jaydenxiao.common.baseapp.BaseApplication
import com.jaydenxiao.common.commonutils.TimeUtil
import com.jaydenxiao.common.commonutils.ToastUitl
import com.welrevel.znitproject.App
import com.welrevel.znitproject.main.bean.Agent
import com.welrevel.znitproject.main.bean.CertificationDetails
import com.welrevel.znitproject.main.bean.Face
import com.welrevel.znitproject.main.bean.Vein
import com.welrevel.znitproject.main.view.AgentListView
import com.welrevel.znitproject.utils.Util
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody
import org.litepal.LitePal
import retrofit2.HttpException

class AgentListPresenter(mVIew: AgentListView) : MvpBasePresenter<AgentListView>(mVIew) {
    /**
     * Built lazily from the RetrofitUtils singleton; none of the offline branches touch it.
     */
    private val myService: Service by lazy { RetrofitUtils.getInstance().service }

    /**
     * Posts one CertificationDetails record to the server, and any local row is removed only after
     * a code 0 reply, so an offline call, a failed request or a non-zero code leaves local rows in
     * place.
     */
    fun addCertificationDetails(certificationDetails: CertificationDetails) {
        if (!Util.isNetworkUnavailable(App.getAppContext())) {
            val jsonObject = JSONObject()
            // agentId, imgPath, remarks and visitNo are put only when non-null, so the JSON leaves
            // them out instead of sending null; the other fields are copied as they are.
            certificationDetails.agentId?.let { jsonObject.put("agentId", it) }
            jsonObject["autPersonId"] = certificationDetails.autPersonId
            jsonObject["bioType"] = certificationDetails.bioType
            jsonObject["deptId"] = certificationDetails.deptId
            jsonObject["idCard"] = certificationDetails.idCard
            // identifyTime is the moment of upload, formatted with dateFormatYMDHMS, not a time
            // taken from the record.
            jsonObject["identifyTime"] = TimeUtil.getCurrentDate(TimeUtil.dateFormatYMDHMS)
            certificationDetails.imgPath?.let { jsonObject.put("imgPath", it) }
            jsonObject["name"] = certificationDetails.name
            certificationDetails.remarks?.let { jsonObject.put("remarks", it) }
            jsonObject["result"] = certificationDetails.result
            jsonObject["taskId"] = certificationDetails.taskId
            jsonObject["userId"] = certificationDetails.userId
            certificationDetails.visitNo?.let { jsonObject.put("visitNo", it) }
            val requestBody: RequestBody = RequestBody.create(
                MediaType.parse("application/json; charset=UTF-8"),
                jsonObject.toJSONString()
            )
            myService.certificationDetailsAdd(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<JSONObject> {
                    // Here onStopLoading runs after the result is handled, and if the view has
                    // detached nothing happens at all, not even the local delete.
                    override fun onSuccess(jsonObject: JSONObject) {
                        val view = mView
                        if (view != null) {
                            if (jsonObject.getIntValue("code") == 0) {
                                // Once the server returns code 0, this removes the local
                                // CertificationDetails row of this idCard and type, the uploaded one.
                                LitePal.deleteAll(CertificationDetails::class.java, "idCard = ? and certificationType = ?", certificationDetails.idCard, certificationDetails.certificationType);
                            } else {
                                // A non-zero code keeps the local row and reports the server's
                                // msg, or a fixed fallback text when msg is absent.
                                view.onError(jsonObject.getString("msg") ?: "代理人添加错误");
                            }
                            view.onStopLoading();
                        }
                    }

                    override fun onError(e: Throwable) {
                        val view = mView
                        if (view != null) {
                            view.onStopLoading()
                            // A 401 HTTP error gives a re-login toast. Other errors reach the
                            // view, with an empty message if the exception has none.
                            if (e is HttpException) {
                                if (e.code() == 401) {
                                    ToastUitl.showShort("请重新登陆")
                                } else {
                                    view.onError(e.message ?: "")
                                }
                            } else {
                                view.onError(e.message ?: "")
                            }
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                })

        }
    }

    /**
     * Loads the vein templates for one agent and passes them to getVeinTemplates together with
     * that same Agent; the loading message is shown first, so this throws at once if no view is
     * attached.
     */
    fun getVein(item: Agent) {
        mView!!.onStartLoading("正在查询信息")
        if (Util.isNetworkUnavailable(BaseApplication.getAppContext())) {
            // Offline, Single.create runs the LitePal query on the io thread and emits every local
            // Vein row with this idCard; no matches still reach onSuccess as an empty list.
            Single.create<List<Vein>> { emitter ->
                emitter.onSuccess(
                    LitePal
                        .where("idCard = ?", item.idCard)
                        .find(Vein::class.java)
                )
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<List<Vein>> {
                    override fun onSuccess(t: List<Vein>) {
                        mView?.onStopLoading()
                        // toMutableList hands the view its own copy of the rows returned by
                        // LitePal.
                        mView?.getVeinTemplates(t.toMutableList(), item)
                    }

                    // In the offline branch, an exception thrown inside Single.create arrives here
                    // as a non-HTTP error and is shown with its message or a fixed fallback text.
                    override fun onError(e: Throwable) {
                        mView?.onStopLoading()
                        if (e is HttpException) {
                            if (e.code() == 401) {
                                ToastUitl.showShort("请重新登陆")
                            }
                        } else {
                            mView?.onError(e.message ?: "查询待鉴定的工伤人员列表失败")
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                })
        } else {
            // A null idCard is sent as an empty string, so the request is still made.
            myService.getVein(item.idCard ?: "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<JSONObject> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onSuccess(t: JSONObject) {
                        mView?.onStopLoading()
                        if (t.getIntValue("code") == 0) {
                            // fastjson maps the data array to Vein objects; a missing array yields
                            // an empty list, so the view is still called, with no templates.
                            val data = t.getJSONArray("data")?.toJavaList(Vein::class.java) ?: mutableListOf()
                            mView?.getVeinTemplates(data, item)
                        } else {
                            mView?.onError(t.getString("msg") ?: "指静脉信息查询失败")
                        }
                    }

                    override fun onError(e: Throwable) {
                        mView?.onStopLoading()
                        if (e is HttpException) {
                            if (e.code() == 401) {
                                ToastUitl.showShort("请重新登陆")
                            } else {
                                mView?.onError(e.message ?: "指静脉信息查询失败")
                            }
                        } else {
                            mView?.onError(e.message ?: "指静脉信息查询失败")
                        }
                    }

                })
        }
    }

    /**
     * Follows the same steps as getVein, with Face rows and getFaceImg: a LitePal lookup by idCard
     * offline, a code 0 check online, and the same Agent passed back with the results.
     */
    fun getFace(item: Agent) {
        mView!!.onStartLoading("正在查询信息")
        if (Util.isNetworkUnavailable(BaseApplication.getAppContext())) {
            Single.create<List<Face>> { emitter ->
                emitter.onSuccess(
                    LitePal
                        .where("idCard = ?", item.idCard)
                        .find(Face::class.java)
                )
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<List<Face>> {
                    override fun onSuccess(t: List<Face>) {
                        mView?.onStopLoading()
                        // toMutableList gives the view its own copy of the Face rows from LitePal;
                        // an agent with no stored faces yields an empty list here.
                        mView?.getFaceImg(t.toMutableList(), item)
                    }

                    override fun onError(e: Throwable) {
                        mView?.onStopLoading()
                        if (e is HttpException) {
                            if (e.code() == 401) {
                                ToastUitl.showShort("请重新登陆")
                            }
                        } else {
                            mView?.onError(e.message ?: "查询待鉴定的工伤人员列表失败")
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                })
        } else {
            // For example, an agent whose idCard is null requests getFace(""), and a code 0 reply
            // without data reaches the view as getFaceImg with an empty list and that agent.
            myService.getFace(item.idCard ?: "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<JSONObject> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onSuccess(t: JSONObject) {
                        mView?.onStopLoading()
                        if (t.getIntValue("code") == 0) {
                            // A missing data array becomes an empty list, so getFaceImg is still
                            // called.
                            val data = t.getJSONArray("data")?.toJavaList(Face::class.java) ?: mutableListOf()
                            mView?.getFaceImg(data, item)
                        } else {
                            mView?.onError(t.getString("msg") ?: "指静脉信息查询失败")
                        }
                    }

                    override fun onError(e: Throwable) {
                        mView?.onStopLoading()
                        // A 401 shows only the re-login toast and no view error; any other HTTP or
                        // non-HTTP failure reaches the view with its message or a fixed fallback
                        // text.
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

                })
        }
    }
}
