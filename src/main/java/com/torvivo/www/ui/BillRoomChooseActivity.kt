/*
 * Lets the user pick rooms, or in hand-plate mode hand-card codes, to check out together, then
 * opens ConsumeSettleActivity with the chosen codes. After the room list loads, three adapters are
 * built: the room grid, selected-room chips and selected hand-code chips. Every selection change
 * from a grid tap or a room chip's close button is emitted into one shared flow. A single
 * subscriber on that flow keeps all three lists in step. The screen closes itself when a
 * payment-finished bus event arrives.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.themes.ThemeRoomUtil
import com.torvivo.www.ui.base.BaseActionbarRedActivity
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getAppShp
import com.torvivo.www.utils.getDoubleValue
import com.torvivo.www.utils.getStr
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.toArrayList
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.picker.pickerHandCardCode

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

class BillRoomChooseActivity : BaseActionbarRedActivity(R.layout.activity_bill_room_choose) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A stored value of 1 selects the dark palette; the result is passed to every
        // ThemeRoomUtil colour and background call below.
        val isDark = getAppShp().getInt("key_deep_mode", 0) == 1
        setTitleActivity(if (isHandPlate()) "选择结账手牌" else "选择结账房间")
        StatusBarUtil.shared().translucentStatusBar(this, true)

        // The flow replays 1 value and buffers 5 more. tryEmit is used on it from click handlers
        // because it does not suspend.
        val changeFlow = MutableSharedFlow<RoomModel>(1, 5, BufferOverflow.SUSPEND)

        findViewById<LinearLayout>(R.id.bill_hand_code_layout).visibility = if (isHandPlate()) View.VISIBLE else View.GONE
        findViewById<View>(R.id.bill_hand_code_divider).visibility = if (isHandPlate()) View.VISIBLE else View.GONE

        // The callback runs once the room list arrives, so every adapter and handler below exists
        // only after a successful load.
        netClient.orgRoomList.onContent(findViewById<RecyclerView>(R.id.bill_room_rv)).onProgress(findViewById<ProgressBar>(R.id.bill_list_progress)).sub {
            // only rooms whose state is 2, 4, 6 or 8 are listed
            val roomAdapter = adapterCreate(R.layout.item_bill_room, retData?.filter { discount -> listOf(2, 4, 6, 8).contains(discount.roomState) }?.filterNotNull()) {
                onHasItem {
                    setText(R.id.item_bill_room_no, roomCode)
                    setTextColor(R.id.item_bill_room_no, ThemeRoomUtil.shared().roomCodeTxtColor(isDark, roomState))
                    setText(R.id.item_bill_room_status, roomStateName)
                    setTextColor(R.id.item_bill_room_status, ThemeRoomUtil.shared().roomCodeTxtColor(isDark, roomState))
                    setText(R.id.item_bill_room_num, "%d".format(bedCount))
                    setTextColor(R.id.item_bill_room_num, ThemeRoomUtil.shared().roomCodeTxtColor(isDark, roomState))
                    setText(R.id.item_bill_room_type, roomTypeName)
                    setTextColor(R.id.item_bill_room_type, ThemeRoomUtil.shared().roomTypeTxtColor(isDark, roomState))
                    setVisible(R.id.item_bill_linked, isLink == true)
                    setText(R.id.item_bill_room_lian, "¥%.2f".format(totalConsume?.getStr().getDoubleValue()))
                    setVisible(R.id.item_selected_img, checked)
                    setBackgroundDrawable(R.id.item_bill_bg, ThemeRoomUtil.shared().roomBg(isDark, roomState))
                }
                // The room's checked flag, as left by checkMultiple, is emitted; the flow
                // subscriber reads that flag to choose between adding and removing.
                onItemClick {
                    checkMultiple()
                    changeFlow.tryEmit(item)
                }
            }
            val roomSelectedAdapter = adapterCreate<RoomModel>(R.layout.item_label_close) {
                onHasItem {
                    setText(R.id.item_label_txt, roomCode)
                    // Clearing checked before emitting makes the subscriber untick the room in the
                    // grid and drop its chip and hand codes.
                    removeBy(R.id.item_label_close) {
                        checked = false
                        changeFlow.tryEmit(this)
                    }
                }
            }.withRecyclerView(findViewById<RecyclerView>(R.id.bill_room_code_rv))
            val handCodeSelectedAdapter = adapterCreate<String>(R.layout.item_label_close) {
                onHasItem {
                    setText(R.id.item_label_txt, this)
                    removeBy(R.id.item_label_close) {
                        // A checked room is unticked only when none of its codes remain in this
                        // adapter's data. For example, with room A holding codes 1 and 2 and data
                        // [2], A stays checked; once data has neither, A is unticked and emitted.
                        roomAdapter.data.filter { it.checked && it.handCardCodeList?.none { ditem -> this@adapterCreate.data.contains(ditem) } == true }.forEach {
                            it.checked = false
                            changeFlow.tryEmit(it)
                        }
                    }
                }
            }.withRecyclerView(findViewById<RecyclerView>(R.id.bill_hand_code_rv))

            // Checkout sends hand codes in hand-plate mode, otherwise the room codes of the
            // selected chips, under the key "codeList".
            onMenu("结账") {
                if (isHandPlate() && handCodeSelectedAdapter.data.isEmpty()) {
                    showToast("请先选择或添加手牌")
                    return@onMenu
                }
                jump(ConsumeSettleActivity::class.java, Bundle().apply {
                    putStringArrayList("codeList",
                        if (isHandPlate()) handCodeSelectedAdapter.data.toArrayList() else roomSelectedAdapter.data.mapNotNull { it.roomCode }.toArrayList())
                })
            }

            changeFlow.sub {
                // The grid row is looked up by roomCode rather than by object, so an emitted model
                // updates the matching row. If no row matches, only the chip lists change.
                val room = roomAdapter.data.firstOrNull { item -> item.roomCode == this.roomCode }
                if (room != null) {
                    room.checked = this.checked
                    roomAdapter.notifyItemChanged(roomAdapter.data.indexOf(room))
                }
                if (checked) {
                    roomSelectedAdapter.addData(this)
                } else {
                    roomSelectedAdapter.remove(this)
                }
                // In hand-plate mode a room's whole handCardCodeList is added or removed with it.
                // A null list adds nothing and removes nothing.
                if (isHandPlate()) {
                    if (checked) {
                        handCodeSelectedAdapter.addData(handCardCodeList ?: emptyList())
                    } else {
                        handCardCodeList?.forEach { ditem ->
                            handCodeSelectedAdapter.remove(ditem)
                        }
                    }
                }
            }

            findViewById<TextView>(R.id.bill_hand_code_add).onClick {
                // The picked codes are added directly. Every room holding any of them is ticked
                // and chipped here without passing through changeFlow. As a result, that room's
                // other codes are not added to the hand-code chips.
                pickerHandCardCode(handCodeSelectedAdapter.data) { codes ->
                    handCodeSelectedAdapter.addData(codes)
                    roomAdapter.data.filter { ditem -> ditem.handCardCodeList?.any { dditem -> codes.contains(dditem) } == true }.forEach { ditem ->
                        ditem.checked = true
                        // The contains check keeps a room that was already selected from getting a
                        // second chip.
                        if (!roomSelectedAdapter.data.contains(ditem)) roomSelectedAdapter.addData(ditem)
                        roomAdapter.notifyItemChanged(roomAdapter.data.indexOf(ditem))
                    }
                }
            }

            roomAdapter.withRecyclerView(findViewById<RecyclerView>(R.id.bill_room_rv))

        }

        // The payment-finished event leaves this screen through the normal back path.
        busListen(Bus.BUS_ON_PAY_FINISH) {
            onBackPressed()
        }

    }


}
