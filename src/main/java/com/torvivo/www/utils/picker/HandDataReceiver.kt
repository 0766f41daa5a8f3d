/*
 * Socket message callback that keeps only replies of its one request type, parses their retData
 * JSON into a HandCardInfo list with Gson and passes it on with the message's isAll flag after
 * getOe.
 */
package com.torvivo.www.utils.picker

import com.google.gson.reflect.TypeToken
import com.torvivo.www.net.MsgSocketReceiver
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.getOe

//请求数据的回调
class HandDataReceiver(
    private val type: Int,
    private val handleData: (List<HandCardInfo>, Boolean) -> Unit,
) : suspend (MsgSocketReceiver) -> Unit {
    override suspend fun invoke(receiver: MsgSocketReceiver) {
        // Other request types, a null retData or JSON that parses to null end here without calling
        // handleData.
        if (receiver.requestType == type) {
            receiver.retData?.let {
                val data: List<HandCardInfo>? = GSON.fromJson(it, object : TypeToken<List<HandCardInfo>>() {
                        }.type)
                data?.let { d->
                    handleData(d, receiver.isAll.getOe())
                }
            }
        }
    }
}
