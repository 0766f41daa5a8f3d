/*
 * Refreshes a clock list from a socket message. When the message has the expected request type and
 * data, its JSON is parsed into clock entries, and the filtered entries replace the adapter's
 * contents.
 */
package com.torvivo.www.ui.fragment

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.reflect.TypeToken
import com.torvivo.www.net.MsgSocketReceiver
import com.torvivo.www.ui.model.TechnicianClockInfo
import com.torvivo.www.utils.GSON

internal fun HomeFragment.clockListUpdate(
    receiver: MsgSocketReceiver,
    type: Int,
    adapter: BaseQuickAdapter<TechnicianClockInfo, *>,
) {
    // Messages of any other type, or without retData, leave the adapter untouched.
    if (receiver.requestType == type && receiver.retData != null) {
        val list: MutableList<TechnicianClockInfo>? = GSON.fromJson(
            receiver.retData, object :
                TypeToken<MutableList<TechnicianClockInfo>>() {}.type
        )
        // A null parse result also leaves the current list unchanged rather than clearing it.
        if (list != null) {
            // State 4 entries are left out of the clock list
            adapter.setNewInstance(list.filter { it.state != 4 }
                .toMutableList())
        }
    }
}
