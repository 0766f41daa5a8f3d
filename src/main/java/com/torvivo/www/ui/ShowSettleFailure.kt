/*
 * Dismisses the progress dialog and toasts the message of the first failed result, or a fixed
 * fallback when that message is null.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.ext.ResBaseModel
import com.torvivo.www.utils.picker.DialogLifeCycle

fun showSettleFailure(
    dialogLifeCycle: DialogLifeCycle,
    activity: RoomManagerDetailSettleActivity,
    settleResult: List<ResBaseModel?>
){
    dialogLifeCycle.dismiss()
    activity.showToast(
        settleResult.first { it?.isSuccess() == false }?.msg ?: "操作失败，请稍后重试"
    )
}
