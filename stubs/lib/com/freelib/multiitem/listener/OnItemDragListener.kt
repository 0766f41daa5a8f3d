// Stand-in for the unserved MultiItem library (com.freelib.multiitem): hears an ItemDragHelper drag.
// While a drag runs it tells which outer row the item came from and what the item is.
package com.freelib.multiitem.listener

import androidx.recyclerview.widget.RecyclerView

abstract class OnItemDragListener {
    /** The outer list's row the dragged item came from. */
    var originalRecyclerPosition = -1
        internal set

    /** The item being dragged. */
    var dragItemData: Any? = null
        internal set

    /** How much the content is scaled, so that the dragged copy matches it. */
    open fun getScale(): Float = 1f

    /** The drop: the inner list and outer row it landed in, and the position it took there. */
    open fun onDragFinish(recyclerView: RecyclerView, itemRecyclerPos: Int, itemPos: Int) = Unit
}
