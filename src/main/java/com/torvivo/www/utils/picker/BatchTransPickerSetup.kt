/*
 * Prepares the batch-transfer picker: it shows the total of the unsettled entries, shows or hides
 * the hand-plate and room controls, and wires the room and submit buttons. The picked room is kept
 * in the roomCode box, which is passed to BatchTransRoomClick and BatchTransSubmitClick.
 * BatchTransRoomPicked writes into that box, and the submit click reads it.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.R
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.ui.view.InfoInputView
import kotlin.jvm.internal.Ref

internal class BatchTransPickerSetup(
    private val pi: List<ResConsumeListModel.RetData.Consume>,
    private val activity: BaseActivity,
    private val isRoom: Boolean,
): (PickerModel) -> Unit {
    override fun invoke(thisPickerTitle: PickerModel) {
        // The box starts as null and stays null until a room is picked, and the submit checks rely
        // on that.
        val roomCode = Ref.ObjectRef<String?>().apply { element = null }
        // Settled entries are skipped. For example, an unsettled 12.5 × 2 plus a settled 30 × 1
        // sums to 25.0, which is shown as ¥25.00.
        val amount = pi.filter { !it.isSettle }.fold(0.0) { acc, i -> acc + i.price * i.count }
        thisPickerTitle.setText(R.id.picker_order_trans_amount, "\u00A5${"%.2f".format(amount)}")
        // The hand-number input is visible only when the activity is in hand-plate mode.
        thisPickerTitle.setVisible(R.id.picker_order_trans_hand_code, activity.isHandPlate())
        val handView = thisPickerTitle.findDialogView(R.id.picker_order_trans_hand_code) as InfoInputView
        thisPickerTitle.setVisible(R.id.picker_order_trans_room_layout, isRoom)
        thisPickerTitle.setClick(*intArrayOf(R.id.picker_order_trans_room_layout), click = BatchTransRoomClick(
            activity, pi, thisPickerTitle, roomCode
        ))
        thisPickerTitle.setClick(*intArrayOf(R.id.picker_order_trans_room_submit), click = BatchTransSubmitClick(
            activity, roomCode, handView, isRoom, pi, thisPickerTitle
        ))
    }
}
