/*
 * Replaces the whole data set of the card adapter with a newly picked list.
 */
package com.torvivo.www.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.utils.EasyHolder

internal class PickedCardsApplier(private val adapter: BaseQuickAdapter<HandCardInfo, EasyHolder<HandCardInfo>>) :
    Function1<List<HandCardInfo>, Unit> {
    override fun invoke(it: List<HandCardInfo>) {
        // toMutableList makes a new list, so later adapter edits do not change the caller's list.
        adapter.setNewInstance(it.toMutableList())
    }
}
