/*
 * Tells DiffUtil how two lists of DesignatedPersonnelAudits differ, keyed by idCard. A matched row
 * counts as unchanged unless its name or veinStatus changed, so changes to any other field are not
 * redrawn.
 */
package com.welrevel.znitproject.main.diffutil

import android.support.v7.util.DiffUtil

import com.welrevel.znitproject.main.bean.DesignatedPersonnelAudits

class DesignatedDiffCallback(private val oldData: List<DesignatedPersonnelAudits>, private val newData: List<DesignatedPersonnelAudits>) : DiffUtil.Callback() {
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldData[oldItemPosition].idCard == newData[newItemPosition].idCard
    }

    override fun getOldListSize(): Int {
        return oldData.size
    }

    override fun getNewListSize(): Int {
        return newData.size
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldData[oldItemPosition]
        val newItem = newData[newItemPosition]

        // Comparing idCard again always gives true here, because DiffUtil only asks this for pairs
        // that areItemsTheSame already matched by idCard.
        return (oldItem.idCard == newItem.idCard)
                && oldItem.name == newItem.name
                && oldItem.veinStatus == newItem.veinStatus
    }
}
