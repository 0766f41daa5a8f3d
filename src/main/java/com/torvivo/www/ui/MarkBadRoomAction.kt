package com.torvivo.www.ui

import android.widget.Toast
import com.torvivo.www.App
import com.torvivo.www.Bus
import com.torvivo.www.utils.appScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/**
 * 置为脏房 from an empty room's menu: puts the room into cleaning. On success the room screen, which
 * closes on CODE_ORDER_SUCCEED, is told to close, as the room is no longer empty.
 */
class MarkBadRoomAction(private val roomCode: String) : () -> Unit {
    override fun invoke() {
        val app = App.instance ?: return
        appScope.launch(Dispatchers.Main) {
            app.netClient.roomClean(roomCode, 1)
                .catch { Toast.makeText(app, "网络波动，请稍后重试！", Toast.LENGTH_SHORT).show() }
                .collect {
                    if (it.isSuccess(app)) {
                        Toast.makeText(app, "设置为脏房成功", Toast.LENGTH_SHORT).show()
                        app.bus.send(Bus.CODE_ORDER_SUCCEED, null)
                    }
                }
        }
    }
}
