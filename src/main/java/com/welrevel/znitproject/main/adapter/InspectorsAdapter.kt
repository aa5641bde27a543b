/*
 * Shows a list of inspectors with their collection and appraisal status, and turns taps on three
 * action buttons into one callback that carries an action type. Callers fill the list through
 * setList and set mOnClick, taskStatus and isShow before the rows are bound. onFyBindViewHolder
 * reads those fields each time a row binds. Each button runs the same checks, first on the task
 * state and then on the row's own status, before it calls mOnClick.
 */
package com.welrevel.znitproject.main.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.fy.quickdev.emptyadapter.SimpleEmptyAdapter
import com.jaydenxiao.common.commonutils.ToastUitl
import com.welrevel.znitproject.R
import com.welrevel.znitproject.main.bean.Inspectors

class InspectorsAdapter : SimpleEmptyAdapter<InspectorsAdapter.MyHolder>() {
    /**
     * Backing list that setList refills. getFyItemCount and binding both read from it.
     */
    val mData = mutableListOf<Inspectors>()
    /**
     * Click listeners are attached only once this has been set, so rows bound earlier have no
     * listeners.
     */
    lateinit var mOnClick: OnClick
    /**
     * Task state that every button checks. -1 means it was never set, and taps then show an error
     * toast; 2 and 3 also block taps.
     */
    var taskStatus = -1
    var isShow = true//是否显示签到按钮

    /**
     * Copies the given items into mData instead of keeping the caller's list, then redraws every
     * row.
     */
    fun setList(data: MutableList<Inspectors>) {
        mData.clear()
        data.let { if (it.isNotEmpty()) mData.addAll(it) }
        notifyDataSetChanged()
    }

    override fun getFyItemCount(): Int = mData.size
    override fun onFyCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_inspectors, parent, false)
        return MyHolder(view)
    }

    override fun onFyBindViewHolder(holder: MyHolder, position: Int) {
        // Skips binding for any position beyond mData, so an out-of-range index is never read.
        if (mData.size > position) {
            val data = mData[position]

            holder.item_name.text = "姓名:${data.name}"
            // Null statuses count as 0, so the sum goes from 0 to 2 when both are 0/1 flags. For
            // example, vein 1 and face null gives 1, which shows as collected. Sums of 0, or any
            // value outside 0 to 2, show as not collected.
            holder.state.text = when ((data.veinStatus?.toInt()
                    ?: 0) + (data.faceStatus?.toInt() ?: 0)) {
                0 -> "未采集"
                1 -> "已采集"
                2 -> "已采集"
                else -> "未采集"
            }
            holder.id_card.text = "身份证：${data.idCard}"

            // Item appraisal state 0 to 3. Null or any other value falls to the same label as 0.
            val status = data.status?.toInt()
            when (status) {
                0 -> {
                    holder.identification.text = "未分配"
                }
                1 -> {
                    holder.identification.text = "未鉴定"
                }
                2 -> {
                    holder.identification.text = "已鉴定"
                }
                3 -> {
                    holder.identification.text = "结束"
                }
                else -> {
                    holder.identification.text = "未分配"
                }
            }

            // Visibility is set on both branches because holders are reused, and a recycled row
            // would otherwise keep the previous row's visibility.
            if (isShow) {
                holder.make_comparisons.visibility = View.VISIBLE
                holder.make_comparisons.text="签到"
            } else {
                holder.make_comparisons.visibility = View.GONE
                holder.make_comparisons.text="进行鉴定"
            }
            // This button stays hidden on every row, so its listener below only runs if the view
            // is shown elsewhere.
            holder.add_agent.visibility = View.GONE

            if (::mOnClick.isInitialized) {
                // All three listeners use the same gate. taskStatus -1, 2 or 3, or item status 2
                // or 3, shows a toast and stops. Otherwise mOnClick gets the action type 0, 1 or
                // 2.
                holder.add_agent.setOnClickListener {
                    if (taskStatus == -1) {
                        ToastUitl.showShort("未知错误码" + taskStatus)
                        return@setOnClickListener
                    }
                    if (taskStatus == 2) {
                        ToastUitl.showShort("已超期")
                        return@setOnClickListener
                    }
                    if (taskStatus == 3) {
                        ToastUitl.showShort("已结束")
                        return@setOnClickListener
                    }
                    if (data.status?.toInt() == 2) {
                        ToastUitl.showShort("已鉴定")
                        return@setOnClickListener
                    }
                    if (data.status?.toInt() == 3) {
                        ToastUitl.showShort("已结束")
                        return@setOnClickListener
                    }
                    mOnClick.onClick(data, position, 0)
                }
                holder.make_comparisons.setOnClickListener {
                    if (taskStatus == -1) {
                        ToastUitl.showShort("未知错误码" + taskStatus)
                        return@setOnClickListener
                    }
                    if (taskStatus == 2) {
                        ToastUitl.showShort("已超期")
                        return@setOnClickListener
                    }
                    if (taskStatus == 3) {
                        ToastUitl.showShort("已结束")
                        return@setOnClickListener
                    }
                    if (data.status?.toInt() == 2) {
                        ToastUitl.showShort("已鉴定")
                        return@setOnClickListener
                    }
                    if (data.status?.toInt() == 3) {
                        ToastUitl.showShort("已结束")
                        return@setOnClickListener
                    }
                    mOnClick.onClick(data, position, 1)
                }
                holder.go_to_collection.setOnClickListener {
                    if (taskStatus == -1) {
                        ToastUitl.showShort("未知错误码" + taskStatus)
                        return@setOnClickListener
                    }
                    if (taskStatus == 2) {
                        ToastUitl.showShort("已超期")
                        return@setOnClickListener
                    }
                    if (taskStatus == 3) {
                        ToastUitl.showShort("已结束")
                        return@setOnClickListener
                    }
                    if (data.status?.toInt() == 2) {
                        ToastUitl.showShort("已鉴定")
                        return@setOnClickListener
                    }
                    if (data.status?.toInt() == 3) {
                        ToastUitl.showShort("已结束")
                        return@setOnClickListener
                    }
                    mOnClick.onClick(data, position, 2)
                }
            }
        }
    }


    /**
     * Looks up each row view once, when the row is inflated, so binding only sets text and
     * listeners.
     */
    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val item_name: TextView = itemView.findViewById(R.id.item_name)
        val state: TextView = itemView.findViewById(R.id.state)
        val id_card: TextView = itemView.findViewById(R.id.id_card)
        val identification: TextView = itemView.findViewById(R.id.identification)
        val add_agent: TextView = itemView.findViewById(R.id.add_agent)
        val make_comparisons: TextView = itemView.findViewById(R.id.make_comparisons)
        val go_to_collection: TextView = itemView.findViewById(R.id.go_to_collection)

    }

    /**
     * type tells the receiver which of the three buttons was tapped.
     */
    interface OnClick {
        //type: 0-添加代理人 1-签到/鉴定 2-采集
        fun onClick(item: Inspectors, position: Int, type: Int)
    }
}
