/*
 * Click handler for the remark icon: it opens a message dialog filled with the remark now on
 * screen and passes the edited text to DialogMsgHandler.
 */
package com.torvivo.www.ui

import android.widget.ImageView
import android.widget.TextView

import com.torvivo.www.R
import com.torvivo.www.utils.dialog.dialogMsg

internal class RoomRemarkClick(private val activity: RoomManagerDetailActivity, private val roomCode: String) :
    Function1<ImageView, Unit> {
    override fun invoke(it: ImageView) {
        val content = activity.findViewById<TextView>(R.id.room_detail_remark).text.toString()
        // A null remark is turned into an empty string, so DialogMsgHandler always gets a value to
        // send.
        activity.dialogMsg(content) { model, remark -> DialogMsgHandler(roomCode, activity)(model, remark ?: "") }
    }
}
