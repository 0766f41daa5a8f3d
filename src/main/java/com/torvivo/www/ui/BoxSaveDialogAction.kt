/*
 * Runs when the save dialog is submitted. It sends the prepared box and tech-room list through
 * netClient.boxEditV2 with a progress dialog, and hands the response to BoxUpdateResultHandler.
 */
package com.torvivo.www.ui

import android.app.Dialog

import com.torvivo.www.net.model.BoxTechRoomModel
import com.torvivo.www.net.model.bean.DeviceBox
import com.torvivo.www.utils.dialog.dialogProgress

import kotlin.Unit

class BoxSaveDialogAction(
    private val activity: BoxManagerEditActivity,
    private val box: DeviceBox,
    private val techRoomList: List<BoxTechRoomModel>
) : (Dialog) -> Unit {
    /**
     * The dialog argument is not used.
     */
    override fun invoke(dialog: Dialog) {
        activity.sub(
            activity.netClient.boxEditV2(box, techRoomList).dialogProgress(activity.me),
            BoxUpdateResultHandler(activity)
        )
    }
}
