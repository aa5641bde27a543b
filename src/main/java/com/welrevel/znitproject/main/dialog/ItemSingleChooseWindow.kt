/*
 * A popup list that shows each string of data as a row, highlights the row at initChooseIndex and
 * reports the tapped row's index through onItemChoose before closing itself. The init block
 * inflates the content view and attaches a vertical RecyclerView backed by the inner adapter. It
 * also makes the window focusable and outside-touchable, so touches outside it close it. Both show
 * methods measure the content first, so its width is known before its right edge is lined up with
 * the anchor's right edge.
 */
package com.welrevel.znitproject.main.dialog

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import com.welrevel.znitproject.R

class ItemSingleChooseWindow(context: Context, private val data: Array<String>,private val initChooseIndex: Int = 0,val onItemChoose: (Int) -> Unit) : PopupWindow(context) {
    private val mRecycleView: RecyclerView

    init {
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        contentView = View.inflate(context, R.layout.popwindow_item_single, null)
        mRecycleView = contentView.findViewById(R.id.recycleView)
        mRecycleView.layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        mRecycleView.adapter = InnerAdapter()
        isFocusable = true
        setBackgroundDrawable(context.resources.getDrawable(R.drawable.shape_color_main_border))
        isOutsideTouchable = true
    }

    fun showAtViewRightBottom(dstView: View) {
        // measure(0, 0) is an unspecified measure, so measuredWidth is the content's natural
        // width; for an anchor 300 wide and content 120 wide the x offset is 180, which puts the
        // two right edges together.
        contentView.measure(0, 0)
        showAsDropDown(
            dstView, dstView.width - contentView.measuredWidth, 0
        )
    }

    fun showAtViewRightBottomByScreen(dstView: View) {
        // With clipping off, the window keeps the computed position even when part of it falls off
        // screen. The position comes from the anchor's absolute screen coordinates, with y set to
        // just below its bottom edge.
        setClippingEnabled(false)
        val location = IntArray(2)
        dstView.getLocationOnScreen(location)
        val x = location[0]
        val y = location[1]

        contentView.measure(0, 0)
        showAtLocation(
            dstView, Gravity.NO_GRAVITY, x + dstView.width - contentView.measuredWidth,
            y + dstView.height
        )
    }

    private inner class InnerAdapter : RecyclerView.Adapter<InnerAdapter.InnerViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InnerViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.recycleview_item_single_choose, parent, false)
            return InnerViewHolder(view)
        }

        override fun getItemCount(): Int {
            return data.size
        }

        override fun onBindViewHolder(holder: InnerViewHolder, position: Int) {
            holder.tvContent.text = data[position]
            // Only the row at initChooseIndex is highlighted, and that index is fixed at
            // construction, so a tap does not move the highlight. Both branches set colours
            // because a recycled holder would otherwise keep the colours from its previous row.
            if (position == initChooseIndex) {
                holder.itemView.setBackgroundColor(Color.parseColor("#FFE8EDF1"))
                holder.tvContent.setTextColor(Color.parseColor("#FF0086DE"))
            } else {
                holder.itemView.setBackgroundColor(Color.parseColor("#FFFFFF"))
                holder.tvContent.setTextColor(Color.parseColor("#FF333333"))
            }
        }

        inner class InnerViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            val tvContent: TextView = itemView.findViewById(R.id.tvContent)

            init {
                itemView.setOnClickListener {
                    // adapterPosition is read when the click happens, not captured at bind, so it
                    // stays correct after the holder is reused for another row.
                    onItemChoose(adapterPosition)
                    dismiss()
                }
            }
        }
    }
}
