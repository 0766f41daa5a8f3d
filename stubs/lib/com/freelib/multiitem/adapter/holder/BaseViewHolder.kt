// Stand-in for the unserved MultiItem library (com.freelib.multiitem): a row of a BaseItemAdapter,
// knowing the item it shows.
package com.freelib.multiitem.adapter.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /** The item this row was last bound to. */
    var itemData: Any? = null
        internal set

    /** The row's position in its adapter, or -1 while it has none. */
    val itemPosition: Int get() = bindingAdapterPosition
}
