/*
 * Shows the stored diagnosis records in a vertical list and uploads all of them on request. The
 * fragment passes itself to its presenter and asks it for the records on first load. Results come
 * back through the view callbacks: loaded records replace the shared list, an upload outcome shows
 * a toast or a dialog, and errors show a dialog. The fragment owns the list object and the adapter
 * reads that same object, so every change to it must be followed by a notify call before the rows
 * redraw.
 */
package com.welrevel.znitproject.main.fragment

import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.fy.asyncbus.sendFyMessage
import com.fy.quickdev.emptyadapter.SimpleEmptyAdapter
import com.jaydenxiao.common.commonutils.ToastUitl
import com.welrevel.znitproject.R
import com.welrevel.znitproject.base.fragment.MvpBaseFragment
import com.welrevel.znitproject.main.activity.MainActivity
import com.welrevel.znitproject.main.bean.DiagnosisRecord
import com.welrevel.znitproject.main.presenter.IdentifyDiagnosisPresenter
import com.welrevel.znitproject.main.view.IdentifyDiagnosisView
import com.welrevel.znitproject.utils.Util
import com.welrevel.znitproject.widget.CommonAlertDialog
import kotlinx.android.synthetic.main.fragmnet_diagnosis_record.*

class IdentifyDiagnosisFragment : MvpBaseFragment<IdentifyDiagnosisView, IdentifyDiagnosisPresenter>(),
    IdentifyDiagnosisView {
    private val mPresenter = IdentifyDiagnosisPresenter(this)
    private val layoutId = R.layout.fragmnet_diagnosis_record
    // This is the same instance the adapter reads. It must be declared before mAdapter, because
    // property initializers run in order and the adapter would otherwise receive an uninitialized
    // list.
    private val mRecordList = mutableListOf<DiagnosisRecord>()
    private val mAdapter =
        IdentifyDiagnosisAdapter(mRecordList)

    override fun getMPresenter(): IdentifyDiagnosisPresenter {
        return mPresenter
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    // Views are bound before the load is requested, so the result has an adapter to fill. The
    // upload click does nothing while the list is empty.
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


    // The list is cleared and refilled in place rather than replaced, because the adapter holds
    // this exact instance. An empty result leaves an empty list, which also stops the upload click
    // from doing anything.
    override fun onLoadDiagnosisRecord(data: List<DiagnosisRecord>) {
        mRecordList.clear()
        mRecordList.addAll(data)
        mAdapter.notifyDataSetChanged()
    }

    override fun onUpLoadResult(isSuccess: Boolean, errorMsg: String?) {
        if (isSuccess) {
            ToastUitl.show("上传成功", 0)
            // After a successful upload the list is reloaded, and message MainActivity.MESSAGE_REFRESH_ITEM_STATE is posted on the
            // async bus. IdentifyRecordFragment sends the same code.
            getMPresenter().getAllAuditsRecord()
            sendFyMessage(MainActivity.MESSAGE_REFRESH_ITEM_STATE)
        } else {
            // On failure the dialog shows the presenter's error text. Confirming reloads the
            // records; the cancel callback is empty.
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

    // Binds each record to one row: the formatted ID card, the name, the disease in the room
    // column, the check time split over two lines, and an alternating background.
    inner class IdentifyDiagnosisAdapter(private val recordData: MutableList<DiagnosisRecord>) :
        SimpleEmptyAdapter<IdentifyDiagnosisAdapter.InnerViewHolder>() {
        override fun onFyCreateViewHolder(parent: ViewGroup, viewType: Int): InnerViewHolder {
            return InnerViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.recycleview_item_identify_record, parent, false)
            )
        }

        override fun getFyItemCount(): Int = recordData.size

        override fun onFyBindViewHolder(holder: InnerViewHolder, position: Int) {
            val userInfo = recordData[position]
            holder.tvIdCard.text = Util.formatIdCard(userInfo.idCard)
            holder.tvIName.text = Util.formatNullString(userInfo.name)
            holder.tvRoom.text = Util.formatNullString(userInfo.disease)
            // An empty or null time goes through formatNullString. A non-empty time must be at
            // least 16 characters long: characters 5 to 10 go on the first line and 11 to 15 on
            // the second, and a shorter string makes substring throw.
            holder.tvAuditsTime.text = if (TextUtils.isEmpty(userInfo.checkTimeStr)) {
                Util.formatNullString(userInfo.checkTimeStr)
            } else {
                "${userInfo.checkTimeStr!!.substring(5, 11)}\n${userInfo.checkTimeStr!!.substring(11, 16)}"
            }
            // Even positions get the white colour resource and odd positions a fixed light grey,
            // so the stripes follow row position rather than the record.
            if (position % 2 == 0) {
                holder.itemView.setBackgroundResource(R.color.colorWhite)
            } else {
                holder.itemView.setBackgroundColor(Color.parseColor("#DCDCDC"))
            }

        }

        inner class InnerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvIdCard: TextView = itemView.findViewById(R.id.tvIdCard)
            val tvIName: TextView = itemView.findViewById(R.id.tvName)
            val tvRoom: TextView = itemView.findViewById(R.id.tvRoom)
            val tvBed: TextView = itemView.findViewById(R.id.tvBed)
            val tvAuditsTime: TextView = itemView.findViewById(R.id.tvAuditsTime)
        }
    }

    // Shows a general error dialog with the presenter's message. No listener is set, so closing it
    // does not reload anything.
    override fun onError(msg: String) {
        CommonAlertDialog(activity).apply {
            setContent(msg)
            setTitle("异常")
            setCancelHide()
        }.show()

    }

}
