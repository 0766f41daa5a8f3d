/*
 * Closes the loading dialog, shows a toast, then resets the order UI with null.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.utils.picker.DialogLifeCycle

fun RoomManagerFragment.onAssignDone(loading: DialogLifeCycle) {
    loading.dismiss()
    showToast("预约成功")
    initXcxOrderUi(null)
}
