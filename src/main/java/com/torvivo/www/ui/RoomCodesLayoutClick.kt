package com.torvivo.www.ui

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.net.model.getSysOrgSet
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.picker.pickerHand

/**
 * The hand-card row of the open-room sheet: picks the cards to check into the room, which replace
 * the labels shown. Cards not yet opened are offered only when the store opens cards on dispatch.
 */
internal class RoomCodesLayoutClick(
    private val activity: RoomManagerDetailActivity,
    private val adapter: BaseQuickAdapter<HandCardInfo, EasyHolder<HandCardInfo>>,
) : (View) -> Unit {
    override fun invoke(view: View) {
        val wanted = if (getSysOrgSet()?.dispatchOpenHandCard == 1) listOf(1, 2, 6, 7, 8) else listOf(2, 6, 7, 8)
        activity.pickerHand(
            "选择手牌",
            wanted,
            has = adapter.data.mapNotNull { it.code },
        ) { picked ->
            adapter.setNewInstance(picked)
        }
    }
}
