/*
 * Fixes the placeholder to the one-text empty layout with an empty configuration, and keeps an
 * optional confirm flag, text and callback.
 */
package com.fy.quickdev.emptyadapter

import android.support.v7.widget.RecyclerView
import com.fy.quickdev.R

abstract class SimpleEmptyAdapter<V : RecyclerView.ViewHolder>(
        private val mIsShowConfirm:Boolean=false,
        private val mConfirmText: CharSequence?=null,
        private  val onConfirm:(()->Unit)?=null):
        EmptyAdapter<V>(R.layout.recycleview_one_text_empty_viewholder,{ })
