/*
 * Sets up the open-room picker. It shows the room code, and shows the hand-card section only when
 * isHandPlate holds. The list of hand cards decides what submit does. With no cards, RoomOpenTask
 * runs once. Otherwise each card with a code is checked into the room over the network, one after
 * another. In both cases the progress dialog is then hidden, a toast is shown, and the picker and
 * activity are closed.
 */
package com.torvivo.www.ui

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.ui.view.InfoShowView
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.isNotEmpty
import com.torvivo.www.utils.picker.DialogModel
import com.torvivo.www.utils.withRecyclerView
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OpenRoomPicker(private val roomCode: String, private val activity: RoomManagerDetailActivity) : (DialogModel) -> Unit {

    override fun invoke(pickerCustom: DialogModel) {
        pickerCustom.setText(R.id.picker_open_room_title, "开房")
        pickerCustom.findDialogView<InfoShowView>(R.id.picker_open_room_code).value = roomCode

        // Both hand-card layouts are shown or hidden together, using the same check.
        pickerCustom.setVisible(R.id.picker_open_room_codes_layout, isHandPlate(activity))
        pickerCustom.setVisible(R.id.picker_open_room_codes_layout_1, isHandPlate(activity))

        // RoomCodesLayoutClick and the submit handler share this adapter, so cards added through
        // that click decide which path submit takes.
        val adapter = adapterCreate<HandCardInfo>(
            R.layout.item_label_close, setup = RoomCodeLabelInit
        )

        pickerCustom.setClick(
            *intArrayOf(R.id.picker_open_room_codes_layout),
            click = RoomCodesLayoutClick(activity, adapter)
        )

        pickerCustom.setClick(*intArrayOf(R.id.picker_open_room_submit)) {

            activity.me.lifecycleScope.launch(Dispatchers.Main) {
                // Ref holders let the IO-side blocks record their outcome so it can be read back
                // on Main after withContext returns.
                val succeed = Ref.BooleanRef()
                val errorMsg = Ref.ObjectRef<String>()

                val cycle = activity.dialogProgress()
                cycle.show()

                withContext(Dispatchers.IO) {
                    if (adapter.data.isEmpty()) {
                        async {
                            RoomOpenTask.invoke(activity, roomCode, succeed, errorMsg)
                        }.await()
                    } else {
                        // Check every hand card that has a code into the room, one after another
                        for (info in adapter.data.filter { it.code.isNotEmpty() }) {
                            // Awaiting each async before the next loop step makes the requests run
                            // in turn rather than in parallel.
                            async {
                                activity.netClient.handCardInOutRoom(
                                    roomCode, info.code, null, true
                                ).collect {
                                    if (it.isSuccess()) {
                                        // Success is sticky: if card A succeeds and card B fails,
                                        // succeed stays true and the success toast is shown, even
                                        // though errorMsg holds B's error.
                                        succeed.element = true
                                    } else {
                                        errorMsg.element = it.retData?.errorMsg
                                    }
                                }
                            }.await()
                        }
                    }
                }

                cycle.dismiss()
                // With no recorded success and no error message, the fixed fallback text is shown.
                activity.showToast(if (succeed.element) "开房成功" else (errorMsg.element ?: "开房失败"))
                pickerCustom.dismiss()
                activity.finish()
            }
        }

        // Binds the shared adapter to the picker's list so that added cards are displayed.
        adapter.withRecyclerView(pickerCustom.findDialogView<RecyclerView>(R.id.picker_open_room_codes_rv))
    }
}
