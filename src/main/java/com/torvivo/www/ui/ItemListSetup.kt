/*
 * Builds a string-list adapter that uses the item_show_delete row layout and binds rows through
 * ItemHolderBinder. It attaches the adapter to the given RecyclerView and returns it, so the
 * caller can read and change its data.
 */
package com.torvivo.www.ui

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.R
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.withRecyclerView

object ItemListSetup : (RecyclerView) -> BaseQuickAdapter<String, EasyHolder<String>> {
    override fun invoke(rv: RecyclerView): BaseQuickAdapter<String, EasyHolder<String>> =
        adapterCreate<String>(R.layout.item_show_delete, onBind = ItemHolderBinder).withRecyclerView(rv)
}
