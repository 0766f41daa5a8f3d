package com.torvivo.www.socket

import com.google.gson.reflect.TypeToken
import com.torvivo.www.App
import com.torvivo.www.net.MsgSocketReceiver
import com.torvivo.www.net.model.user
import com.torvivo.www.net.model.bean.Waring
import com.torvivo.www.utils.getGSON
import com.torvivo.www.utils.plays

    fun clockServiceStartFilterOne8(t: MsgSocketReceiver, TYPE_WARING: Int, thisStart: App) {
        when (t.requestType) {
            TYPE_WARING -> {
                t.retData?.let { data ->
                    val o = getGSON().fromJson<Waring>(data, object : TypeToken<Waring>() {}.type)
                    if (o != null && o.notAlarmPersonList?.contains(thisStart.user.id) != true && thisStart.user.isTech)
                        plays(thisStart, "waring")
                }
            }
        }
    }
