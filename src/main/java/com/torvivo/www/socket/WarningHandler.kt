/*
 * Plays the warning sound for technicians when a warning push arrives.
 */
package com.torvivo.www.socket

import com.google.gson.reflect.TypeToken
import com.torvivo.www.App
import com.torvivo.www.net.MsgSocketReceiver
import com.torvivo.www.net.model.user
import com.torvivo.www.net.model.bean.Waring
import com.torvivo.www.utils.getGSON
import com.torvivo.www.utils.plays

    fun handleWarning(receiver: MsgSocketReceiver, type: Int, app: App) {
        when (receiver.requestType) {
            type -> {
                receiver.retData?.let { data ->
                    val warning = getGSON().fromJson<Waring>(data, object : TypeToken<Waring>() {}.type)
                    // Needs a parsed warning, a technician user, and the user id absent from
                    // notAlarmPersonList; a null list counts as absent.
                    if (warning != null && warning.notAlarmPersonList?.contains(app.user.id) != true && app.user.isTech)
                        plays(app, "waring")
                }
            }
        }
    }
