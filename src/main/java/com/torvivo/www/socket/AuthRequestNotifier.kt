/*
 * Turns a permission-request push into a notification for the auditing user. A message whose
 * requestType matches type is parsed as an AuthSocketModel, and the text names the requester and
 * the action asked for.
 */
package com.torvivo.www.socket

import com.torvivo.www.App
import com.torvivo.www.net.MsgSocketReceiver
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.model.AuthSocketModel
import com.torvivo.www.utils.getGSON
import com.torvivo.www.utils.getOe1
import com.torvivo.www.utils.sendAuthNotify

class AuthRequestNotifier(private val type: Int, private val app: App) {
    suspend operator fun invoke(receiver: MsgSocketReceiver) {
        if (receiver.requestType == type) {
            // 审核人是当前用户时发送权限请求通知
            receiver.retData?.let { retData ->
                getGSON().fromJson<AuthSocketModel>(retData, AuthSocketModelType().type)?.let {
                    // Only the auditing user is notified; messages for other auditors are parsed,
                    // then dropped.
                    if (it.logOpt?.auditId == getUser(app).id) {
                        // The requester name passes through getOe1; a null optAction is formatted
                        // by String.format as the text null.
                        app.sendAuthNotify(
                            String.format("%s请求了新的权限：%s", getOe1(it.logOpt?.optName), it.logOpt?.optAction)
                        )
                    }
                }
            }
        }
    }
}
