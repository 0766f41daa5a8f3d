/*
 * Applies a socket update to the shared list the picker shows, then reruns the current search so
 * the adapter reflects it. A full update (isAll) rebuilds the list from the received cards; a
 * partial one only refreshes cards already present.
 */
package com.torvivo.www.utils.picker

import android.widget.EditText
import com.torvivo.www.ui.model.HandCardInfo

//数据更新的时候，过滤下数据
class HandListUpdater(
    private val data: MutableList<HandCardInfo>,
    private val searchKey: (String) -> Unit,
    private val viewSearch: EditText,
    private val inRoomCode: String?,
    private val wanted: List<Int>,
    private val has: List<String>,
) : (List<HandCardInfo>, Boolean) -> Unit {
    override fun invoke(received: List<HandCardInfo>, isAll: Boolean) {
        if (isAll) {
            data.clear()
            // A card passes if no room is given and its state is wanted, or its state is a wanted
            // value other than 1 and its room matches, or a room is given and 1 is wanted and its
            // state is 1. With wanted [1, 2] and inRoomCode "A", a state-2 card in room "B" is
            // dropped and a state-1 card in any room is kept.
            val matched = received.filter {
                (inRoomCode == null && wanted.contains(it.handCardState)) ||
                        (wanted.filter { i -> i != 1 }.contains(it.handCardState) && it.roomCode == inRoomCode) ||
                        (inRoomCode != null && wanted.filter { i -> i == 1 }.contains(it.handCardState))
            }
            // Codes already in has are left out.
            data.addAll(matched.filter { !has.contains(it.code) })
        } else {
            // Keeps order and replaces matches by code, keeping their checked flag; codes not
            // already listed are dropped.
            val refreshed = data.map { item -> received.firstOrNull { it.code == item.code }?.also { it.checked = item.checked } ?: item }
            data.clear()
            data.addAll(refreshed)
        }
        // Reapplies the text now in viewSearch so the shown list follows the new data.
        searchKey(viewSearch.text.toString())
    }
}
