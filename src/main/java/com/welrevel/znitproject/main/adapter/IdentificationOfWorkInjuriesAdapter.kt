/*
 * Binds work-injury appraisal audit sheets into rows showing batch number, status text,
 * examination and appraisal times, and an action button. setList replaces the adapter's own list
 * and refreshes the view. isDoctor chooses the button label and mOnClick receives button taps;
 * both are read only during binding, so changing them affects rows only when those rows are next
 * bound.
 */
package com.welrevel.znitproject.main.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.fy.quickdev.emptyadapter.SimpleEmptyAdapter
import com.welrevel.znitproject.R
import com.welrevel.znitproject.main.bean.DoctorSWorkRelatedInjuryAppraisalAudit

import java.util.ArrayList

/**
 * 工伤鉴定审核单的适配器
 */

class IdentificationOfWorkInjuriesAdapter : SimpleEmptyAdapter<IdentificationOfWorkInjuriesAdapter.MyHolder>() {

    /**
     * The adapter owns this list. setList copies items into it, so later changes to the caller's
     * list do not appear until setList is called again.
     */
    val mData: MutableList<DoctorSWorkRelatedInjuryAppraisalAudit> = ArrayList()

    /**
     * Left unset, buttons get no listener, because binding checks isInitialized before using it.
     */
    lateinit var mOnClick: OnClick

    var isDoctor = true

    /**
     * Clears the current contents, copies in the new items and refreshes everything. Passing an
     * empty list leaves the adapter empty but still notifies the view.
     */
    fun setList(data: List<DoctorSWorkRelatedInjuryAppraisalAudit>) {
        this.mData.clear()
        if (data.isNotEmpty()) this.mData.addAll(data)
        this.notifyDataSetChanged()
    }


    /**
     * Looks up the row's five TextViews once, when the row layout is inflated, so binding does not
     * repeat findViewById.
     */
    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val auditSheet: TextView
        val state: TextView
        val startTime: TextView
        val endTime: TextView
        val startTheAudit: TextView

        init {
            auditSheet = itemView.findViewById(R.id.auditSheet)
            state = itemView.findViewById(R.id.state)
            startTime = itemView.findViewById(R.id.startTime)
            endTime = itemView.findViewById(R.id.endTime)
            startTheAudit = itemView.findViewById(R.id.startTheAudit)
        }
    }

    override fun getFyItemCount(): Int {
        return mData.size
    }

    override fun onFyCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        return MyHolder(
            LayoutInflater.from(
                parent.context
                ).inflate(R.layout.item_audit_sheet, parent, false)
        )
    }

    override fun onFyBindViewHolder(holder: MyHolder, position: Int) {
        // If position is beyond the list, nothing is bound and the row keeps its previous
        // contents.
        if (mData.size > position) {
            val item = mData[position]
            holder.auditSheet.text = "体检批次:${item.taskNum}"
            // A null status falls into the else branch. For example, status 1 shows "正在进行", and
            // any value other than 0, 1 or 2 shows empty text.
            when (item.status?.toInt()) {
                0 -> {
                    holder.state.text = "已提交"
                }
                1 -> {
                    holder.state.text = "正在进行"
                }
                2 -> {
                    holder.state.text = "已超期"
                }
                else -> {
                    holder.state.text = ""
                }
            }
            holder.startTime.text = "体检时间：${item.startTime}"
            // When endTime is null or blank, only the label is shown, so no "null" text appears
            // after it.
            if (item.endTime.isNullOrBlank()) {
                holder.endTime.text = "鉴定时间："
            } else {
                holder.endTime.text = "鉴定时间：${item.endTime}"
            }
            if (isDoctor) {
                holder.startTheAudit.text = "开始鉴定"
            } else {
                holder.startTheAudit.text = "开始签到"
            }

            // The listener is replaced on every bind. It passes the item and position captured at
            // bind time.
            if (this::mOnClick.isInitialized) {
                holder.startTheAudit.setOnClickListener {
                    mOnClick.onClick(item, position)
                }
            }
        }
    }


    /**
     * Callback used by the start-audit button in each row.
     */
    interface OnClick {
        fun onClick(item: DoctorSWorkRelatedInjuryAppraisalAudit,position: Int)
    }
}
