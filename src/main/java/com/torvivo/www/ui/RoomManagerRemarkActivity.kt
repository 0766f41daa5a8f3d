/*
 * Loads the room's current message through the consumption-list request, then lets the user edit,
 * clear or save it. Without a room code the screen closes before any view is set up.
 */
package com.torvivo.www.ui

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.torvivo.www.R
import com.torvivo.www.net.model.ReqConsumeListModel
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.dialog.dialogProgress

/**
 * 房间留言: shows and edits the message left on the room whose code comes in under
 * StaticString.ROOM_CODE. Saving sends it with roomMsg; on success it returns RESULT_OK and closes.
 */
class RoomManagerRemarkActivity : BaseActionbarActivity(R.layout.activity_room_manager_remark) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val roomCode = intent.getStringExtra(StaticString.ROOM_CODE)
        // A missing or empty code closes the screen; the return keeps the rest of the setup from
        // running with no room.
        if (roomCode.isNullOrEmpty()) {
            finish()
            return
        }
        titleActivity = "房间留言"
        findViewById<TextView>(R.id.room_remark_code).text = "房间：%s".format(roomCode)
        val input = findViewById<EditText>(R.id.room_remark_input)

        // The current message comes with the room's consumption.
        netClient.getConsumeListPC(ReqConsumeListModel(me).apply {
            this.roomCode = roomCode
            includeCancelConsume = false
        }).sub {
            val remark = retData?.roomRemark
            // The loaded message fills the field only while it is still empty, so text typed
            // before the reply arrives is not overwritten; the cursor then moves to its end.
            if (input.text.isNullOrEmpty() && !remark.isNullOrEmpty()) {
                input.setText(remark)
                input.setSelection(remark.length)
            }
        }

        findViewById<TextView>(R.id.room_remark_clear).setOnClickListener { input.setText("") }
        findViewById<Button>(R.id.room_remark_submit).setOnClickListener {
            // The text is trimmed before sending, and an empty string is allowed: it clears the
            // message, and the toast says so.
            val msg = input.text.toString().trim()
            netClient.roomMsg(roomCode, msg).dialogProgress(me).sub {
                if (isSuccess(me)) {
                    showToast(if (msg.isEmpty()) "留言已清空" else "留言成功")
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }
    }
}
