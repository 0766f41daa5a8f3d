package com.torvivo.www.utils

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.paging.PagingDataAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * The row holder of a paged list (EasyPagingAdapter), as EasyHolder is for adapterCreate lists: the
 * adapter hands it its item and itself before each bind, so the row's code binds and clicks without
 * looking either up. The item is null on a placeholder row still loading.
 */
class EasyPagingHolder<T : Any>(view: View) : BaseViewHolder(view) {
    private var boundItem: T? = null
    private var boundAdapter: PagingDataAdapter<T, EasyPagingHolder<T>>? = null

    /** The row's item, null while the page holding it is loading. */
    val item: T? get() = boundItem

    /** The adapter that bound this row, null before the first bind. */
    val adapter: PagingDataAdapter<T, EasyPagingHolder<T>>? get() = boundAdapter

    val context: Context get() = itemView.context

    fun setItem(item: T?) {
        boundItem = item
    }

    fun setAdapter(adapter: PagingDataAdapter<T, EasyPagingHolder<T>>) {
        boundAdapter = adapter
    }

    /** Binds the row when it holds an item; the item is both receiver and argument. */
    fun onHasItem(block: T.(T) -> Unit) {
        boundItem?.let { block(it, it) }
    }

    /** Runs block with the row's item when the row is tapped. */
    fun onItemClick(block: (T) -> Unit) {
        itemView.onClick { boundItem?.let(block) }
    }

    /** Sets the text, struck through when discard. */
    fun setText(id: Int, str: String?, discard: Boolean): TextView = getView<TextView>(id).also {
        it.text = if (discard && str != null) SpannableString(str).apply {
            setSpan(StrikethroughSpan(), 0, str.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else str
    }

    fun setClick(id: Int, block: () -> Unit) = getView<View>(id).onClick { block() }

    fun setImageUrl(id: Int, url: String?, placeholder: Int? = null) =
        apply { getView<ImageView>(id).loadUrl(url, placeholder) }

    fun getTv(id: Int) = getView<TextView>(id)

    fun getImg(id: Int) = getView<ImageView>(id)

    /** Redraws this row. */
    fun notifyItemChanged() {
        boundAdapter?.notifyItemChanged(bindingAdapterPosition)
    }
}
