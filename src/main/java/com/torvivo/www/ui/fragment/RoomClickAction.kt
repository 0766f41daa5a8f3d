/*
 * Handles a tap on one room in the room list, in one of two modes chosen by
 * fragment.hasNeedHandleReverse(). In that mode, tapping a room in state 1 asks for confirmation
 * and shows a progress dialog. It then assigns the room to every appointment order of
 * xcxOrderInfo, or else to every group-buy order, on an IO coroutine in the fragment's lifecycle
 * scope, and handles the outcome back on the main thread. Otherwise the room state picks one of
 * two detail screens to open.
 */
package com.torvivo.www.ui.fragment

import androidx.lifecycle.lifecycleScope
import com.torvivo.www.net.model.RoomAssignmentModel
import com.torvivo.www.ui.RoomManagerDetailActivity
import com.torvivo.www.ui.RoomManagerDetailSettleActivity
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getStr
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogProgress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.firstOrNull

/**
 * Serves as the click callback itself; each invocation reads holder.item when it runs, not when
 * the action was built.
 */
internal class RoomClickAction(
    private val fragment: RoomManagerFragment,
    private val holder: EasyHolder<RoomModel>
) : () -> Unit {
    override fun invoke() {
        handleRoomClick()
    }

    private fun handleRoomClick() {
        if (fragment.hasNeedHandleReverse()) {
            // A null item compares as not equal to 1, so it gets the refusal dialog just like an
            // occupied room.
            if (holder.item?.roomState == 1) {
                fragment.dialog("是否安排到【${holder.item?.roomCode}】房") {
                    val dialog = fragment.dialogProgress()
                    // The progress dialog is created before the coroutine starts, and each branch
                    // switches back to Main before touching it.
                    fragment.lifecycleScope.launch(Dispatchers.IO) {
                        if (fragment.xcxOrderInfo?.appointmentOrders.isNullOrEmpty().not()) {
                            // One request per order, all run concurrently; the result is shown
                            // only after every one has finished, and the orders stay unless each
                            // was assigned.
                            val results = fragment.xcxOrderInfo?.appointmentOrders?.map { model ->
                                //预约房间分配
                                async(Dispatchers.IO) {
                                    fragment.assignRoom(model, holder)
                                }
                            }?.awaitAll()
                            withContext(Dispatchers.Main) {
                                // A null result or any failed order leaves the outcome as failure
                                // and only dismisses the dialog; onAssignDone receives the dialog
                                // when all succeed.
                                if (results.orEmpty().all { it?.isSuccess(fragment.context) == true }) fragment.onAssignDone(dialog) else dialog.dismiss()
                            }
                        } else if (fragment.xcxOrderInfo?.groupbuyOrders.isNullOrEmpty().not()) {
                            // Reached only when there are no appointment orders, so one tap never
                            // assigns both kinds.
                            val results = fragment.xcxOrderInfo?.groupbuyOrders?.map { model ->
                                //团购房间分配
                                async(Dispatchers.IO) {
                                    // Each group-buy order gets its own one-element list pairing
                                    // this room with that order's item and technician.
                                    val list = ArrayList<RoomAssignmentModel>()
                                    val assignment = RoomAssignmentModel()
                                    assignment.roomId = holder.item?.roomCode
                                    assignment.roomName = holder.item?.roomName
                                    assignment.roomType = holder.item?.roomTypeName
                                    assignment.itemId = model.itemId
                                    assignment.itemCode = model.itemCode
                                    assignment.technicianId = model.technicianId
                                    list.add(assignment)
                                    val phone = fragment.xcxOrderInfo?.userInfo?.userPhone
                                    // firstOrNull keeps only the first value the flow emits; an
                                    // empty flow yields null, which the check below treats as
                                    // failure.
                                    fragment.netClient.groupByAssignRoom(
                                        model.orderId, phone, list
                                    ).firstOrNull()
                                }
                            }?.awaitAll()
                            withContext(Dispatchers.Main) {
                                // Unlike the appointment branch, the dialog closes before the
                                // results are checked, so it also closes on failure.
                                dialog.dismiss()
                                if (results.orEmpty().all { it?.isSuccess(fragment.context) == true }) {
                                    fragment.showToast("预约成功")
                                    fragment.initXcxOrderUi(null)
                                }
                            }
                        }
                    }
                }
            } else {
                fragment.dialog("只允许分配空房")
            }
        } else {
            // Odd states 1 to 7 open the detail screen; even states 2 to 8 open the settle screen,
            // which also gets the room code as "id". Any other state, or a null item, opens
            // nothing. For example, state 5 opens RoomManagerDetailActivity and state 6 opens
            // RoomManagerDetailSettleActivity.
            val states = listOf(1, 3, 5, 7)
            val states2 = listOf(2, 4, 6, 8)
            if (states.contains(holder.item?.roomState)) {
                fragment.jump(
                    RoomManagerDetailActivity::class.java,
                    "key_obj" to holder.item,
                    "leaveMessage" to holder.item?.leaveMessage,
                )
            } else if (states2.contains(holder.item?.roomState)) {
                fragment.jump(
                    RoomManagerDetailSettleActivity::class.java,
                    "id" to holder.item?.roomCode?.getStr(),
                    "key_obj" to holder.item,
                    "leaveMessage" to holder.item?.leaveMessage,
                )
            }
        }
    }
}
