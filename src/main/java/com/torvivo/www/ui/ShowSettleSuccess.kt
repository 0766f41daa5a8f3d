/*
 * Dismisses the progress dialog and shows a fixed success toast.
 */
package com.torvivo.www.ui

import com.torvivo.www.utils.picker.DialogLifeCycle

fun showSettleSuccess(
    dialogLifeCycle: DialogLifeCycle,
    activity: RoomManagerDetailSettleActivity,
    ) {
    dialogLifeCycle.dismiss()
    activity.showToast("设置成功")
}
