/*
 * RecyclerView adapter that lists inpatient inspectors from its own list, with count, creation and
 * binding routed through SimpleEmptyAdapter's Fy hooks. setList replaces the whole list and
 * refreshes. Each row shows name, ID card, capture state and certification state, hides three
 * action views, and reports taps through mOnClick with type 0.
 */
package com.welrevel.znitproject.main.adapter

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fy.quickdev.emptyadapter.SimpleEmptyAdapter
import com.welrevel.znitproject.R
import com.welrevel.znitproject.main.bean.InpatientInspectors
import java.util.ArrayList

class AdmissionCertificationAdapter : SimpleEmptyAdapter<AdmissionCertificationAdapter.MyHolder>() {

    /**
     * Optional; row taps are dropped until it is assigned.
     */
    lateinit var mOnClick: OnClick

    interface OnClick {
        /**
         *  @param position 位置
         */
        fun onClick(item: InpatientInspectors, position: Int, type: Int)
    }

    /**
     * Holds the adapter's own copy of the elements, cleared and refilled by setList.
     */
    val mData: MutableList<InpatientInspectors> = ArrayList()

    /**
     * Passing an empty list clears all rows.
     */
    fun setList(data: List<InpatientInspectors>) {
        mData.clear()
        if (data.isNotEmpty()) {
            mData.addAll(data)
        }
        notifyDataSetChanged()
    }


    override fun getFyItemCount(): Int {
        return mData.size
    }

    override fun onFyCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_inspectors, parent, false)
        return MyHolder(view)
    }

    override fun onFyBindViewHolder(holder: MyHolder, position: Int) {
        // A position beyond the data leaves the row unbound.
        if (mData.size > position) {
            val item = mData[position]
            holder.item_name.text = "姓名:" + item.name
            val veinStatus = item.veinStatus
            // Vein and face status are each converted with toInt, with null counting as 0. Sums of
            // 1 (one collected) or 2 (both collected) show 已采集, and 0 or any other sum shows 未采集.
            val status = (veinStatus?.toInt() ?: 0) + (item.faceStatus?.toInt() ?: 0)
            when (status) {
                1, 2 -> holder.state.text = "已采集"
                else -> holder.state.text = "未采集"
            }
            holder.id_card.text = "身份证：" + item.idCard
            // A null or blank inStatus means not certified; otherwise only the value 1 shows 已认证.
            if (item.inStatus == null || item.inStatus!!.isBlank()) {
                holder.identification.text = "未认证"
            } else {
                holder.identification.text = if (item.inStatus?.toInt() == 1) "已认证" else "未认证"
            }
            holder.make_comparisons.visibility = View.GONE
            holder.add_agent.visibility = View.GONE
            holder.go_to_collection.visibility = View.GONE
            // Passes the item and position captured at bind time, always with type 0.
            holder.item.setOnClickListener {
                if (::mOnClick.isInitialized) mOnClick.onClick(item, position, 0)
            }
        }
    }

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val item: ConstraintLayout = itemView.findViewById(R.id.item)
        val item_name: TextView = itemView.findViewById(R.id.item_name)
        val state: TextView = itemView.findViewById(R.id.state)
        val id_card: TextView = itemView.findViewById(R.id.id_card)
        val identification: TextView = itemView.findViewById(R.id.identification)
        val add_agent: TextView = itemView.findViewById(R.id.add_agent)
        val make_comparisons: TextView = itemView.findViewById(R.id.make_comparisons)
        val go_to_collection: TextView = itemView.findViewById(R.id.go_to_collection)
    }
}
