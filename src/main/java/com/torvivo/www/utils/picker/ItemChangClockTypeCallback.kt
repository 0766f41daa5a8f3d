/*
 * Prepares the clock-type change dialog for one consume record. It shows the item, technician,
 * duration and room, and preselects the record's current type among six option views. It then
 * hands the chosen type to ItemChangClockTypeSubmit when submit dismisses the dialog. The
 * selection listener and the submit handler share the choice through one IntRef.
 */
package com.torvivo.www.utils.picker

import android.view.View
import com.torvivo.www.R
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.getOe1
import com.torvivo.www.utils.viewSelectSingle
import kotlin.jvm.internal.Ref

/**
 * ##修改钟类型
 *
 * ***
 * 详见[itemChangClockType]
 */
internal class ItemChangClockTypeCallback(
    private val pi: ResConsumeListModel.RetData.Consume, private val activity: BaseActivity
) : (DialogTitleModel) -> Unit {
    override fun invoke(dialogTitle: DialogTitleModel) {
        dialogTitle.setText(
            R.id.picker_item_clock_type_change_name, String.format("%s", pi.itemName)
        )
        dialogTitle.setText(
            R.id.picker_item_clock_type_change_name_tech, String.format(
                "%s", getOe1(pi.techName)
            )
        )
        dialogTitle.setText(
            R.id.picker_item_clock_type_change_during, String.format("%s分钟", pi.duration)
        )
        dialogTitle.setText(
            R.id.picker_item_clock_type_change_room_code, String.format("%s", pi.roomCode)
        )
        // 提交时读取当前选择，故以引用传递
        val clockType = Ref.IntRef()
        // Clock types are 1-based; a null type defaults to 1, the first option view.
        clockType.element = pi.clockType ?: 1
        val views = listOf(
            R.id.picker_clock_type_lun,
            R.id.picker_clock_type_dian,
            R.id.picker_clock_type_call,
            R.id.picker_clock_type_jia,
            R.id.picker_clock_type_xuan,
            R.id.picker_clock_type_m
        )
        // The view index is the type minus one, so type 3 selects picker_clock_type_call; a type
        // outside 1..6 preselects nothing.
        views.getOrNull(clockType.element - 1)?.let { dialogTitle.findDialogView<View>(it) }?.apply {
            isSelected = true
        }
        // Stores the reported position plus one, mirroring the minus-one lookup above.
        viewSelectSingle(*views.map { dialogTitle.findDialogView<View>(it) }.toTypedArray()) {
            clockType.element = it + 1
        }
        dialogTitle.dismissBy(
            R.id.dialog_submit, block = ItemChangClockTypeSubmit(activity, pi, clockType)
        )
    }

}
