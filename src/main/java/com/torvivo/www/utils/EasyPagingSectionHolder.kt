/*
 * View holder for a paging adapter that keeps the bound entry in item and splits work by isTitle
 * into title and row callbacks. A null item skips every callback through the safe calls.
 */
package com.torvivo.www.utils

import android.view.View
import android.widget.ImageView

import androidx.paging.PagingDataAdapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder

class EasyPagingSectionHolder<T : SectionModel>(view: View) : BaseViewHolder(view) {
    var adapter: PagingDataAdapter<T, EasyPagingSectionHolder<T>>? = null

    var item: T? = null

    fun setImageUrl(id: Int, url: String?) =
        getView<ImageView>(id).loadUrl(url)

    fun setClick(id: Int, click: (View) -> Unit) =
        getView<View>(id).onClick { click(it) }

    fun onHasTitle(block: (T) -> Unit) = item?.isTitle?.ifTrue {
        item?.let(block)
    }

    fun onHasItem(block: (T) -> Unit) = item?.isTitle?.ifFalse {
        item?.let(block)
    }

    /**
     * Unlike the one-argument form, this runs for titles too, converting item before handing it
     * over.
     */
    fun <R> onHasItem(convert: (T) -> R, block: (R) -> Unit) = item?.also { safeItem ->
        block(convert(safeItem))
    }

    fun onItemClick(itemClick: (ItemPagingSectionModel<T>) -> Unit) = itemView.onClick {
        item?.let {
            // Passes the current position, item and adapter, so adapter must be assigned before
            // the first tap.
            itemClick(ItemPagingSectionModel(adapterPosition, it, adapter!!))
        }
    }
}
