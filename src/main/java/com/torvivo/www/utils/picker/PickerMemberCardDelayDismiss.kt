/*
 * Closes the given dialog model when the bound view is clicked.
 */
package com.torvivo.www.utils.picker

import android.view.View

/**
 * 类说明：会员卡延期弹窗关闭点击
 */
class PickerMemberCardDelayDismiss(
    private val model:DialogModel
):Function1<View, Unit> {
    override fun invoke(it: View) {
        model.dismiss()
    }
}
