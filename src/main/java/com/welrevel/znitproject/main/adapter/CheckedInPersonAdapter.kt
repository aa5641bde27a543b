/*
 * Shows checked-in people held as fastjson JSONObjects. setList replaces the backing list and
 * refreshes the view, and the item count follows that list. Each bound row reports taps to an
 * optional OnClick listener, passing the row's object and position.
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

class CheckedInPersonAdapter : SimpleEmptyAdapter<CheckedInPersonAdapter.MyHolder>() {

    val mData = mutableListOf<JSONObject>()
    lateinit var mOnClick: OnClick
    var type = -1
    /**
     * Copies the entries into mData instead of keeping the caller's list, so later changes to that
     * list do not show until setList is called again.
     */
    fun setList(data: List<JSONObject>) {
        mData.clear()
        if (data.isNotEmpty()) mData.addAll(data)
        notifyDataSetChanged()
    }


    override fun getFyItemCount() = mData.size


    override fun onFyCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        return MyHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_checked_in_person, parent, false))
    }

    override fun onFyBindViewHolder(holder: MyHolder, position: Int) {
        // A position past the end of the list leaves the row as it was.
        if (mData.size > position) {
            val item = mData[position]
            holder.name.text = item.getString("name")
            holder.idCrad.text = item.getString("idCard")
            holder.content.text = item.getString("startTime")
            holder.type.text = item.getString("bioType")
            // Every row gets the same sign-out (签退) label, whatever the item holds.
            holder.state.text = "签退"
            holder.itemView.setOnClickListener {
                // The isInitialized check drops taps while no listener is set, instead of throwing
                // on the lateinit field. The position passed is the one captured when the row was
                // bound.
                if (::mOnClick.isInitialized) mOnClick.onClick(item, position)
            }
        }
    }

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.name)//姓名
        val idCrad: TextView = itemView.findViewById(R.id.idCrad)//身份证号
        val content: TextView = itemView.findViewById(R.id.content)
        val type: TextView = itemView.findViewById(R.id.type)
        val state: TextView = itemView.findViewById(R.id.state)//状态
    }

    interface OnClick {
        fun onClick(jsonObject: JSONObject, position: Int)
    }
}
