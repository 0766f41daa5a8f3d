/*
 * Confirm click that passes the dialog, the overdue flag and the parsed amount to block. The refs
 * are read at click time, so it sees the latest switch and text values.
 */
package com.torvivo.www.utils.picker

import android.view.View
import kotlin.jvm.internal.Ref

class ConfirmClick(
    private val block: (DialogLifeCycle, Boolean, Double?) -> Unit,
    private val dialogModel: DialogModel,
    private val isOverdue: Ref.BooleanRef, private val amount:Ref.ObjectRef<Double?>
) : (View) -> Unit {
    override fun invoke(p1: View) {
        block(
            dialogModel.dialog,
            isOverdue.element,
            amount.element
        )
    }
}
