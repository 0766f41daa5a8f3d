/*
 * Opens ordering for an area, passing the non-empty hand codes, type 2 and the area's id and name.
 */
package com.torvivo.www.ui

import com.torvivo.www.utils.isNotEmpty

//点餐-区域
class ConsumeAddAreaAction(private val act: RoomManagerDetailSettleActivity, private val roomCode: String, private val areaId: String, private val areaName: String) : () -> Unit {
    override fun invoke() {
        val handCodes = act.handCodeList.filter { it.isNotEmpty() }.ifEmpty { emptyList() }
        act.jumpConsumeAdd(false, roomCode, null, handCodes, 2, areaId, areaName)
    }
}
