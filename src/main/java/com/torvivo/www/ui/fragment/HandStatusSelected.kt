/*
 * Maps a picked HAND_STATUS label back to its key and stores it as the fragment's status, then
 * relabels the status tab.
 */
package com.torvivo.www.ui.fragment

import android.widget.TextView

import com.torvivo.www.R
import com.torvivo.www.utils.HAND_STATUS
import com.torvivo.www.utils.oe

class HandStatusSelected(private val fragment: HandCodeManagerFragment) : (String) -> Unit {
        override fun invoke(picked: String) {
            // A label with no matching pair yields null here; a key whose oe is 0 is also stored
            // as null status.
            HAND_STATUS.find { pair ->
                pair.second == picked
            }?.let {
                it.first
            }.let {
                fragment.status = if (it.oe == 0) null else it
            }
            // Shows the label whose key equals the stored status, or "状态" when none matches,
            // including a null status.
            fragment.view!!.findViewById<TextView>(R.id.room_manager_tab_hand_status)
                .text = HAND_STATUS.find {
                it.first == fragment.status
            }?.second ?: "状态"
        }
    }
