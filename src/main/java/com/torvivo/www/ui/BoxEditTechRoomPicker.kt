/*
 * Runs a multiple-choice pick of the activity's tech room names with selTechRoomList's names
 * preselected, then shows the picks in the view and resyncs selTechRoomList to match.
 */
package com.torvivo.www.ui

import com.torvivo.www.ui.view.InfoInputShowView
import com.torvivo.www.utils.picker.pickerListMultiple

internal class BoxEditTechRoomPicker(
    private val boxManagerEditActivity: BoxManagerEditActivity
) : (InfoInputShowView) -> Unit {
    override fun invoke(view: InfoInputShowView) {
        boxManagerEditActivity.pickerListMultiple("显示技师房",
            listOf<String>().toMutableList().apply {
                addAll(boxManagerEditActivity.techRoomList.mapNotNull { it.name })
            },
            listOf<String>().toMutableList().apply {
                addAll(boxManagerEditActivity.selTechRoomList.mapNotNull { it.name })
            }, {
                view.value = it.joinToString("、")
                // Rebuild the selection from the tech rooms whose names were picked
                boxManagerEditActivity.selTechRoomList.clear()
                // Matching is by name and keeps techRoomList order, so picking C then A from A, B,
                // C yields [A, C], and rooms sharing a picked name are all kept.
                boxManagerEditActivity.selTechRoomList.addAll(
                    boxManagerEditActivity.techRoomList
                        .filter { techRoom -> it.contains(techRoom.name) }
                )
            })
    }
}
