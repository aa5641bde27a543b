/*
 * Lists stored identify records and uploads the whole list on request, following the same flow as
 * the diagnosis fragment. The presenter is created with this fragment as its view, loads the
 * records on first display and reports results through the view callbacks. The fragment owns the
 * record list and hands that same instance to the adapter, so updates change the list in place and
 * then notify the adapter.
 */
package com.welrevel.znitproject.main.fragment

import android.support.v7.widget.LinearLayoutManager

import com.fy.asyncbus.sendFyMessage
import com.jaydenxiao.common.commonutils.ToastUitl
import com.welrevel.znitproject.R
import com.welrevel.znitproject.base.fragment.MvpBaseFragment
import com.welrevel.znitproject.main.activity.MainActivity
import com.welrevel.znitproject.main.adapter.IdentifyRecordAdapter
import com.welrevel.znitproject.main.bean.IdentifyRecord
import com.welrevel.znitproject.main.presenter.IdentifyRecordPresenter
import com.welrevel.znitproject.main.view.IdentifyRecordView
import com.welrevel.znitproject.widget.CommonAlertDialog
import kotlinx.android.synthetic.main.fragmnet_identify_record.*

class IdentifyRecordFragment : MvpBaseFragment<IdentifyRecordView, IdentifyRecordPresenter>(), IdentifyRecordView {
    private val mPresenter = IdentifyRecordPresenter(this)
    private val layoutId = R.layout.fragmnet_identify_record
    private val mRecordList = mutableListOf<IdentifyRecord>()
    // Declared after mRecordList so that it receives the initialized list and not an uninitialized
    // one.
    private val mAdapter = IdentifyRecordAdapter(mRecordList)

    override fun getMPresenter(): IdentifyRecordPresenter {
        return mPresenter
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    // The adapter is bound before records are requested. The upload click does nothing until some
    // records are loaded.
    override fun onFirstLoadData() {
        super.onFirstLoadData()
        initMyViews()
        getMPresenter().getAllAuditsRecord()
        tvUpload.setOnClickListener {
            if (!mRecordList.isEmpty()) {
                getMPresenter().upLoadAllRecord(mRecordList)
            }
        }
    }


    private fun initMyViews() {
        recycleViewRecord.layoutManager = LinearLayoutManager(activity).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        recycleViewRecord.adapter = mAdapter
    }

    // Refills the shared list in place, so the adapter shows the new records once it is notified.
    override fun onLoadIdentifyRecord(data: List<IdentifyRecord>) {
        mRecordList.clear()
        mRecordList.addAll(data)
        mAdapter.notifyDataSetChanged()

    }

    override fun onUpLoadResult(isSuccess: Boolean, errorMsg: String?) {
        if (isSuccess) {
            ToastUitl.show("上传成功", 0)
            // On success the list is reloaded and message MainActivity.MESSAGE_REFRESH_ITEM_STATE is posted, the same code
            // IdentifyDiagnosisFragment sends.
            getMPresenter().getAllAuditsRecord()
            sendFyMessage(MainActivity.MESSAGE_REFRESH_ITEM_STATE)
        } else {

            // The failure dialog carries the presenter's error text. Confirming reloads the
            // records, and the cancel callback does nothing.
            CommonAlertDialog(activity).apply {
                setContent(errorMsg)
                setTitle("上传异常")

                setCancelHide()
                setMakeSureClickListener(object : CommonAlertDialog.MakeSureClickListener {
                    override fun SureClick() {
                        getMPresenter().getAllAuditsRecord()
                    }

                    override fun CancelClick() {

                    }
                })
            }.show()
        }
    }

    // Error dialog with no listener, so closing it does not reload the records.
    override fun onError(msg: String) {
        CommonAlertDialog(activity).apply {
            setContent(msg)
            setTitle("异常")
            setCancelHide()
        }.show()

    }

}
