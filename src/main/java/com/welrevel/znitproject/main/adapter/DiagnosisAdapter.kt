/*
 * Lists people under diagnosis from the list given at construction. Binding fills the name, ID
 * card, disease, deadline time, a state label and the audit time, and alternates the row shading.
 * A tap passes the row's person to onItemClick. The holder registers its listener once and
 * resolves the item by adapterPosition at tap time.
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
import com.welrevel.znitproject.main.bean.InDiagnosisPerson
import com.welrevel.znitproject.utils.Util

class DiagnosisAdapter(private val mData: List<InDiagnosisPerson>, private val onItemClick: (InDiagnosisPerson) -> Unit) : SimpleEmptyAdapter<DiagnosisAdapter.InnerViewHolder>() {
    override fun getFyItemCount(): Int {
        return mData.size
    }

    override fun onFyCreateViewHolder(parent: ViewGroup, viewType: Int): InnerViewHolder {
        return InnerViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.recycleview_item_task_diagnosis, parent, false)
        )
    }

    /**
     * One formatter is created per adapter and reused for every bind, rather than one per row.
     */
    private val dataFormat = getDefaultDateFormat()
    override fun onFyBindViewHolder(holder: InnerViewHolder, position: Int) {
        val person = mData[position]

        holder.flRoot.setBackgroundColor(
            Color.parseColor(
                if (position % 2 == 0)
                    "#FFFFFFFF"
                else
                    "#DCDCDC"
            )
        )
        holder.tvName.text = Util.formatNullString(person.name)
        holder.tvIdcard.text = Util.formatIdCard(person.idCard)
        holder.tvInHospitalInfo.text = Util.formatNullString(person.disease)
        // A null or empty deadline goes through formatNullString. Otherwise only characters 11 to
        // 15 are kept, so a value laid out as yyyy-MM-dd HH:mm:ss is shown as HH:mm.
        holder.tvEndTime.text = if (TextUtils.isEmpty(person.deadLine)) {
            Util.formatNullString(person.deadLine)
        } else {
            person.deadLine!!.substring(11, 16)
        }
        // Maps the state code to a label: 1 is pending audit, 2 finger vein, 3 face and 4 manual.
        // Any other code is shown with its number, so 7 becomes 未知码:7.
        holder.tvState.text = when (person.state) {
            1 -> "待稽核"
            2 -> "指静脉"
            3 -> "人脸"
            4 -> "人工"
            else -> "未知码:${person.state}"
        }

        // A jiheTime of 0 counts as no audit time and shows blank. Otherwise the formatted text is
        // cut to characters 11 to 15, the same slice taken from the deadline.
        val timeStr = if (person.jiheTime == 0L) ""
        else dataFormat.format(person.jiheTime).substring(11, 16)
        holder.tvTime.text = timeStr
    }

    inner class InnerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener {
                // A tap on a holder with no adapter position is dropped before mData is indexed.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                mData[adapterPosition].let(onItemClick)
            }
        }

        val flRoot: FrameLayout = itemView.findViewById(R.id.flRoot)
        val tvName: TextView = itemView.findViewById(R.id.tvName)
        val tvIdcard: TextView = itemView.findViewById(R.id.tvIdcard)
        val tvEndTime: TextView = itemView.findViewById(R.id.tvEndTime)
        val tvInHospitalInfo: TextView = itemView.findViewById(R.id.tvInHospitalInfo)
        val tvState: TextView = itemView.findViewById(R.id.tvState)
        val tvTime: TextView = itemView.findViewById(R.id.tvTime)
    }
}
