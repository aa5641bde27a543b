/*
 * Feeds a list of InHospitalPerson records into RecyclerView rows through the SimpleEmptyAdapter
 * hooks for count, creation and binding, and passes tapped rows back through onItemClick. Each
 * bind fills one row with a striped background, name, formatted id card, room/bed, deadline time,
 * a state label and the audit time. The adapter keeps the given list and reads it at bind time and
 * again at tap time.
 */
package com.welrevel.znitproject.main.adapter

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.fy.quickdev.emptyadapter.SimpleEmptyAdapter
import com.welrevel.znitproject.R
import com.welrevel.znitproject.main.getDefaultDateFormat
import com.welrevel.znitproject.main.bean.InHospitalPerson
import com.welrevel.znitproject.utils.Util

import java.text.SimpleDateFormat

class TaskAuditsAdapter(private val mData: List<InHospitalPerson>, private val onItemClick: ((InHospitalPerson) -> Unit)) : SimpleEmptyAdapter<TaskAuditsAdapter.InnerViewHolder>() {
    /**
     * Created once per adapter and reused for every bind, so each row uses the same pattern from
     * getDefaultDateFormat.
     */
    private val dataFormat: SimpleDateFormat = getDefaultDateFormat()
    override fun getFyItemCount(): Int = mData.size
    override fun onFyCreateViewHolder(parent: ViewGroup, viewType: Int): InnerViewHolder = InnerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.recycleview_item_task_audits, parent, false))
    override fun onFyBindViewHolder(holder: InnerViewHolder, position: Int) {
        val mItemBean = mData[position]
        // Rows are striped by position parity: position 0 is white, 1 is light grey, 2 is white
        // again.
        val itemBgColor = if (position % 2 == 0) "#FFFFFFFF" else "#FFDCDCDC"
        holder.flRoot.setBackgroundColor(Color.parseColor(itemBgColor))
        holder.tvName.text = Util.formatNullString(mItemBean.name)
        holder.tvIdcard.text = Util.formatIdCard(mItemBean.idCard)
        holder.tvInHospitalInfo.text = "${mItemBean.roomNo}/${mItemBean.bedNo}"
        // only the HH:mm part of the deadline is shown
        val endTime: String = if (TextUtils.isEmpty(mItemBean.deadLine)) Util.formatNullString(mItemBean.deadLine) else mItemBean.deadLine!!.substring(11, 16)
        // When deadLine is empty, the text comes from Util.formatNullString. Otherwise it is
        // characters 11 to 15 of deadLine, so a non-empty deadLine must be at least 16 characters
        // long.
        holder.tvEndTime.text = endTime
        // State codes 1 to 4 get fixed labels. Any other value shows the raw code after a prefix,
        // so state 7 becomes "未知码:7".
        holder.tvState.text = when (mItemBean.state) {
            1 -> "待稽核"
            2 -> "指静脉"
            3 -> "人脸"
            4 -> "人工"
            else -> "未知码:" + mItemBean.state
        }
        // A jiheTime whose text form is "0" shows blank. Any other value is formatted and cut to
        // characters 11 to 15, which relies on the default pattern putting the time at that
        // offset.
        val jiheTime = if (mItemBean.jiheTime.toString() == "0") "" else dataFormat.format(mItemBean.jiheTime).substring(11, 16)
        holder.tvTime.text = jiheTime
    }

    /**
     * Inner, so the click handler can read mData and onItemClick. The views are looked up once per
     * holder and reused on every rebind.
     */
    inner class InnerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val flRoot: FrameLayout = itemView.findViewById(R.id.flRoot)
        val tvName: TextView = itemView.findViewById(R.id.tvName)
        val tvIdcard: TextView = itemView.findViewById(R.id.tvIdcard)
        val tvEndTime: TextView = itemView.findViewById(R.id.tvEndTime)
        val tvInHospitalInfo: TextView = itemView.findViewById(R.id.tvInHospitalInfo)
        val tvState: TextView = itemView.findViewById(R.id.tvState)
        val tvTime: TextView = itemView.findViewById(R.id.tvTime)

        init {
            // adapterPosition is NO_POSITION while the item is pending removal or layout, so those
            // taps are dropped. Otherwise the item is read from mData at tap time.
            itemView.setOnClickListener { if (adapterPosition != RecyclerView.NO_POSITION) onItemClick(mData[adapterPosition]) }
        }
    }
}
