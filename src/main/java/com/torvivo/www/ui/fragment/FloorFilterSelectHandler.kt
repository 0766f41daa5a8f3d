/*
 * Applies a floor picker choice by showing it on the floor tab and storing it as filterFloor, with
 * "全部" meaning no filter.
 */
package com.torvivo.www.ui.fragment

import android.widget.TextView
import com.torvivo.www.R

internal class FloorFilterSelectHandler(private val fragment: RoomManagerFragment): (String) -> Unit {
    override fun invoke(picked: String) {
        fragment.requireView().findViewById<TextView>(R.id.room_manager_tab_floor).run {
            text = if (picked == "全部") {
                // For "全部" the tab shows its default label: "区域" in batch mode, otherwise "楼层".
                if (fragment.isBatch()) "区域" else "楼层"
            } else {
                picked
            }
        }
        // null clears the floor filter.
        fragment.filterFloor = if (picked == "全部") null else picked
    }
}
