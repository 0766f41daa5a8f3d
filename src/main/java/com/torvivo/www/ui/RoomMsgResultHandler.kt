/*
 * Copies the sent message into the room_detail_remark view, but only once the response passes
 * isSuccess, so a failed send leaves the view unchanged.
 */
package com.torvivo.www.ui

import android.widget.TextView
import com.torvivo.www.R
import com.torvivo.www.net.ext.ResBaseModel

internal class RoomMsgResultHandler(
    private val activity: RoomManagerDetailActivity,
    private val msg: String,
) : (ResBaseModel) -> Unit {

    override fun invoke(result: ResBaseModel) {
        if (result.isSuccess(activity)) {
            activity.findViewById<TextView>(R.id.room_detail_remark).text = msg
        }
    }
}
