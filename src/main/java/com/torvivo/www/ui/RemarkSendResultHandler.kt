/*
 * Runs after a room-remark request returns. Only on success does it write the sent text into the
 * remark TextView; on failure the view is left unchanged.
 */
package com.torvivo.www.ui

import android.widget.TextView
import com.torvivo.www.R
import com.torvivo.www.net.ext.ResBaseModel

/**
 * 发送房间备注结果: 成功则刷新本地备注显示。
 */
internal class RemarkSendResultHandler(
    private val activity: RoomManagerDetailSettleActivity,
    private val msg: String
) : (ResBaseModel) -> Unit {

    override fun invoke(resModel: ResBaseModel) {
        if (resModel.isSuccess(activity)) {
            activity.findViewById<TextView>(R.id.room_detail_manager_remark).text = msg
        }
    }
}
