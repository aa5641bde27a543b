package com.welrevel.znitproject.main.decoration

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.welrevel.znitproject.main.bean.UserOptionBean

/**
 * Spacing around the home tiles: a gap on the sides and above each tile, and below the last one.
 */
class UserOptionDecoration(context: Context, private val options: List<UserOptionBean>) : RecyclerView.ItemDecoration() {

    private val space = (10 * context.resources.displayMetrics.density).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        outRect.set(space, space, space, if (position == options.size - 1) space else 0)
    }
}
