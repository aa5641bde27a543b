/*
 * Lists designated personnel for auditing from the list given at construction. Each row shows the
 * name, the formatted ID card and which biometrics can be used. Rows alternate white and grey, and
 * a tap hands that row's record to the onItemClick callback.
 */
package com.welrevel.znitproject.main.adapter

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.fy.quickdev.emptyadapter.SimpleEmptyAdapter
import com.welrevel.znitproject.R
import com.welrevel.znitproject.main.bean.DesignatedPersonnelAudits
import com.welrevel.znitproject.utils.Util

class DesignatedPersonnelAuditsAdapter(
    private val mData: List<DesignatedPersonnelAudits>,
    private val onItemClick: (DesignatedPersonnelAudits) -> Unit
) : SimpleEmptyAdapter<DesignatedPersonnelAuditsAdapter.InnerViewHolder>() {
    override fun getFyItemCount(): Int {
        return mData.size
    }

    override fun onFyCreateViewHolder(parent: ViewGroup, viewType: Int): InnerViewHolder {
        return InnerViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.recycleview_item_hospital_person, parent, false)
        )
    }

    override fun onFyBindViewHolder(holder: InnerViewHolder, position: Int) {
        mData[position].let { audits ->
            holder.tvName.text = Util.formatNullString(audits.name)
            holder.tvIdCard.text = Util.formatIdCard(audits.idCard)
            // Builds the enrollment label from the two checks. Both usable gives 指静脉,人脸 (finger
            // vein, face), and only face gives 人脸. If neither passes, bioStr stays null and 未采集
            // (not collected) is shown.
            var bioStr: String? = null
            if (audits.zniIsCanUse()) {
                bioStr = "指静脉"
            }
            if (audits.faceIsCanUse()) {
                bioStr = if (bioStr != null) "$bioStr,人脸" else "人脸"
            }
            holder.tvEnrollState.text = bioStr ?: "未采集"
        }
        // Applies the same parity shading to the whole item view: even positions are white and odd
        // positions are grey.
        holder.itemView.setBackgroundColor(
            Color.parseColor(
                if (position % 2 == 0)
                    "#FFFFFFFF"
                else
                    "#DCDCDC"
            )
        )
    }

    inner class InnerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // The listener is set once per holder and reads adapterPosition at tap time, so it
            // follows the row through recycling. A holder with NO_POSITION ignores the tap.
            itemView.setOnClickListener {
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) mData[position].let(onItemClick)
            }
        }

        val tvName: TextView = itemView.findViewById(R.id.tvName)
        val tvIdCard: TextView = itemView.findViewById(R.id.tvIdCard)
        val tvEnrollState: TextView = itemView.findViewById(R.id.tvEnrollState)
    }
}
