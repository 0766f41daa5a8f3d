package com.torvivo.www.ui.view.marquee

import android.view.View

/**
 * Feeds an XMarqueeView: onCreateView makes one row, onBindView fills the row for a position of
 * the data. setData (or notifyDataChanged after changing the list) rebuilds the marquee's pages.
 */
abstract class XMarqueeViewAdapter<T>(data: List<T>? = null) {
    private val items = mutableListOf<T>().apply { data?.let { addAll(it) } }

    /** The marquee to rebuild when the data changes; set by XMarqueeView.adapter. */
    internal var onDataChanged: (() -> Unit)? = null

    /** Makes an empty row for the marquee. */
    abstract fun onCreateView(parent: XMarqueeView): View

    /** Fills view, a row made by onCreateView, with the item at position; parent is its page. */
    abstract fun onBindView(parent: View, view: View, position: Int)

    val itemCount: Int get() = items.size

    /** The item at position, null when there is none. */
    fun getData(position: Int): T? = items.getOrNull(position)

    /** The items shown, in order. */
    fun getData(): List<T> = items.toList()

    /** Replaces the items and rebuilds the marquee. */
    fun setData(data: List<T>?) {
        items.clear()
        data?.let { items.addAll(it) }
        notifyDataChanged()
    }

    /** Appends the items and rebuilds the marquee. */
    fun addData(data: List<T>) {
        items.addAll(data)
        notifyDataChanged()
    }

    /** Rebuilds the marquee's rows from the current items. */
    fun notifyDataChanged() {
        onDataChanged?.invoke()
    }
}
