package com.torvivo.www.ui

import android.view.View
import android.widget.EditText
import com.torvivo.www.utils.picker.pickerList

import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.net.model.getSysOrgSet
import com.torvivo.www.ui.fragment.pickerHandCode
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.utils.EasyHolder

// Two variants of this click came apart: one picks a room hand card into a field on
// ConsumeAddActivity (activity, et, handleHand), the other picks hand cards into an adapter on
// RoomManagerDetailActivity (activity, adapter). Each constructor keeps its variant's call form;
// invoke runs the variant it was built for.
internal class HandCodePickClick private constructor(
    private val consumeAddActivity: ConsumeAddActivity?,
    private val et: EditText?,
    private val handleHand: ((String) -> Unit)?,
    private val roomActivity: RoomManagerDetailActivity?,
    private val adapter: BaseQuickAdapter<HandCardInfo, EasyHolder<HandCardInfo>>?,
) : (View) -> Unit {
    constructor(
        activity: ConsumeAddActivity,
        et: EditText,
        handleHand: (String) -> Unit,
    ) : this(activity, et, handleHand, null, null)

    constructor(
        activity: RoomManagerDetailActivity,
        adapter: BaseQuickAdapter<HandCardInfo, EasyHolder<HandCardInfo>>
    ) : this(null, null, null, activity, adapter)

    override fun invoke(it: View) {
        if (roomActivity != null && adapter != null) invokeRoom(roomActivity, adapter)
        else invokeConsumeAdd(consumeAddActivity!!, et!!, handleHand!!)
    }

    // region HandCodePickClick (ConsumeAddActivity)
    private fun invokeConsumeAdd(activity: ConsumeAddActivity, et: EditText, handleHand: (String) -> Unit) {
        // When the current room has no hand cards, a click does nothing.
        if (activity.roomHandCodes.isEmpty()) return

        // The field's current text is passed along with the list.
        activity.pickerList(
            "房间手牌", activity.roomHandCodes.toMutableList(), et.text.toString(),
            HandCodeTextSetter(et, handleHand)
        )
    }
    // endregion

    // region HandCodePickClick.2 (RoomManagerDetailActivity)
    private fun invokeRoom(
        activity: RoomManagerDetailActivity,
        adapter: BaseQuickAdapter<HandCardInfo, EasyHolder<HandCardInfo>>
    ) {
        // Type 1 cards are only offered when the organisation allows opening with hand cards
        val types = if (getSysOrgSet()?.dispatchOpenHandCard == 1) {
            listOf(1, 2)
        } else {
            listOf(2)
        }
        // The picker's result replaces the whole list rather than appending, so it gets the
        // current cards.
        activity.me.pickerHandCode(types, false, adapter.data, PickedCardsApplier(adapter))
    }
    // endregion

}
