/*
 * Loads the operator's office and permissions through WebServiceModel, and reads pending diagnosis
 * and audit data through LitePalModel, delivering each result to MainView. Each method wraps a
 * blocking call in Single.create, runs it on the io scheduler and observes on the main thread.
 * Only getAllOperList shows and hides a loading indicator. The two local queries report straight
 * to the view. An HttpException with code 401 shows a re-login toast instead of a view error.
 */
package com.welrevel.znitproject.main.presenter

import com.fy.quickdev.mvp.MvpBasePresenter
import com.jaydenxiao.common.commonutils.ToastUitl
import com.welrevel.znitproject.main.bean.DiagnosisRecord
import com.welrevel.znitproject.main.bean.HospitalUser
import com.welrevel.znitproject.main.bean.IdentifyRecord
import com.welrevel.znitproject.main.bean.InDiagnosisPerson
import com.welrevel.znitproject.main.bean.InHospitalPerson
import com.welrevel.znitproject.main.view.MainView
import com.welrevel.znitproject.model.LitePalModel
import com.welrevel.znitproject.model.WebServiceModel
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

class MainPresenter(mView: MainView) : MvpBasePresenter<MainView>(mView) {
    /**
     * getUserOffice runs synchronously inside Single.create on an io thread. A null data field
     * becomes an error that carries errorMsg, so the view receives that text through onError.
     */
    fun getAllOperList(initLoginName : String){
        mView?.onStartLoading("正在加载……")
        Single.create<HospitalUser>{
            val usrOffice = WebServiceModel.getUserOffice(initLoginName)
            if (usrOffice.data == null){
                // If errorMsg is null, e.message is null too, and onError falls back to the fixed
                // message.
                it.onError(Throwable(usrOffice.errorMsg))
            }else{
                it.onSuccess(usrOffice.data!!)
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<HospitalUser>{
                override fun onSuccess(t: HospitalUser) {
                    mView?.let {
                        it.onStopLoading()
                        // officeId and operList go through !!, so the view receives them as
                        // non-null. hospitalId and the two permission flags are passed as they
                        // come.
                        it.onGetLoginUserInfoSuccess(
                            t.officeId!!,
                            t.hospitalId,
                            t.isCanPendingAudits,
                            t.operList!!,
                            t.isCanDiagnosisAudits
                        )
                    }
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onError(e: Throwable) {
                    mView?.let {
                        it.onStopLoading()
                        // A 401 asks the user to log in again. Every other error reaches
                        // view.onError.
                        if (e is HttpException){
                            if (e.code() == 401){
                                ToastUitl.showShort("请重新登陆")
                            }else{
                                // For a non-401 HttpException, e.message is the HTTP status text
                                // that Retrofit builds, for example "HTTP 500 ..."; the fallback
                                // is used only when it is null.
                                it.onError(e.message ?: "获取操作员机构及权限信息失败")
                            }
                        }else{
                            it.onError(e.message ?: "获取操作员机构及权限信息失败")
                        }
                    }
                }

            })
    }

    /**
     * Reads getAllDiagnosis(null) and getAllDiagnosisRecord in a single io task, so both lists
     * reach onHasDiagnosis together as one Pair.
     */
    fun getUnCheckDiagnosis(){
        Single.create<Pair<List<InDiagnosisPerson>,List<DiagnosisRecord>>>{
            val first = LitePalModel.getAllDiagnosis(null)
            val second = LitePalModel.getAllDiagnosisRecord()
            it.onSuccess(first to second)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<Pair<List<InDiagnosisPerson>,List<DiagnosisRecord>>>{
                override fun onSuccess(t: Pair<List<InDiagnosisPerson>, List<DiagnosisRecord>>) {
                    // Pair.first holds the diagnosis persons and second holds the records, in the
                    // order they were built with "to" above.
                    mView?.onHasDiagnosis(t.first,t.second)
                }
                override fun onSubscribe(d: Disposable) {
                }
                override fun onError(e: Throwable) {
                   // No loading indicator was started for this query, so the error path has none
                   // to stop. A 401 toasts even when mView is null.
                   if (e is HttpException && e.code() == 401){
                       ToastUitl.showShort("请重新登陆")
                   }else{
                       mView?.let { mView ->
                           val message = e.message ?: "查询失败"
                           mView.onError(message)
                       }
                   }
                }
            })
    }

    /**
     * Mirrors getUnCheckDiagnosis for audits: getAllAudits(null) and getAllIdentifyRecord are read
     * together and delivered as one Pair.
     */
    fun getUnCheckAudits(){
        Single.create<Pair<List<InHospitalPerson>,List<IdentifyRecord>>>{
            val first = LitePalModel.getAllAudits(null)
            val second = LitePalModel.getAllIdentifyRecord()
            it.onSuccess(first to second)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<Pair<List<InHospitalPerson>,List<IdentifyRecord>>>{
                override fun onSuccess(t: Pair<List<InHospitalPerson>, List<IdentifyRecord>>) {
                    // onHasAudits receives the in-hospital persons first and the identify records
                    // second.
                    mView?.onHasAudits(t.first,t.second)
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onError(e: Throwable) {
                    // Any error other than a 401 HttpException, including one thrown by the local
                    // queries, reaches onError with its message or the fixed fallback.
                    if (e is HttpException && e.code() == 401){
                        ToastUitl.showShort("请重新登陆")
                    }else{
                        mView?.let { mView ->
                            val message = e.message ?: "查询失败"
                            mView.onError(message)
                        }
                    }
                }

            })
    }

}
