/*
 * Search for the hand-card list: each call replaces the adapter's items with the cards from data
 * whose code contains the search text.
 */
package com.torvivo.www.utils.picker

import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getOe

//手牌列表的搜索
class HandSearchFilter(
    private val adapter: BaseQuickAdapter<HandCardInfo, EasyHolder<HandCardInfo>>,
    private val data: List<HandCardInfo>,
) : (String?) -> Unit {
    override fun invoke(searchText: String?) {
        // A null text shows every card; filter builds a new list each call, so data itself is
        // never handed to the adapter.
        adapter.setNewInstance(data.filter { searchText == null || it.code?.contains(searchText).getOe() }.toMutableList())
    }
}
