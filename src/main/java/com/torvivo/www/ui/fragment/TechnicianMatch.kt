/*
 * Updates the fragment's technicianInfo from a socket message. It parses the technician list
 * carried by a message of the expected type and picks the entry whose id matches the current user.
 */
package com.torvivo.www.ui.fragment

import com.google.gson.reflect.TypeToken
import com.torvivo.www.net.MsgSocketReceiver
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.model.TechnicianInfo
import com.torvivo.www.utils.GSON

internal fun HomeFragment.technicianMatch(
    receiver: MsgSocketReceiver,
    type: Int,
    fragment: HomeFragment,
) {
    // A non-matching type or missing retData keeps the previous technicianInfo.
    if (receiver.requestType == type && receiver.retData != null) {
        val list: MutableList<TechnicianInfo>? = GSON.fromJson(
            receiver.retData, object :
                TypeToken<MutableList<TechnicianInfo>>() {}.type
        )
        // The user comes from the fragment argument, and if ids repeat, the first matching entry
        // wins.
        if (list != null) {
            // Cleared when the current user is not in the list
            technicianInfo = list.firstOrNull { it.id == fragment.getUser()?.id }
        }
    }
}
