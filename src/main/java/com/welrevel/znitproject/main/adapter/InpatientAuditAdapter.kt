/*
 * Adapter that lists audit sheets and lets the user start an audit from each row. setList replaces
 * the held list and refreshes, the item count is the size of that list, and each bound row shows
 * the sheet number, a status label, the start and end times and a start button. The button is
 * wired to mOnClick only if the callback was assigned before that row was bound.
 */
package com.welrevel.znitproject.main.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.fy.quickdev.emptyadapter.SimpleEmptyAdapter
import com.welrevel.znitproject.R
import com.welrevel.znitproject.main.bean.HospitalizationChecklist

class InpatientAuditAdapter : SimpleEmptyAdapter<InpatientAuditAdapter.MyHolder>() {

    /**
     * Only source of rows, filled by setList; getFyItemCount and onFyBindViewHolder both read it.
     */
    val mData: MutableList<HospitalizationChecklist> = ArrayList()
    lateinit var mOnClick: OnClick

    interface OnClick {
        /**
         * 点击开始稽核
         */
        fun onClick(item: HospitalizationChecklist, position: Int)
    }

    /**
     * 设置数据
     */
    fun setList(data: List<HospitalizationChecklist>) {
        mData.clear()
        if (!data.isEmpty()) {
            mData.addAll(data)
        }
        notifyDataSetChanged()
    }

    override fun getFyItemCount(): Int = mData.size

    override fun onFyCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_audit_sheet, parent, false)
        return MyHolder(view)
    }

    override fun onFyBindViewHolder(holder: MyHolder, position: Int) {
        // Skips binding when the position is past the list, which leaves a recycled row's old text
        // in place.
        if (mData.size > position) {
            val item = mData.get(position)
            holder.auditSheet.text = "稽核单编号:${item.taskNum}"
            val status = item.status
            // The status is converted to a number, so a null status takes the else branch and
            // shows an empty label; for example 2 shows the overdue label.
            when (status?.toInt()) {
                0 ->  holder.state.text = "已提交"
                1->   holder.state.text = "正在进行"
                2->   holder.state.text = "已超期"
                else -> holder.state.text = ""
            }
            holder.startTime.text = "开始时间：${item.startTime}"
            holder.endTime.text = "结束时间：${item.endTime}"
            holder.startTheAudit.text  = "开始稽核"
            // Checking isInitialized avoids a lateinit access error; rows bound before the
            // callback is set get no click listener until they are bound again.
            if (this::mOnClick.isInitialized) {
                holder.startTheAudit.setOnClickListener {
                    // Passes the item and position captured at bind time.
                    mOnClick.onClick(item, position)
                }
            }
        }
    }

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val auditSheet: TextView = itemView.findViewById(R.id.auditSheet)
        val startTheAudit: TextView = itemView.findViewById(R.id.startTheAudit)
        val state: TextView = itemView.findViewById(R.id.state)
        val startTime: TextView = itemView.findViewById(R.id.startTime)
        val endTime: TextView = itemView.findViewById(R.id.endTime)
    }
}
