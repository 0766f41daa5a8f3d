/*
 * Builds the click callback for the room list: tapping a group header collapses or expands its
 * children in place, and tapping any other row runs click. The expand state of each group lives in
 * the fragment's expandMap, keyed by roomGroup.oe, and is saved to the user shared preferences as
 * JSON on every toggle.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.ItemModel
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.getUserShp

fun RoomManagerFragment.RoomManagerClickItem(
    itemHolder: EasyHolder<RoomModel>,
    click: (() -> Unit)
): (ItemModel<RoomModel>) -> Unit {
    val onBind: (ItemModel<RoomModel>) -> Unit = onItemClick@{
        if (itemHolder.itemViewType == 1) {
            // Group header: toggle its children and persist the expand state
            if (expandMap[it.item.roomGroup.oe] != false) {
                // Children are taken to sit right after the header: a header at position 2 with 3
                // children needs indices 3 to 5, so the list needs at least 6 rows, or nothing is
                // toggled.
                if (itemHolder.layoutPosition + 1 + it.item.groupChildList.size > it.adapter.data.size)
                    return@onItemClick
                expandMap[it.item.roomGroup.oe] = false
                requireActivity().getUserShp().edit()
                    .putString("key_room_expand_map", GSON.toJson(expandMap)).apply()
                it.adapter.data.removeAll(
                    it.adapter.data.subList(
                        itemHolder.layoutPosition + 1,
                        itemHolder.layoutPosition + 1 + it.item.groupChildList.size
                    )
                )
                // Reports exactly the removed range so the adapter updates only those rows.
                it.adapter.notifyItemRangeRemoved(
                    itemHolder.layoutPosition + 1,
                    it.item.groupChildList.size
                )
            } else {
                // Insertion may go at the very end, e.g. the last header at position 4 of 5 rows
                // inserts at 5.
                if (itemHolder.layoutPosition + 1 > it.adapter.data.size)
                    return@onItemClick
                expandMap[it.item.roomGroup.oe] = true
                requireActivity().getUserShp().edit()
                    .putString("key_room_expand_map", GSON.toJson(expandMap)).apply()
                it.adapter.data.addAll(
                    itemHolder.layoutPosition + 1,
                    it.item.groupChildList
                )
                it.adapter.notifyItemRangeInserted(
                    itemHolder.layoutPosition + 1,
                    it.item.groupChildList.size
                )
            }
        } else {
            click.invoke()
        }
    }
    return onBind
}
