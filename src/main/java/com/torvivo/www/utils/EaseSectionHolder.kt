/*
 * View holder for a section adapter that keeps the bound entry in item and its adapter in adapter,
 * both assigned from outside. The onHas helpers send item to header-only or row-only code, and
 * setText and setClick bind child views. The check extensions change ItemCheckable flags and
 * refresh rows through adapter, so adapter must be set before they run or the lateinit read
 * throws.
 */
package com.torvivo.www.utils

import android.text.SpannableString
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.entity.SectionEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class EaseSectionHolder<T : SectionEntity>(view: View) : BaseViewHolder(view) {
    lateinit var adapter: BaseSectionQuickAdapter<T, EaseSectionHolder<T>>

    var item: T? = null

    fun onHasTitle(block: T.(T) -> Unit) = item?.isHeader?.ifTrue {
        item?.let { block(it, it) }
    }

    fun onHasItem(block: T.(T) -> Unit) = item?.isHeader?.ifFalse {
        item?.let { block(it, it) }
    }

    fun setText(id: Int, str: String, discard: Boolean): TextView {
        val text = getView<TextView>(id)
        text.text = if (discard) {
            val ssb = SpannableString(str)
            // Strikes through the whole string, so "abc" gets one span covering offsets 0 to 3.
            ssb.setSpan(StrikethroughSpan(), 0, str.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            ssb
        } else str
        return text
    }

    fun setClick(id: Int, block: () -> Unit) =
        getView<View>(id).onClick { block() }

    fun <T : ItemCheckable> T.checkMultiple() {
        this.checked = !this.checked
        adapter.notifyItemChanged(adapterPosition)
    }

    fun <T : ItemCheckable> T.checkSingle() {
        adapter.data.forEachIndexed { index, listItem ->
            val checkable = listItem as? ItemCheckable ?: return@forEachIndexed
            val wasChecked = checkable.checked
            // On each pass that entry's flag becomes whether that entry equals item, and that
            // entry's index is refreshed only when the flag changed.
            checkable.checked = listItem == this@EaseSectionHolder.item
            if (wasChecked != checkable.checked) {
                adapter.notifyItemChanged(index)
            }
        }
    }
}
