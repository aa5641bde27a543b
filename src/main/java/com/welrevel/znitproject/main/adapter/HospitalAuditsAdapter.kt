/*
 * Shows a list of Auditor records as rows in a RecyclerView through SimpleEmptyAdapter's
 * getFy/onFy hooks, filling name, ID card, bed number and check time through Util formatters. Rows
 * alternate white and gray, and a tap on a row passes that row's Auditor to the onItemClick
 * lambda.
 */
package com.welrevel.znitproject.main.adapter

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.fy.quickdev.emptyadapter.SimpleEmptyAdapter
import com.welrevel.znitproject.R
import com.welrevel.znitproject.main.bean.Auditor
import com.welrevel.znitproject.utils.Util

/**
 * 住院审核人员的适配器
 */
class HospitalAuditsAdapter (private val mData: List<Auditor>, private val onItemClick: (Auditor) -> Unit):SimpleEmptyAdapter<HospitalAuditsAdapter.InnerViewHolder>() {
    /**
     * The click listener is attached once, when the holder is created. It reads adapterPosition at
     * tap time, so it reports the item currently bound to this recycled row.
     */
    inner class InnerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val llRoot:FrameLayout = itemView.findViewById(R.id.llRoot)
        val tvName:TextView = itemView.findViewById(R.id.tvName)
        val tvIdCard:TextView = itemView.findViewById(R.id.tvIdCard)
        val tvDate:TextView = itemView.findViewById(R.id.tvDate)
        val tvChuangHao:TextView = itemView.findViewById(R.id.tvChuangHao)
        init {
            itemView.setOnClickListener {
                // RecyclerView reports NO_POSITION (-1) while a holder is being removed or a
                // layout is pending. Returning here avoids calling mData[-1].
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                onItemClick.invoke(mData[adapterPosition])
            }
        }
    }

    override fun getFyItemCount(): Int = mData.size

    override fun onFyCreateViewHolder(parent: ViewGroup, viewType: Int): InnerViewHolder = InnerViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.recycleview_item_hospital_audits,parent,false))

    override fun onFyBindViewHolder(holder: InnerViewHolder, position: Int) {
        val data = mData[position]
        // Even positions are white and odd positions are light gray, so 0 is white, 1 is #DCDCDC
        // and 2 is white. The color is set on every bind because recycled holders would otherwise
        // keep the color of their previous position.
        holder.llRoot.setBackgroundColor(Color.parseColor(if (position % 2 == 0)"#FFFFFFFF" else "#DCDCDC"))
        holder.tvName.text = Util.formatNullString(data.name)
        holder.tvIdCard.text = Util.formatIdCard(data.idCard)
        holder.tvChuangHao.text = Util.formatNullString(data.bedNo)
        holder.tvDate.text = Util.formatShowTime(data.checkTimeStr)
    }

}
