/*
 * Plays the order-canceled voice when a cancel push concerns the current user.
 */
package com.torvivo.www.socket

import com.google.gson.reflect.TypeToken
import com.torvivo.www.App
import com.torvivo.www.net.MsgSocketReceiver
import com.torvivo.www.net.model.SktOrderCancelModel
import com.torvivo.www.net.model.user
import com.torvivo.www.utils.getGSON
import com.torvivo.www.utils.playStart

    fun handleOrderCanceled(
        receiver: MsgSocketReceiver,
        type: Int,
        app: App
    ) {
        when (receiver.requestType) {
            type -> {
                val data = receiver.retData
                if (data != null) {
                    val orderCancel = getGSON().fromJson<SktOrderCancelModel>(data, object : TypeToken<SktOrderCancelModel>() {}.type)
                    // The parsed personId must equal the user's id. A body that parses to null, or
                    // a cancel for another person, plays nothing.
                    if (orderCancel != null && orderCancel.personId == app.user.id)
                        playStart(app, "VOICE_ORDER_CANCELED")
                }
            }
        }
    }
