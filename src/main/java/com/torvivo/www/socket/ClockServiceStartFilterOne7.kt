package com.torvivo.www.socket

import com.google.gson.reflect.TypeToken
import com.torvivo.www.App
import com.torvivo.www.net.MsgSocketReceiver
import com.torvivo.www.net.model.user
import com.torvivo.www.ui.model.TechnicianInfo
import com.torvivo.www.utils.getGSON

    fun clockServiceStartFilterOne7(t: MsgSocketReceiver, TYPE_PUSH_TECHNICIAN: Int, thisStart: App) {
        when (t.requestType) {
            TYPE_PUSH_TECHNICIAN -> {
                t.retData?.let { data ->
                    getGSON().fromJson<List<TechnicianInfo>>(data, object : TypeToken<List<TechnicianInfo>>() {}.type)
                        ?.let { list ->
                            thisStart.technicianInfo = list.firstOrNull { it.id == thisStart.user.id }
                        }
                }
            }
        }
    }
