package com.torvivo.www.socket

import com.google.gson.annotations.SerializedName

/**
 * An in-app action injected into the socket's receive stream by SocketClient.sendInter, as if it
 * had come from the server: code 1 login, 2 punch, 1002 logout; isBackground tells whether the app
 * went to the background.
 */
class AppActionModel {
    @SerializedName("Code")
    var code: Int? = null

    @SerializedName("IsBackground")
    var isBackground: Boolean = false
}
