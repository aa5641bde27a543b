/*
 * Supplies RecyclerView rows for audit tasks through the SimpleEmptyAdapter hooks. Each row is
 * inflated from the audits-task item layout, and binding only shades the row's root view according
 * to its position.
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

class AuditsTaskAdapter : SimpleEmptyAdapter<AuditsTaskAdapter.InnerViewHolder>() {
    override fun onFyCreateViewHolder(parent: ViewGroup, viewType: Int): InnerViewHolder {
        return InnerViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.recycleview_item_audits_task, parent, false)
        )
    }

    /**
     * Row backgrounds alternate by parity: position 0 gets opaque white #FFFFFFFF and position 1
     * gets grey #DCDCDC, so row 4 is white and row 7 is grey.
     */
    override fun onFyBindViewHolder(holder: InnerViewHolder, position: Int) {

        holder.flRoot.setBackgroundColor(
            Color.parseColor(
                if (position % 2 == 0)
                    "#FFFFFFFF"
                else
                    "#DCDCDC"
            )
        )
    }

    override fun getFyItemCount(): Int {
        return 0
    }

    /**
     * Looks up the row's views once, when the holder is built, so each later bind of a recycled
     * row reuses them.
     */
    inner class InnerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val flRoot: FrameLayout = itemView.findViewById(R.id.flRoot)
        val tvTaskName: TextView = itemView.findViewById(R.id.tvTaskName)
        val tvTaskTimeRange: TextView = itemView.findViewById(R.id.tvTaskTimeRange)
        val tvTaskProgress: TextView = itemView.findViewById(R.id.tvTaskProgress)
        val tvTaskState: TextView = itemView.findViewById(R.id.tvTaskState)
    }
}
