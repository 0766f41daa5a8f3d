package com.torvivo.www.ui

import android.content.Intent
import com.torvivo.www.App

/**
 * 技师派工 from an empty room's menu: opens the consume-add screen to dispatch technicians to the
 * room.
 */
class TechDispatchAction(private val roomCode: String) : () -> Unit {
    override fun invoke() {
        val app = App.instance ?: return
        app.startActivity(
            Intent(app, ConsumeAddActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("roomCode", roomCode)
                .putExtra("orderType", 1)
                .putExtra("channel", 1)
        )
    }
}
