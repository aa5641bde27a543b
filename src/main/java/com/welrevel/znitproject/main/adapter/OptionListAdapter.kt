/*
 * Shows a fixed list of option rows, each with a title, a background and an optional message. A
 * tap on a row reports that option's code to the onClick function. The list is taken at
 * construction and never changed here.
 */
package com.welrevel.znitproject.main.adapter

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.fy.quickdev.emptyadapter.SimpleEmptyAdapter
import com.welrevel.znitproject.R
import com.welrevel.znitproject.main.bean.UserOptionBean

/*
 * 选项列表recyclerview适配器
 */
class OptionListAdapter(private val mData: List<UserOptionBean>, private val onClick: (Int) -> Unit) : SimpleEmptyAdapter<OptionListAdapter.InnerViewHolder>() {

    override fun getFyItemCount(): Int {
        return mData.size
    }

    override fun onFyCreateViewHolder(parent: ViewGroup, viewType: Int): InnerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recycleview_item_user_option, parent, false)
        return InnerViewHolder(view)
    }

    /**
     * Reads mData[position] directly, with no bounds check, so position must be below
     * getFyItemCount.
     */
    override fun onFyBindViewHolder(holder: InnerViewHolder, position: Int) {
        val bean = mData[position]
        holder.tvTitle.text = bean.title
        // bgDrawable is used as a drawable resource id for the row background.
        holder.llRoot.setBackgroundResource(bean.bgDrawable)
        // A null or empty message hides the content line. Both branches set visibility because
        // holders are reused.
        if (TextUtils.isEmpty(bean.message)) {
            holder.tvContent.visibility = View.GONE
        } else {
            holder.tvContent.visibility = View.VISIBLE
            holder.tvContent.text = bean.message
        }
    }

    inner class InnerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val llRoot: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.llRoot)
        val tvTitle: TextView = itemView.findViewById<TextView>(R.id.tvTitle)
        val tvContent: TextView = itemView.findViewById<TextView>(R.id.tvContent)
        val vIsRed: View = itemView.findViewById<View>(R.id.vIsRed)

        init {
            // The listener is set once per holder and reads adapterPosition when tapped, so it
            // reports the option the row shows at that moment.
            itemView.setOnClickListener {
                // NO_POSITION means the row no longer maps to an item, and the tap is ignored
                // instead of indexing mData with -1.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                onClick(mData[adapterPosition].code)
            }
        }
    }
}
