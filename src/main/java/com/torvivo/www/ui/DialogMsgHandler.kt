/*
 * Answers the remark dialog by passing the entered remark and the held room code to
 * RoomRemarkSender.
 */
package com.torvivo.www.ui

import com.torvivo.www.utils.picker.DialogModel

internal class DialogMsgHandler(private val roomCode: String, private val activity: RoomManagerDetailActivity) :
    Function2<DialogModel, String, Unit> {
    override fun invoke(model: DialogModel, remark: String) {
        RoomRemarkSender(activity, remark).invoke(roomCode)
    }
}
