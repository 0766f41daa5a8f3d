/*
 * Keeps the current user's own entry from the technician-info push on the app.
 */
package com.torvivo.www.socket

import com.google.gson.reflect.TypeToken
import com.torvivo.www.App
import com.torvivo.www.net.MsgSocketReceiver
import com.torvivo.www.net.model.user
import com.torvivo.www.ui.model.TechnicianInfo
import com.torvivo.www.utils.getGSON

    fun handleTechnicianMessage(receiver: MsgSocketReceiver, type: Int, app: App) {
        when (receiver.requestType) {
            type -> {
                // Sets technicianInfo to the entry whose id matches the user, or to null when the
                // user is absent; a body that parses to null keeps the old value.
                receiver.retData?.let { data ->
                    getGSON().fromJson<List<TechnicianInfo>>(data, object : TypeToken<List<TechnicianInfo>>() {}.type)
                        ?.let { list ->
                            app.technicianInfo = list.firstOrNull { it.id == app.user.id }
                        }
                }
            }
        }
    }
