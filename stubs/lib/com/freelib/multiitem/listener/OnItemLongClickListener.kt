// Stand-in for the unserved MultiItem library (com.freelib.multiitem): hears long presses on a
// BaseItemAdapter row.
package com.freelib.multiitem.listener

import com.freelib.multiitem.adapter.holder.BaseViewHolder

abstract class OnItemLongClickListener {
    abstract fun onItemLongClick(viewHolder: BaseViewHolder)
}
