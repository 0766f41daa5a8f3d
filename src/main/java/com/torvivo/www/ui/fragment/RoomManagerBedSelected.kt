/*
 * Applies a picked bed to the bed tab label and to the fragment's bed filter.
 */
package com.torvivo.www.ui.fragment

import android.widget.TextView
import com.torvivo.www.R

internal class RoomManagerBedSelected(private val fragment: RoomManagerFragment) : (String) -> Unit {

    override fun invoke(picked: String) {
        val view = fragment.requireView().findViewById<TextView>(R.id.room_manager_tab_bed)
        // Picking 全部 clears the filter: the label reverts to 床位 and bed becomes null.
        view.text = if ("全部" == picked) "床位" else picked
        fragment.bed = if (picked == "全部") null else picked
    }
}
