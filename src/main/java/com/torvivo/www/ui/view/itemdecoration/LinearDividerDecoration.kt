package com.torvivo.www.ui.view.itemdecoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A divider of one colour between the rows of a linear list (below each row but the last, or to
 * the right of each column in a horizontal list). Made with its Builder:
 * `LinearDividerDecoration.Builder(ctx).setHeight(20f).setColor(Color.TRANSPARENT).build()`,
 * where the height is in dp; a transparent colour makes it plain spacing.
 */
class LinearDividerDecoration private constructor(
    /** The divider's thickness in pixels. */
    private val size: Int,
    color: Int
) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply {
        this.color = color
        style = Paint.Style.FILL
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION || position == state.itemCount - 1) {
            outRect.setEmpty()
            return
        }
        if (isVertical(parent)) outRect.set(0, 0, 0, size) else outRect.set(0, 0, size, 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (Color.alpha(paint.color) == 0 || size <= 0) return
        val vertical = isVertical(parent)
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || position == state.itemCount - 1) continue
            val lp = child.layoutParams as RecyclerView.LayoutParams
            if (vertical) {
                val top = child.bottom + lp.bottomMargin + child.translationY.toInt()
                c.drawRect(
                    parent.paddingLeft.toFloat(), top.toFloat(),
                    (parent.width - parent.paddingRight).toFloat(), (top + size).toFloat(), paint
                )
            } else {
                val left = child.right + lp.rightMargin + child.translationX.toInt()
                c.drawRect(
                    left.toFloat(), parent.paddingTop.toFloat(),
                    (left + size).toFloat(), (parent.height - parent.paddingBottom).toFloat(), paint
                )
            }
        }
    }

    private fun isVertical(parent: RecyclerView) =
        (parent.layoutManager as? LinearLayoutManager)?.orientation != RecyclerView.HORIZONTAL

    /** Collects the divider's height (dp) and colour; build() makes the decoration. */
    class Builder(private val context: Context) {
        private var heightDp = 1f
        private var color = Color.parseColor("#EEEEEE")

        /** The divider's thickness in dp. */
        fun setHeight(height: Float) = apply { heightDp = height }

        fun setColor(color: Int) = apply { this.color = color }

        fun build() = LinearDividerDecoration(
            (heightDp * context.resources.displayMetrics.density + 0.5f).toInt(),
            color
        )
    }
}
