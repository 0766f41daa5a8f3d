package com.torvivo.www.ui

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager

/**
 * A flexbox layout manager for tag lists (rows of chips that wrap onto the next line). It fixes
 * the library's crash on rows whose layout params are plain RecyclerView ones, such as the header
 * and empty views of BaseQuickAdapter, by turning any params into flexbox params.
 */
class FixFlexboxLayoutManager(context: Context) : FlexboxLayoutManager(context, FlexDirection.ROW, FlexWrap.WRAP) {

    override fun generateLayoutParams(lp: ViewGroup.LayoutParams): RecyclerView.LayoutParams = when (lp) {
        is FlexboxLayoutManager.LayoutParams -> FlexboxLayoutManager.LayoutParams(lp)
        is RecyclerView.LayoutParams -> FlexboxLayoutManager.LayoutParams(lp)
        is ViewGroup.MarginLayoutParams -> FlexboxLayoutManager.LayoutParams(lp)
        else -> FlexboxLayoutManager.LayoutParams(lp)
    }
}
