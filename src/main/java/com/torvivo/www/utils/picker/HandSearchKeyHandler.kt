/*
 * Keeps the items whose code contains the search key, or all items when the key is null. The
 * adapter gets a new list, so data stays unchanged.
 */
package com.torvivo.www.utils.picker

import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getOe

internal class HandSearchKeyHandler(
    private val adapter: BaseQuickAdapter<HandCardInfo, EasyHolder<HandCardInfo>>,
    private val data: List<HandCardInfo>
) : (String?) -> Unit {
    override fun invoke(s: String?) {
        val list = data.filter { if (s == null) true else getOe(it.code?.contains(s)) }
        adapter.setNewInstance(list.toMutableList())
    }
}
