/*
 * DiffUtil callback for a room list that mixes rooms (itemType 0) and group headers (other types).
 * Identity is roomCode for rooms and roomTypeName for groups. Room content equality also requires
 * isDeepColorMode to equal the IntRef, so while a new mode sits only in the ref, every room still
 * passing the other checks counts as changed.
 */
package com.torvivo.www.ui.fragment

import androidx.recyclerview.widget.DiffUtil
import com.torvivo.www.ui.model.RoomModel
import kotlin.jvm.internal.Ref

internal class RoomItemDiffCallback(private val newDeepColorMode: Ref.IntRef): DiffUtil.ItemCallback<RoomModel>() {
    /**
     * 判断是否为同一个item
     */
    override fun areItemsTheSame(oldItem: RoomModel, newItem: RoomModel): Boolean {
        // Items of different types never match, even a room and a group with the same name.
        return if (oldItem.itemType == newItem.itemType) {
            if (oldItem.itemType == 0) {
                oldItem.roomCode == newItem.roomCode
            } else {
                oldItem.roomTypeName == newItem.roomTypeName
            }
        } else {
            false
        }
    }

    /**
     * 判断item内容是否未变化
     */
    override fun areContentsTheSame(oldItem: RoomModel, newItem: RoomModel): Boolean {
        // Group headers count as unchanged when the name and child count match, so replacing one
        // child with another leaves the header as it was.
        return if (oldItem.itemType == newItem.itemType) {
            if (oldItem.itemType == 0) {
                // A room with isCharging and isSetCharging both 1 is reported as changed on every
                // diff, so it always redraws.
                if (oldItem.isCharging == 1 && oldItem.isSetCharging == 1) return false
                //这些房间状态下总是刷新
                if (oldItem.roomState in listOf(2, 3, 4, 6, 8)) return false
                (isDeepColorMode == newDeepColorMode.element) &&
                        oldItem.roomCode == newItem.roomCode &&
                        oldItem.roomState == newItem.roomState &&
                        oldItem.isSettle == newItem.isSettle &&
                        oldItem.handCardCodeList == newItem.handCardCodeList &&
                        oldItem.roomTechList == newItem.roomTechList
            } else {
                //分组
                oldItem.roomTypeName == newItem.roomTypeName &&
                        oldItem.groupChildList.size == newItem.groupChildList.size

            }
        } else {
            false
        }
    }
}
