/*
 * Builds the bind callback for a room list row. View type 1 is a group header showing the group
 * name and child count, e.g. "A（3）" for three children. Any other type binds as a room item wired
 * to click.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.R
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.EasyHolder

fun RoomManagerFragment.RoomManagerBindItem(
    itemHolder: EasyHolder<RoomModel>,
    click: (() -> Unit)
): (RoomModel) -> Unit {
    val onBind: (RoomModel) -> Unit = { item ->
        if (itemHolder.itemViewType == 1) {
            itemHolder.setText(
                R.id.item_title,
                String.format("%s（%d）", item.roomGroup, item.groupChildList.size)
            )
        } else {
            itemHolder.loadRoomItem(click)
        }
    }
    return onBind
}
