/*
 * Lets the logged-in user create an order. They pick a room, an item and optionally an inviter,
 * choose a clock type, and then submit a dispatch request. The picks live in local variables
 * captured by the click lambdas. The submit handler refuses to send until both a room and an item
 * are set. The clock-type list loads asynchronously when the screen opens. Both that list and the
 * item picker use the localClockType field, so the shown price and the submitted clockType follow
 * the latest choice. A successful dispatch closes the screen.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.ext.ReqBaseModel
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.net.model.ReqDispatchModel
import com.torvivo.www.net.model.getSysOrgSet
import com.torvivo.www.net.model.getUser
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.ui.view.InfoInputNumView
import com.torvivo.www.ui.view.InfoInputShowView
import com.torvivo.www.ui.view.InfoInputView
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.picker.during
import com.torvivo.www.utils.picker.toCheckableItems
import com.torvivo.www.utils.picker.pickerInvite
import com.torvivo.www.utils.picker.pickerItemList
import com.torvivo.www.utils.picker.pickerRoom
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogProgress

class OrderCreateActivity : BaseActionbarActivity() {

    /**
     * Starts at 1 and changes when a clock-type row is tapped. The item price display and the
     * request's clockType both read it at the moment they run.
     */
    private var localClockType: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_create)
        setTitleActivity("自由开单")

        // These selections are shared between the picker callbacks below and the submit handler;
        // each stays null until its picker returns a value.
        var room: RoomModel? = null
        var item: PersonItem? = null
        var saleCode: String? = null

        findViewById<InfoInputShowView>(R.id.order_create_room).onClick { view ->
            this@OrderCreateActivity.pickerRoom(listOf(1, 2, 4, 6, 8)) {
                view.setValue(it.roomName.toString())
                room = it
            }
        }

        findViewById<RelativeLayout>(R.id.order_create_item).onClick {
            // The current item is passed in along with the type filter and the user's code. A null
            // element from the picker leaves the previous selection and layout untouched.
            this@OrderCreateActivity.pickerItemList(item,
                intArrayOf(1, 2),
                false,
                getUser(this@OrderCreateActivity).code) { _, element ->
                element?.let {
                    item = it
                    this@OrderCreateActivity.findViewById<InfoInputShowView>(R.id.order_create_item_null).visibility =
                        View.GONE
                    this@OrderCreateActivity.findViewById<RelativeLayout>(R.id.order_create_item_layout_has).visibility =
                        View.VISIBLE
                    this@OrderCreateActivity.findViewById<TextView>(R.id.order_create_item_name)
                        .setText(it.itemName ?: it.name ?: "--")
                    this@OrderCreateActivity.findViewById<TextView>(R.id.order_create_item_during).setText(
                        it.during?.let { d -> "%d分钟".format(d) } ?: ""
                    )
                    // The price is shown for whatever clock type is selected at pick time. The
                    // clock-type click handler rewrites this text later if the type changes.
                    this@OrderCreateActivity.findViewById<TextView>(R.id.order_create_item_price).setText(
                        "￥ ${it.priceByType(localClockType).getMoney()}"
                    )
                }
            }
        }

        findViewById<InfoInputShowView>(R.id.order_create_invite).onClick { view ->
            pickerInvite {
                // The picker result is a triple: its second value becomes the sales code sent on
                // submit, and its third is only shown next to it.
                saleCode = it.second
                view.setValue("（$saleCode）${it.third}")
            }
        }

        findViewById<InfoInputShowView>(R.id.order_create_artificer).setValue(
            "（${getUser(this).code}）${getUser(this).name}"
        )
        // This field gets no click handler, and its compound drawables are cleared.
        findViewById<InfoInputShowView>(R.id.order_create_artificer).valueView.setCompoundDrawables(null, null, null, null)
        // The hand-card field is only hidden, not cleared, so its value is still read on submit
        // whichever way visibility is set.
        findViewById<InfoInputView>(R.id.order_create_hand).setVisibility(
            if (isHandPlate(this)) View.VISIBLE else View.GONE
        )

        findViewById<Button>(R.id.order_create_submit).onClick {
            if (room == null) {
                showToast("请选择房间")
                return@onClick
            }
            if (item == null) {
                showToast("请选择项目")
                return@onClick
            }
            // The count goes through toInt() and back to a string, so the request carries an
            // integer string.
            val itemCount =
                this@OrderCreateActivity.findViewById<InfoInputNumView>(R.id.order_create_count).count.toInt().toString()
            val handCode = this@OrderCreateActivity.findViewById<InfoInputView>(R.id.order_create_hand).value
            val isAuto = this@OrderCreateActivity.findViewById<CheckBox>(R.id.order_create_auto_up).isChecked
            dialog("是否确认下单", title = "提示") {
                sub(
                    netClient.dispatching(
                        ReqDispatchModel(me).apply {
                            autoUpClock = isAuto
                            clockType = localClockType.toString()
                            count = itemCount
                            handCardCode = handCode
                            // The item code falls back to the item's plain code when itemCode is
                            // null.
                            itemCode = item?.itemCode ?: item?.code
                            // The logged-in user's code is sent as both orderCode and techCode.
                            orderCode = getUser(this@OrderCreateActivity).code
                            roomCode = room?.roomCode
                            techCode = getUser(this@OrderCreateActivity).code
                            techId = getUser(this@OrderCreateActivity).id
                            salesCode = saleCode
                        }
                    ).dialogProgress(me)
                ) {
                    // On failure the activity stays open, so the user can retry with the same
                    // selections.
                    if (isSuccess(this@OrderCreateActivity)) {
                        finish()
                    }
                }
            }
        }

        sub(
            netClient.getClockTypeList(
                ReqBaseModel(me)
            )
        ) {
            Log.e("getClockTypeList", RetData.toString())
            localClockType = RetData.find { it.Value == 1 }?.Value ?: 1
            // clock type 1 is always allowed besides the organisation's free-order types
            val freedomClockTypes = getSysOrgSet()?.getFreedomClockTypes()?.toMutableList() ?: mutableListOf()
            // After this line, organisation types [3] become [3, 1].
            if (!freedomClockTypes.contains(1)) {
                freedomClockTypes.add(1)
            }
            // Filtering applies only when an organisation setting exists. For example, values 1, 2
            // and 3 with allowed types [3, 1] keep the names for 1 and 3; with no setting, all
            // names are kept.
            val newRet = RetData.filter { getSysOrgSet() == null || freedomClockTypes.contains(it.Value) }.map { it.Name }
            // Rows show clock-type names in reverse order of the filtered list.
            val adapter = adapterCreate(R.layout.item_clock_type, newRet.toCheckableItems.reversed()) {
                onHasItem {
                    setText(R.id.item_clock_name, name)
                    setSelected(R.id.item_clock_name, checked)
                }
                onItemClick {
                    checkSingle()
                    //更新一下价格
                    RetData.first { p -> p.Name == this@onItemClick.item.name }.let {
                        localClockType = it.Value
                        // The price is recomputed only here, so the shown price matches the clock
                        // type that will be submitted.
                        findViewById<TextView>(R.id.order_create_item_price).setText(
                            "￥ ${item?.priceByType(localClockType).getMoney()}"
                        )
                    }
                }
            }

            adapter.withRecyclerView(findViewById<RecyclerView>(R.id.picker_item_type_rv))
        }
    }
}
