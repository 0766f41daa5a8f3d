/*
 * Confirm click for the delay dialog. It reads the chosen expiry from expireTime and passes the
 * dialog and that date to block. If no date is chosen, it shows a toast instead.
 */
package com.torvivo.www.utils.picker

import android.view.View
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.isEmpty as isEmptyValue
import kotlin.jvm.internal.Ref

internal class MemberCardDelayConfirm(
        private val expireTime: Ref.ObjectRef<String?>,
        private val activity: BaseActivity,
        private val block: (dialog: DialogLifeCycle, delayDate: String) -> Unit,
        private val dialogModel: DialogModel) : (View) -> Unit {

    override fun invoke(view: View) {
        // A null date and an empty date both end in the same toast, so block never gets a value
        // that isEmptyValue rejects.
        expireTime.element?.let {
            if (it.isEmptyValue()) {
                activity.showToast("请选择延期时间")
            } else {
                block(dialogModel.dialog, it)
            }
        } ?: activity.showToast("请选择延期时间")
    }
}
