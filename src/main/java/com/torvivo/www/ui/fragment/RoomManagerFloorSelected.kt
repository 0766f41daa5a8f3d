package com.torvivo.www.ui.fragment

import android.widget.TextView
import com.torvivo.www.R

/**
 * The floor (area in batch mode) picked for the room board: the tab shows it and the rooms are
 * filtered by it; "全部" clears the filter and the tab shows its title again.
 */
internal class RoomManagerFloorSelected(private val fragment: RoomManagerFragment) : (String) -> Unit {

    override fun invoke(picked: String) {
        val title = if (fragment.isBatch()) "区域" else "楼层"
        val view = fragment.requireView().findViewById<TextView>(R.id.room_manager_tab_floor)
        view.text = if ("全部" == picked) title else picked
        fragment.filterFloor = if (picked == "全部") null else picked
    }
}
