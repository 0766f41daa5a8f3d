/*
 * Sets up the inviter-change picker for one consume record. It displays the item, the room and the
 * current inviter as (code)name. The user picks a new inviter through activity.pickerInvite, and
 * ItemChangInviteSubmit runs when the submit view dismisses the picker. The chosen triple lives in
 * an ObjectRef shared with the submit handler.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.R
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.view.InfoInputShowView
import com.torvivo.www.ui.view.InfoShowView
import kotlin.jvm.internal.Ref

/**
 * 详见[itemChangInvite]
 */
internal class ItemChangInviteCallback(
    private val pi: ResConsumeListModel.RetData.Consume, private val activity: BaseActivity
) : (PickerModel) -> Unit {
    override fun invoke(pickerTitle: PickerModel) {

        pickerTitle.findDialogView<InfoShowView>(R.id.picker_item_invite_name).value =
            String.format("%s", pi.itemName)
        pickerTitle.findDialogView<InfoShowView>(R.id.picker_item_invite_room_code).value =
            String.format("%s", pi.roomCode)
        pickerTitle.findDialogView<InfoShowView>(R.id.picker_item_invite_old).value =
            String.format("(%s)%s", pi.salesCode, pi.salesName)
        val newInviter = pickerTitle.findDialogView<InfoInputShowView>(R.id.picker_item_invite_new)
        // Holds null until the user picks an inviter; the submit handler reads it through this
        // shared reference.
        val newInviterInfo = Ref.ObjectRef<Triple<String, String, String>>()
        pickerTitle.setClick(R.id.picker_item_invite_new) {

            // The third element is shown in the field, while the whole triple is kept for submit.
            activity.pickerInvite {
                newInviter.value = it.third
                newInviterInfo.element = it
            }
        }
        pickerTitle.dismissBy(
            R.id.picker_item_invite_change_submit, block = ItemChangInviteSubmit(
                newInviterInfo,
                activity,
                pi
            )
        )
    }
}
