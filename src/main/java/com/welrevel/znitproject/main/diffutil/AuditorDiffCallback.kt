/*
 * Tells DiffUtil how two lists of Auditor differ. Two rows are the same item when personId
 * matches. They count as unchanged when check time, ID card, name, room and bed all match, so a
 * change only in some other field triggers no row update.
 */
package com.welrevel.znitproject.main.diffutil

import android.support.v7.util.DiffUtil

import com.welrevel.znitproject.main.bean.Auditor

class AuditorDiffCallback(private val oldData: List<Auditor>, private val newData: List<Auditor>) : DiffUtil.Callback() {
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldData[oldItemPosition].personId == newData[newItemPosition].personId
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

        // personId is left out here because areItemsTheSame has already matched it for this pair.
        return (oldItem.checkTimeStr == newItem.checkTimeStr)
                && oldItem.idCard == newItem.idCard
                && oldItem.name == newItem.name
                && oldItem.roomNo == newItem.roomNo
                && oldItem.bedNo == newItem.bedNo
    }
}
