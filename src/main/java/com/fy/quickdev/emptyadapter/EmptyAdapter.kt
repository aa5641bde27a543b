/*
 * Lets a RecyclerView adapter show a single placeholder row when its own data is empty. Subclasses
 * supply the real create, bind and count logic through the Fy methods. When getFyItemCount is 0,
 * the overrides report one item whose view type is the empty layout id, inflate an EmptyViewHolder
 * for that type and skip binding it.
 */
package com.fy.quickdev.emptyadapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class EmptyAdapter<V : RecyclerView.ViewHolder>(
    private val emptyLayoutId: Int,
    private val onConfigEmptyViewHolder:RecyclerView.ViewHolder.()->Unit
) :  RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        //处理需关注数据为0时的占位ViewHolder
        return when (viewType) {
            // The layout resource id doubles as the view type, so getFyItemViewType must not
            // return the same value.
            emptyLayoutId -> {

                val inflate = LayoutInflater.from(parent.context).inflate(emptyLayoutId, parent, false)
                EmptyViewHolder(inflate)
            }
            else -> {
                //源adapter的onCreateViewHolder代码写在这里
                onFyCreateViewHolder(parent, viewType)

            }
        }
    }


    abstract fun onFyCreateViewHolder(parent: ViewGroup, viewType: Int): V
    abstract fun onFyBindViewHolder(holder: V, position: Int)
    abstract fun getFyItemCount(): Int

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Any other holder came from onFyCreateViewHolder, so it is cast to V for the subclass.
        if (holder !is EmptyAdapter<*>.EmptyViewHolder) onFyBindViewHolder(holder as V, position)
    }

    //数据为空时返回占位布局的ViewType
    override fun getItemViewType(position: Int): Int {
        return if (getFyItemCount() == 0) emptyLayoutId else getFyItemViewType(position)
    }

    //如果有其它ViewType, 则需要重写此方法
    protected open fun getFyItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    override fun getItemCount(): Int {
        // Example: 0 items gives a count of 1, the placeholder; 3 items gives 3.
        return if (getFyItemCount() == 0) 1 else getFyItemCount()
    }

    inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            // Runs the constructor's configuration lambda on each new placeholder holder.
            this.onConfigEmptyViewHolder()
        }
    }
}
