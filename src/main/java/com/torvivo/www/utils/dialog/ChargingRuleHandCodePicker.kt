/*
 * On click, opens the hand-card picker limited to the current room's code. The chosen card goes to
 * ChargingRuleHandCodeSelected, which stores it in the shared reference and shows its code.
 */
package com.torvivo.www.utils.dialog

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.torvivo.www.net.model.sysOrgSet
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.picker.pickerHand
import kotlin.jvm.internal.Ref

class ChargingRuleHandCodePicker(
    private val activity: BaseActivity,
    private val room: RoomModel?,
    private val selHandCodeInfo: Ref.ObjectRef<HandCardInfo?>,
    private val textHandCode: AppCompatTextView,
) : (View) -> Unit {
    override fun invoke(view: View) {
        // When sysOrgSet is null or the flag holds anything but 1, isAll is false and type 1 is
        // left out of the wanted list.
        val isAll = sysOrgSet?.dispatchOpenHandCard == 1
        val showType = if (isAll) {
            listOf(1, 2, 6, 7, 8)
        } else {
            listOf(2, 6, 7, 8)
        }
        activity.pickerHand(
            title = null,
            wanted = showType,
            inRoomCode = room?.roomCode,
            has = emptyList(),
            block = ChargingRuleHandCodeSelected(selHandCodeInfo, textHandCode)
        )
    }
}
