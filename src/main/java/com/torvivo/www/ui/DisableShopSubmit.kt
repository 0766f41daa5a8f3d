package com.torvivo.www.ui

import android.app.Dialog
import com.torvivo.www.net.ext.ResBaseModel
import com.torvivo.www.utils.dialog.dialogProgress
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

/**
 * Stops the store (一键停店): the request runs behind a progress dialog, which is handed to the
 * dialog callback when it closes, and its answer goes to the sub callback.
 */
class DisableShopSubmit(private val activity: DisableShopActivity) {
    private var onDialogClosed: (Dialog) -> Unit = {}

    /** Sets what to do with the progress dialog once the request is over. */
    fun dialog(onClosed: (Dialog) -> Unit): DisableShopSubmit = apply { onDialogClosed = onClosed }

    /** Sends the stop request and hands its answer to block. */
    fun sub(block: (ResBaseModel) -> Unit): Job {
        var progress: Dialog? = null
        val request = activity.netClient.stopShop()
            .onStart { progress = activity.dialogProgress(false) }
            .onCompletion {
                progress?.let {
                    it.dismiss()
                    onDialogClosed(it)
                }
            }
        return activity.sub(request, block)
    }
}
