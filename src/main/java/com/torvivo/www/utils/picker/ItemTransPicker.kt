/*
 * ItemTransPicker sets up an order-transfer dialog for a group of consume items. It shows the
 * total of the unsettled items and toggles the hand-code input and the room chooser by activity
 * mode and isRoom. On submit it checks the input, then sends every consume id through one of two
 * split requests. The local roomId is captured by both click lambdas: the room chooser writes it
 * and submit reads it.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.R
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.net.model.isBatch
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.view.InfoInputView

class ItemTransPicker(
    private val consumes: Array<ResConsumeListModel.RetData.Consume>,
    private val activity: BaseActivity,
    private val isRoom: Boolean
) : Function1<PickerModel, Unit> {
    /**
     * Two unsettled items with price 12.5 × count 2 and price 3.0 × count 1 display as "¥28.00",
     * and settled items add nothing.
     */
    override fun invoke(picker: PickerModel) {
        // Amount shown covers only the unsettled items
        picker.setText(
            R.id.picker_order_trans_amount, String.format(
                "¥%.2f",
                consumes.filter { consume -> !consume.isSettle }.sumOf { consume -> consume.price * consume.count }
            )
        )
        picker.setVisible(R.id.picker_order_trans_hand_code, activity.isHandPlate())
        val handCode = picker.findDialogView<InfoInputView>(R.id.picker_order_trans_hand_code)
        picker.setVisible(R.id.picker_order_trans_room_layout, isRoom)
        // roomId stays null until a room is picked in the chooser below.
        var roomId: String? = null
        picker.setClick(R.id.picker_order_trans_room_layout) {
            // The title falls back to a fixed text when consumes is empty or the first item has no
            // roomName.
            activity.pickerRoom(
                listOf(2, 4, 6, 8),
                filterRoom = emptyList(),
                title = consumes.firstOrNull()?.roomName ?: "选择房间",
            ) {
                picker.findDialogView<InfoInputView>(R.id.picker_order_trans_room)
                    .value = "${it.zoneName}${it.roomName}"
                roomId = it.roomCode
            }
        }
        picker.setClick(R.id.picker_order_trans_room_submit) {
            if (activity.isBatch()) {
                // In batch mode either a room or a hand code is enough, and submission is blocked
                // only when both are empty.
                if (roomId.isNullOrEmpty() && handCode.value.isNullOrEmpty()) {
                    activity.showToast("请选择房间或手牌")
                    return@setClick
                }
            } else if (roomId.isNullOrEmpty() && isRoom && !activity.isHandPlate()) {
                activity.showToast("请选择房间")
                return@setClick
            } else if (activity.isHandPlate()) {
                if (handCode.value.isNullOrEmpty()) {
                    activity.showToast("请输入手牌号")
                    return@setClick
                }
            }
            // Null ids become empty strings, so the array keeps one entry per consume.
            val ids = consumes.map { consume -> consume.consumeId.orEmpty() }.toTypedArray()
            // Hand-plate mode sends the hand code together with the room id, which may be null,
            // and each success handler receives the picker.
            if (activity.isHandPlate()) {
                activity.netClient.consumeSplitHand(roomId, handCode.value, *ids).doNet(
                    activity.me, tips = "转单成功",
                    block = ItemTransHandSplitDone(picker)
                )
            } else {
                activity.netClient.consumeSplit(roomId, *ids).doNet(
                    activity.me, tips = "转单成功",
                    block = ItemTransSplitDone(picker)
                )
            }
        }
    }
}
