package com.torvivo.www.socket

import com.google.gson.reflect.TypeToken
import com.torvivo.www.App
import com.torvivo.www.net.MsgSocketReceiver
import com.torvivo.www.net.model.SktOrderCancelModel
import com.torvivo.www.net.model.user
import com.torvivo.www.utils.getGSON
import com.torvivo.www.utils.playStart

    fun clockServiceStartFilterOne5(
        t: MsgSocketReceiver,
        TYPE_ORDER_CANCEL: Int,
        thisStart: App
    ) {
        when (t.requestType) {
            TYPE_ORDER_CANCEL -> {
                val data = t.retData
                if (data != null) {
                    val o = getGSON().fromJson<SktOrderCancelModel>(data, object : TypeToken<SktOrderCancelModel>() {}.type)
                    if (o != null && o.personId == thisStart.user.id)
                        playStart(thisStart, "VOICE_ORDER_CANCELED")
                }
            }
        }
    }
