package com.torvivo.www.ui.fragment

import android.view.Gravity
import android.widget.Toast
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.utils.CommonContext

/**
 * The server's answer to opening (开牌) a hand card from the hand-card board: a toast says it is
 * open, or shows the server's reason. The board itself refreshes from the socket push.
 */
class HandCardOpenResultHandler : (ResModel<Any?>) -> Unit {
    override fun invoke(result: ResModel<Any?>) {
        val ctx = CommonContext.get() ?: return
        // isSuccess shows the server's message itself on failure.
        if (result.isSuccess(ctx)) {
            Toast.makeText(ctx, "开牌成功", Toast.LENGTH_SHORT).apply {
                setGravity(Gravity.CENTER, 0, 0)
            }.show()
        }
    }
}
