/*
 * Confirm click for the replace-card dialog. It checks the new card number held in cardNo and
 * passes it with the dialog to block only when the number passes the checks.
 */
package com.torvivo.www.utils.picker

import android.view.View
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.isEmpty as isEmptyValue
import kotlin.jvm.internal.Ref

internal class MemberCardReplaceConfirm(
        private val cardNo: Ref.ObjectRef<String?>,
        private val activity: BaseActivity,
        private val block: (dialog: DialogLifeCycle, newCardNo: String) -> Unit,
        private val dialogModel: DialogModel) : (View) -> Unit {

    override fun invoke(view: View) {
        cardNo.element?.let {
            // The checks run in order. Null or empty shows one toast, and fewer than 5 characters
            // shows another. For example, "1234" is refused and "12345" reaches block.
            when {
                it.isEmptyValue() -> activity.showToast("请输入新卡号")
                it.length < 5 -> activity.showToast("卡号不能小于5位数")
                else -> block(dialogModel.dialog, it)
            }
        } ?: activity.showToast("请输入新卡号")
    }
}
