/*
 * Click handler for the cancel button that dismisses the given dialog and ignores the clicked
 * view.
 */
package com.torvivo.www.utils.dialog

import android.view.View
import com.torvivo.www.utils.picker.DialogModel

/**
 * 取消按钮 执行器
 * */
class DialogChargingRuleDismissClick(
    private val dialog: DialogModel
) : (View) -> Unit {
    override fun invoke(view: View) {
        dialog.dismiss()
    }
}
