// Stand-in for the unserved ARecyclerShadow library (com.mosect.arecyclershadow): a RecyclerView item
// decoration that draws, behind each block of consecutive rows (adapter positions start to end,
// both included), one rounded shape with a shadow covering the block's rows that are on screen.
package com.mosect.arecyclershadow

import android.graphics.Canvas
import android.graphics.RectF
import androidx.recyclerview.widget.RecyclerView
import com.mosect.ashadow.RoundShadow
import kotlin.math.max
import kotlin.math.min

class LinearRoundShadow : RecyclerView.ItemDecoration() {

    class Block internal constructor() {
        internal var start = 0
        internal var end = -1
        internal var shadow: RoundShadow? = null

        fun setStart(position: Int) {
            start = position
        }

        fun setEnd(position: Int) {
            end = position
        }

        fun setShadowKey(key: RoundShadow.Key) {
            shadow = RoundShadow(key)
        }
    }

    private val blocks = mutableListOf<Block>()

    /** Adds a block and returns it to be given its range and shadow. */
    fun block(): Block = Block().also { blocks += it }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (block in blocks) {
            val shadow = block.shadow ?: continue
            var bounds: RectF? = null
            for (i in 0 until parent.childCount) {
                val child = parent.getChildAt(i)
                val position = parent.getChildAdapterPosition(child)
                if (position < block.start || position > block.end) continue
                val left = child.left + child.translationX
                val top = child.top + child.translationY
                val right = child.right + child.translationX
                val bottom = child.bottom + child.translationY
                bounds = bounds?.apply { set(min(this.left, left), min(this.top, top), max(this.right, right), max(this.bottom, bottom)) }
                    ?: RectF(left, top, right, bottom)
            }
            bounds?.let { shadow.draw(c, it) }
        }
    }
}
