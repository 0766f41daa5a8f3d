/*
 * Maps a picked status label to its ROOM_STATUS key, then updates the status tab and the status
 * filter.
 */
package com.torvivo.www.ui.fragment

import android.widget.TextView
import com.torvivo.www.R
import com.torvivo.www.utils.ROOM_STATUS

internal class RoomManagerStatusSelected(private val fragment: RoomManagerFragment) : (String) -> Unit {

    override fun invoke(status: String) {
        // An unmatched label falls back to key 0.
        val statusKey = ROOM_STATUS.firstOrNull { it.second == status }?.first ?: 0
        val view = fragment.requireView().findViewById<TextView>(R.id.room_manager_tab_status)
        view.text = ROOM_STATUS.firstOrNull { it.first == statusKey }?.second?.let { if (it == "全部") "状态" else it }
        // Key 0 clears the filter.
        fragment.status = if (statusKey == 0) null else statusKey
    }
}
