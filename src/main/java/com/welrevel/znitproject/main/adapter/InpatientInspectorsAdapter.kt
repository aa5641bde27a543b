/*
 * Adapter that lists inpatients for an inspection task and gates row taps on the task and
 * certification state. setList replaces the data and refreshes. Each bound row gets a striped
 * background, the name, the formatted ID number, room/bed and a certification label. A tap goes to
 * mOnClick only after the caller has set taskStatus to a value other than -1, 2 or 3, and only for
 * uncertified people.
 */
package com.welrevel.znitproject.main.adapter

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.fy.quickdev.emptyadapter.SimpleEmptyAdapter
import com.jaydenxiao.common.commonutils.ToastUitl
import com.welrevel.znitproject.R
import com.welrevel.znitproject.main.getDefaultDateFormat
import com.welrevel.znitproject.main.bean.InpatientInspectors
import com.welrevel.znitproject.utils.Util

import java.text.SimpleDateFormat

class InpatientInspectorsAdapter : SimpleEmptyAdapter<InpatientInspectorsAdapter.InnerViewHolder>() {


    val mData: MutableList<InpatientInspectors> = ArrayList()
    lateinit var mOnClick: OnClick
    /**
     * Task state set by the caller; the default -1 makes every tap show an error toast instead of
     * opening the person.
     */
    var taskStatus = -1
    private val dataFormat: SimpleDateFormat = getDefaultDateFormat()

    interface OnClick {
        /**
         * 点击查看住院人员详情
         */
        fun onClick(item: InpatientInspectors, position: Int)
    }

    /**
     * 设置数据
     */
    fun setList(data: List<InpatientInspectors>) {
        mData.clear()
        // An empty input leaves the list cleared, so the list shows zero rows.
        when {
            data.isEmpty() -> {
            }
            else -> {
                mData.addAll(data)
            }
        }
        notifyDataSetChanged()
    }

    override fun getFyItemCount(): Int = mData.size

    override fun onFyCreateViewHolder(parent: ViewGroup, viewType: Int): InpatientInspectorsAdapter.InnerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_inpatient_inspectors, parent, false)
        return InnerViewHolder(view)
    }

    override fun onFyBindViewHolder(holder: InnerViewHolder, position: Int) {
        val inHospitalPerson = mData[position]
        // Even positions are white and odd ones light grey, e.g. position 3 is grey; it is set on
        // every bind because rows are recycled.
        holder.flRoot.setBackgroundColor(Color.parseColor(if (position % 2 == 0) "#FFFFFFFF" else "#DCDCDC"))
        holder.tvName.text = Util.formatNullString(inHospitalPerson.name)
        holder.tvIdcard.text = Util.formatIdCard(inHospitalPerson.idCard)
        // Shows room and bed joined by a slash, e.g. room 12 and bed 3 give "12/3".
        holder.tvInHospitalInfo.text = "${inHospitalPerson.roomNo}/${inHospitalPerson.bedNo}"
        // "0" means not certified and "1" certified; any other code is shown raw after the
        // unknown-code prefix.
        holder.tvState.text = when (inHospitalPerson.auditStatus) {
            "0" -> {
                "未认证"
            }
            "1" -> {
                "已认证"
            }
            else -> {
                "未知码:${inHospitalPerson.auditStatus}"
            }
        }

        if (this::mOnClick.isInitialized) {
            holder.flRoot.setOnClickListener {
                // The task state is checked first. Only when it is none of -1, 2 or 3 does the
                // person's status matter: "0" opens the callback, "1" shows a toast, and any other
                // value does nothing.
                if (taskStatus == -1) {
                    ToastUitl.showShort("未知错误码"+taskStatus)
                } else if (taskStatus ==2) {
                    ToastUitl.showShort("已超期")
                } else if (taskStatus ==3) {
                    ToastUitl.showShort("已结束")
                }else{
                    when (inHospitalPerson.auditStatus) {
                        "0" -> {
                            mOnClick.onClick(inHospitalPerson, position)
                        }
                        "1" -> ToastUitl.showShort("已完成认证")
                    }
                }
            }
        }
    }

    inner class InnerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The whole row is the tap target and carries the striped background.
         */
        val flRoot: LinearLayout = itemView.findViewById(R.id.flRoot)
        val tvName: TextView = itemView.findViewById(R.id.tvName)
        val tvIdcard: TextView = itemView.findViewById(R.id.tvIdcard)
        val tvInHospitalInfo: TextView = itemView.findViewById(R.id.tvInHospitalInfo)
        val tvState: TextView = itemView.findViewById(R.id.tvState)
    }
}
