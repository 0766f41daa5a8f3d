// Stand-in for the unserved MultiItem library (com.freelib.multiitem): hears taps on a BaseItemAdapter
// row.
package com.freelib.multiitem.listener

import com.freelib.multiitem.adapter.holder.BaseViewHolder

abstract class OnItemClickListener {
    abstract fun onItemClick(viewHolder: BaseViewHolder?)
}
