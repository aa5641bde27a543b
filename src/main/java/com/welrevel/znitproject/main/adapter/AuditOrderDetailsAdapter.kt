/*
 * Shows JSONObject rows in the item_audit layout as name, ID card number and an audit status
 * label, with setList replacing the whole content.
 */
package com.welrevel.znitproject.main.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.fy.quickdev.emptyadapter.SimpleEmptyAdapter
import com.welrevel.znitproject.R

class AuditOrderDetailsAdapter() : SimpleEmptyAdapter<AuditOrderDetailsAdapter.MyHolder>() {
    val mData: MutableList<JSONObject> = ArrayList()

    /**
     * Clears, copies the given elements and redraws every row; an empty list leaves zero rows.
     */
    fun setList(data: List<JSONObject>) {
        mData.clear()
        if (!data.isNullOrEmpty())mData.addAll(data)
        notifyDataSetChanged()
    }
    override fun getFyItemCount(): Int {
        return mData.size
    }

    override fun onFyCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_audit
            , parent, false
        )
        return MyHolder(view)
    }

    override fun onFyBindViewHolder(holder: MyHolder, position: Int) {
        // Guards against positions past the end of mData, leaving the holder unchanged.
        if (mData.size > position){
            val item = mData[position]
            holder.tlt.text = item.getString("name")
            holder.content.text = item.getString("idCard")
            // A null or blank auditStatus reads 未认证, "0" and "1" map to not certified and
            // certified, and any other code is appended to 未知状态码, so "5" shows 未知状态码5.
            item.getString("auditStatus")?.let {
                holder.state.text = if (it.isBlank()) "未认证"
                    else when(item.getString("auditStatus")){
                        "0" ->"未认证"
                        "1" ->"已认证"
                        else -> "未知状态码"+item.getString("auditStatus")
                    }
            }?:run{
                holder.state.text = "未认证"
            }
        }
    }

    inner class MyHolder : RecyclerView.ViewHolder {
        val tlt: TextView = itemView.findViewById(R.id.tlt)
        val content: TextView = itemView.findViewById(R.id.content)
        val state: TextView = itemView.findViewById(R.id.state)

        constructor(itemView: View) : super(itemView)
    }
}
