package com.torvivo.www.utils

import androidx.paging.PagingDataAdapter

/**
 * The entry a tap landed on in a sectioned paged list (EasyPagingSectionHolder.onItemClick): its
 * position, the entry and the adapter showing it.
 */
class ItemPagingSectionModel<T : SectionModel>(
    val position: Int,
    val item: T,
    val adapter: PagingDataAdapter<T, EasyPagingSectionHolder<T>>
) {
    /** Redraws the tapped entry. */
    fun notifyItemChanged() = adapter.notifyItemChanged(position)
}
