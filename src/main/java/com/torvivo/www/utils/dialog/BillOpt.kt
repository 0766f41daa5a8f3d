/*
 * Shows a cancelable bill-options dialog with a transparent background and tells the caller which
 * of five option rows was tapped, passing the open dialog along with the chosen BOType.
 */
package com.torvivo.www.utils.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.WindowManager
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.getDp
import com.torvivo.www.utils.picker.DialogLifeCycle
import com.torvivo.www.utils.picker.dialogCustom

/**
 * Nothing here dismisses the dialog, so block gets the dialog handle and can close it or keep it
 * open.
 */
fun BaseActivity.dialogBillOpt(block: (DialogLifeCycle, BOType) -> Unit) {
    dialogCustom(R.layout.dialog_layout_bill_opt) {
        dialog.setCancelable(true)
        dialog.window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Width is the screen width minus getDp(80); if that returns 240 on a 1080-pixel
            // screen, the dialog is 840 pixels wide, and its height follows the content.
            setLayout(
                this@dialogBillOpt.resources.displayMetrics.widthPixels - getDp(80),
                WindowManager.LayoutParams.WRAP_CONTENT
            )
        }

        // Each row id maps to exactly one BOType.
        setClick(*intArrayOf(R.id.layout_restore_price)) {
            block(dialog, BOType.restorePice)
        }
        // This id comes from the com.saas.xyu resources, not this module's R
        setClick(*intArrayOf(com.saas.xyu.R.id.layout_whole_disc)) {
            block(dialog, BOType.wholeDisc)
        }
        setClick(*intArrayOf(R.id.layout_batch_donate)) {
            block(dialog, BOType.batchDonate)
        }
        setClick(*intArrayOf(R.id.layout_batch_cb)) {
            block(dialog, BOType.batchCb)
        }
        setClick(*intArrayOf(R.id.layout_generate_package)) {
            block(dialog, BOType.generatePackage)
        }
    }
}
