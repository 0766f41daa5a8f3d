package com.torvivo.www.utils.picker

import com.google.gson.reflect.TypeToken
import com.torvivo.www.net.MsgSocketReceiver
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.getOe

// Hands the parsed hand card list of a socket message with the given request type to handleData.
internal fun filterHandReceiver(
    type: Int,
    handleData: (List<HandCardInfo>, Boolean) -> Unit,
    receiver: MsgSocketReceiver
) {
    // Messages with any other request type are ignored.
    if (receiver.requestType == type) {
        val retData = receiver.retData
        if (retData != null) {
            // A list that parses to null is skipped, and handleData is not called.
            val list: MutableList<HandCardInfo>? =
                GSON.fromJson(retData, object : TypeToken<MutableList<HandCardInfo>>() {}.type)
            list?.let { handleData.invoke(it, getOe(receiver.isAll)) }
        }
    }
}
