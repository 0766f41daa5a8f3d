/*
 * Shows a photo picker whose camera and album buttons dismiss it and report 0 or 1 to block. Any
 * dismissal then calls cancel, with true unless a button caused it.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActivity

fun BaseActivity.pickerPhoto(
    cancel: (Boolean) -> Unit,
    block: (Int) -> Unit,
) {
    pickerCustom(R.layout.picker_layout_photo) {
        // stays true unless the dialog is closed through one of the buttons
        var dismissed = true
        // dismissed is cleared before dismiss(), so the listener reads false.
        setClick(
            R.id.btn_camera,
            click = {
                dismissed = false
                dismiss()
                block(0)
            }
        )
        setClick(
            R.id.btn_album,
            click = {
                dismissed = false
                dismiss()
                block(1)
            }
        )
        dialog.setOnDismissListener {
            cancel(dismissed)
        }
    }
}
