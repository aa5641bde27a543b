/*
 * Binds Agent records to rows inflated from item_inspectors, showing name, ID card number and a
 * collected or not-collected label derived from vein and face status. Callers replace rows with
 * setList, may clear isShow to hide the comparison button, and receive button taps through
 * OnClick, which must be assigned before binding for buttons to respond.
 */
package com.welrevel.znitproject.main.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.fy.quickdev.emptyadapter.SimpleEmptyAdapter
import com.welrevel.znitproject.R
import com.welrevel.znitproject.main.bean.Agent

class AgentAdapter() : SimpleEmptyAdapter<AgentAdapter.MyHolder>() {
    val mData: MutableList<Agent> = ArrayList()
    lateinit var mOnClick: OnClick
    var isShow = true
    /**
     * Copies the elements into mData after clearing it, so later changes to the caller's list are
     * not reflected; an empty list leaves zero rows.
     */
    fun setList(data: List<Agent>) {
        mData.clear()
        if (!data.isNullOrEmpty())mData.addAll(data)
        notifyDataSetChanged()
    }

    interface OnClick {
        /**
         * type is 1 for the comparison button and 2 for the collection button; position is the one
         * captured at bind time.
         */
        fun onClick(item: Agent, position: Int, type:Int)
    }

    override fun getFyItemCount(): Int {
        return mData.size
    }

    override fun onFyCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_inspectors
            , parent, false
        )
        return MyHolder(view)
    }

    override fun onFyBindViewHolder(holder: MyHolder, position: Int) {
        // A position past the end of mData leaves the holder as it was.
        if (mData.size > position){
            val item = mData[position]
            holder.item_name.text = "姓名:${item.name}"
            val status1 = item.veinStatus
            val status2 = item.faceStatus
            // 静脉与人脸状态相加，仅为1时显示已采集
            val wAndLFaceStatus = if (status1 == null || status2 == null) 0
            else Integer.parseInt(status1) + Integer.parseInt(status2)
            // Example: vein "1" plus face "1" gives 2, which falls to the else branch; a null on
            // either side gives 0, and a non-numeric status makes parseInt throw.
            holder.state.text = when (wAndLFaceStatus) {
                0 -> "未采集"
                1 -> "已采集"
                else -> "未采集"
            }
            holder.id_card.text = "身份证：${item.idCard}"
            holder.add_agent.visibility = View.GONE
            holder.make_comparisons.visibility = if(isShow) View.VISIBLE else View.GONE
            // While mOnClick is unset, this bind attaches no listeners.
            if (this::mOnClick.isInitialized) {
                holder.make_comparisons.setOnClickListener({
                    mOnClick.onClick(item, position, 1)
                })
                holder.go_to_collection.setOnClickListener{
                    mOnClick.onClick(item, position, 2)
                }
            }
        }
    }

    inner class MyHolder : RecyclerView.ViewHolder {
        val item_name: TextView = itemView.findViewById(R.id.item_name)
        val state: TextView = itemView.findViewById(R.id.state)
        val id_card: TextView = itemView.findViewById(R.id.id_card)
        val identification: TextView = itemView.findViewById(R.id.identification)
        val add_agent: TextView = itemView.findViewById(R.id.add_agent)
        val make_comparisons: TextView = itemView.findViewById(R.id.make_comparisons)
        val go_to_collection: TextView = itemView.findViewById(R.id.go_to_collection)

        constructor(itemView: View) : super(itemView)
    }
}
