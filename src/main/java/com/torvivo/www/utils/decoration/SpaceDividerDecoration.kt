/*
 * Reserves a gap after each item and paints it. getItemOffsets reserves the gap and onDraw fills
 * that same area with the paint color. Both skip the same positions and use isHorizontal to choose
 * the axis.
 */
package com.torvivo.www.utils.decoration

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A gap of space pixels between the rows of a linear list (between the columns of a horizontal
 * one), filled with color: `SpaceDividerDecoration(Color.parseColor("#F3F4F6"), getDp(10))`.
 * No gap follows the last row.
 */
class SpaceDividerDecoration(color: Int, private val space: Int) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply {
        this.color = color
        style = Paint.Style.FILL
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Items being removed report NO_POSITION. The last item gets no gap: with 5 items,
        // positions 0 to 3 get one and position 4 does not.
        if (position == RecyclerView.NO_POSITION || position >= state.itemCount - 1) {
            outRect.setEmpty()
            return
        }
        if (isHorizontal(parent)) outRect.set(0, 0, space, 0) else outRect.set(0, 0, 0, space)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // A zero or negative space draws nothing.
        if (space <= 0) return
        val horizontal = isHorizontal(parent)
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || position >= state.itemCount - 1) continue
            if (horizontal) {
                // Adding translationX keeps the fill aligned with an item that is moving during an
                // animation.
                val left = child.right + child.translationX
                c.drawRect(left, child.top.toFloat(), left + space, child.bottom.toFloat(), paint)
            } else {
                val top = child.bottom + child.translationY
                c.drawRect(child.left.toFloat(), top, child.right.toFloat(), top + space, paint)
            }
        }
    }

    /**
     * Any layout manager that is not a LinearLayoutManager, or no layout manager at all, is
     * treated as vertical.
     */
    private fun isHorizontal(parent: RecyclerView) =
        (parent.layoutManager as? LinearLayoutManager)?.orientation == RecyclerView.HORIZONTAL
}
