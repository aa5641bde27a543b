/*
 * Displays recognition records read-only: ID card, name, room, bed, and check time split into date
 * and time lines. Rows alternate between the colorWhite resource and gray, and no click handling
 * is set.
 */
package com.welrevel.znitproject.main.adapter

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.fy.quickdev.emptyadapter.SimpleEmptyAdapter
import com.welrevel.znitproject.R
import com.welrevel.znitproject.main.bean.IdentifyRecord
import com.welrevel.znitproject.utils.Util

/**
 * 识别记录的适配器
 */
class IdentifyRecordAdapter(private val recordData: List<IdentifyRecord>) : SimpleEmptyAdapter<IdentifyRecordAdapter.InnerViewHolder>() {
    override fun getFyItemCount(): Int {
        return recordData.size
    }

    override fun onFyBindViewHolder(holder: InnerViewHolder, position: Int) {
        val record = recordData[position]
        holder.tvIdCard.text = Util.formatIdCard(record.idCard)
        holder.tvIName.text = Util.formatNullString(record.name)
        holder.tvRoom.text = Util.formatNullString(record.room)
        holder.tvBed.text = Util.formatNullString(record.bed)
        // 日期与时间分两行显示
        holder.tvAuditsTime.text = if (TextUtils.isEmpty(record.checkTimeStr)) Util.formatNullString(record.checkTimeStr) else StringBuilder().append(record.checkTimeStr!!.substring(5,11)).append("\n").append(record.checkTimeStr!!.substring(11,16)).toString()
        // Both branches set a background, so recycled rows never keep the other color.
        if (position%2==0){
            holder.itemView.setBackgroundResource(R.color.colorWhite)
        }else{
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

    /**
     * Inflates with attachToRoot false, so the row receives the parent's layout params while
     * RecyclerView adds the view itself.
     */
    override fun onFyCreateViewHolder(parent: ViewGroup, viewType: Int): InnerViewHolder = InnerViewHolder(LayoutInflater.from(
                parent.context
        ).inflate(R.layout.recycleview_item_identify_record, parent, false))
}
