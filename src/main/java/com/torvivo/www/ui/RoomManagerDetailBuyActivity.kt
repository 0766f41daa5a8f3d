package com.torvivo.www.ui

import android.os.Bundle
import com.torvivo.www.ui.base.BaseActivity

/**
 * 新增消费 from an occupied room's menu: the room code comes in as the String "key_obj". The
 * ordering itself is ConsumeAddActivity's (orderType 0, room channel), so this screen hands the
 * room over to it and closes, leaving the room detail under the order screen.
 */
class RoomManagerDetailBuyActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val roomCode = intent.getStringExtra("key_obj")
        if (!roomCode.isNullOrEmpty()) {
            jump(
                ConsumeAddActivity::class.java,
                "roomCode" to roomCode,
                "orderType" to 0,
                "bu" to false,
                "channel" to 1,
            )
        }
        finish()
    }
}
