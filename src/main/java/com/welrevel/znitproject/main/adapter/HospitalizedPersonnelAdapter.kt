/*
 * Lists hospitalized people held as fastjson JSONObject rows. Each row shows name, ID card and
 * which biometrics have been enrolled. Rows alternate white and gray, and a tap on a row hands
 * that row's JSONObject to onItemClick.
 */
package com.welrevel.znitproject.main.adapter

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.fy.quickdev.emptyadapter.SimpleEmptyAdapter
import com.welrevel.znitproject.R
import com.welrevel.znitproject.utils.Util

/**
 * 住院人员的适配器
 */
class HospitalizedPersonnelAdapter (private val mData: List<JSONObject>, private val onItemClick: (JSONObject) -> Unit):SimpleEmptyAdapter<HospitalizedPersonnelAdapter.InnerViewHolder>() {
    inner class InnerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName:TextView = itemView.findViewById(R.id.tvName)
        val tvIdCard:TextView = itemView.findViewById(R.id.tvIdCard)
        val tvEnrollState:TextView = itemView.findViewById(R.id.tvEnrollState)
        /**
         * Same pattern as the click handling in HospitalAuditsAdapter: the listener is set once
         * and looks up the item by its live adapterPosition, skipping NO_POSITION.
         */
        init {
            itemView.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                onItemClick.invoke(mData[adapterPosition])
            }
        }
    }

    override fun getFyItemCount(): Int = mData.size

    override fun onFyCreateViewHolder(parent: ViewGroup, viewType: Int): InnerViewHolder = InnerViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.recycleview_item_hospital_person,parent,false))

    override fun onFyBindViewHolder(holder: InnerViewHolder, position: Int) {
        val data = mData[position]
        holder.tvName.text = Util.formatNullString(data.getString("name"))
        holder.tvIdCard.text = Util.formatIdCard(data.getString("idCard"))
        // Only the exact string "1" counts as enrolled. A missing key makes getString return null,
        // so that entry counts as not collected.
        val vein = if (data.getString("veinStatus")=="1") "指静脉" else null
        val face = if (data.getString("faceStatus")=="1") "人脸" else null
        // Examples: veinStatus "1" with faceStatus "0" gives "指静脉", both "1" gives "指静脉,人脸", and
        // neither gives "未采集". In the last branch exactly one value is non-null, so the elvis
        // operator picks it.
        holder.tvEnrollState.text = if (vein == null && face == null) "未采集" else if (vein != null && face != null ) "$vein,$face" else vein ?: face
        // Even positions are white and odd positions are #DCDCDC. The background is reset on every
        // bind so that recycled rows do not keep an old color.
        holder.itemView.setBackgroundColor(Color.parseColor(if (position % 2 == 0)"#FFFFFFFF" else "#DCDCDC"))
    }

}
