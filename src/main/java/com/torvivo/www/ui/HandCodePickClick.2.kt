package com.torvivo.www.ui

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.net.model.getSysOrgSet
import com.torvivo.www.ui.fragment.pickerHandCode
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.utils.EasyHolder

internal class HandCodePickClick(
    private val activity: RoomManagerDetailActivity,
    private val adapter: BaseQuickAdapter<HandCardInfo, EasyHolder<HandCardInfo>>
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        // Type 1 cards are only offered when the organisation allows opening with hand cards
        val types = if (getSysOrgSet()?.dispatchOpenHandCard == 1) {
            listOf(1, 2)
        } else {
            listOf(2)
        }
        // The picker's result replaces the whole list rather than appending, so it gets the
        // current cards.
        pickerHandCode(activity.me, types, false, adapter.data, PickedCardsApplier(adapter))
    }
}
