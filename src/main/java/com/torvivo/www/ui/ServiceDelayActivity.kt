/*
 * Adds extra service time for a guest. The intent supplies a hand code, an item code, a category
 * and a room code. A network lookup resolves the starting item, and the user may pick another item
 * or an inviter. Submitting builds a ReqClockAddTechModel and sends it through
 * netClient.clockAddTech. The locals newItem and techCode are shared by every callback: the
 * pickers and the lookup write them, and submit reads them at click time. On hand-plate devices, a
 * dialog collects the hand card code first; otherwise a plain confirm dialog is shown. A
 * successful response finishes the activity.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvivo.www.R
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.net.model.ReqClockAddTechModel
import com.torvivo.www.net.model.user
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.ui.view.CounterClockView
import com.torvivo.www.ui.view.InfoInputShowView
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.str
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.picker.dialogTitle
import com.torvivo.www.utils.picker.getDuring
import com.torvivo.www.utils.picker.pickerInvite
import com.torvivo.www.utils.picker.pickerItemList
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

class ServiceDelayActivity : BaseActionbarActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_delay)
        setTitleActivity("客人加钟")

        // A missing cate becomes 0. Only the value 2 shows the inviter row further down. handCode
        // is used only to pre-fill the hand-card dialog.
        val handCode = intent.getStringExtra("handCode")
        val itemCode:String? = intent.getStringExtra("itemCode")
        val cate = intent.getIntExtra("cate", 0)
        val numView = findViewById<CounterClockView>(R.id.service_delay_num)

        // These are captured by the lambdas below, so a later pick overwrites an earlier one.
        // Submit always sends whatever values are current when it is pressed.
        var newItem: PersonItem? = null
        var techCode: String? = null
        //项目选择
        val choose = {
            pickerItemList(newItem, isAll = false, techCode = user.code){ _, item ->
                newItem = item
                findViewById<TextView>(R.id.service_delay_name_new).text = item?.itemName
                findViewById<TextView>(R.id.service_delay_during_new).text = "${getOe(item?.getDuring())}分钟"
                findViewById<TextView>(R.id.service_delay_price_new).text = "￥${item?.addPrice}"

                // These two lines swap the rows: the empty picker row shows while no item is set,
                // and the detail block shows once one is. A null pick reverts to the picker row.
                findViewById<InfoInputShowView>(R.id.service_delay_item).visibility = if(newItem == null) View.VISIBLE else View.GONE
                findViewById<RelativeLayout>(R.id.service_delay_new).visibility = if(newItem == null) View.GONE else View.VISIBLE
            }
        }

        // Look up the item passed in by code among all items of this category
        sub(flowOf(itemCode).map { code ->
            netClient.getItemListAll(intArrayOf(cate)).retData?.find { it?.code == code }
        }){
            // When nothing in the list matches, find yields null. The texts are then left
            // untouched and the picker row stays visible.
            if(this != null) {
                findViewById<TextView>(R.id.service_delay_name_new).text = this.name
                findViewById<TextView>(R.id.service_delay_during_new).text = "${getOe(this.getDuring())}分钟"
                findViewById<TextView>(R.id.service_delay_price_new).text = "￥${this.addPrice}"
            }
            newItem = this
            findViewById<InfoInputShowView>(R.id.service_delay_item).visibility = if(newItem == null) View.VISIBLE else View.GONE
            findViewById<RelativeLayout>(R.id.service_delay_new).visibility = if(newItem == null) View.GONE else View.VISIBLE
        }

        //项目选择
        findViewById<InfoInputShowView>(R.id.service_delay_item).onClick {
            choose()
        }
        findViewById<RelativeLayout>(R.id.service_delay_new).onClick {
            choose()
        }
        //邀约人选择
        findViewById<InfoInputShowView>(R.id.service_delay_invite).onClick{ view ->
            this@ServiceDelayActivity.pickerInvite{
                // The picker returns a triple. The second value becomes salesCode and is shown
                // with the third, e.g. "（T01）name".
                techCode = it.second
                view.value = "（${it.second}）${it.third}"
            }
        }

        //提交
        findViewById<Button>(R.id.service_delay_submit).onClick {
            // Pressing submit with no item opens the item picker instead of sending a request.
            if(newItem == null) {
                choose()
                return@onClick
            }
            // The room code is read from the intent at click time and is sent as-is, even when it
            // is null.
            val roomCode = intent.getStringExtra("roomCode")
            if(isHandPlate()){
                dialogTitle(R.layout.dialog_hand_show, "录入消费客人信息") {
                    this.setText(R.id.dialog_hand_room_code, roomCode)
                    val handView = this.findDialogView(R.id.dialog_hand_code) as TextView
                    // handView is read again inside onSubmit, so the request always carries
                    // whatever text the dialog holds then, not the raw intent value.
                    handView.text = handCode

                    this.onSubmit{
                        val clockAddReq = ReqClockAddTechModel(me).apply {
                            count = numView.count
                            // Prefers itemCode and falls back to code; without a picked item
                            // submit opens the item picker instead.
                            this.itemCode = newItem?.itemCode ?: newItem?.code
                            salesCode = techCode
                            handCardCode = handView.text.str
                            this.roomCode = roomCode
                        }
                        // On success, the dialog is dismissed and then the activity finishes. If
                        // the call is not successful, both stay open so the user can submit again.
                        sub(netClient.clockAddTech(clockAddReq).dialogProgress(me)) {
                            if (isSuccess(this@ServiceDelayActivity)) {
                                dismiss()
                                finish()
                            }
                        }
                    }
                }
            }else {
                // This branch builds the same request without handCardCode.
                dialog("确认加钟") {
                    val clockAddReq = ReqClockAddTechModel(me).apply {
                        count = numView.count
                        this.itemCode = newItem?.itemCode ?: newItem?.code
                        salesCode = techCode
                        this.roomCode = roomCode
                    }
                    sub(netClient.clockAddTech(clockAddReq).dialogProgress(me)) {
                        if (isSuccess(this@ServiceDelayActivity)) finish()
                    }
                }
            }
        }

        // For category 2, the inviter row defaults to the current user and techCode is set to
        // user.code, so the request carries that salesCode unless the picker changes it. For other
        // categories, the row is hidden and techCode stays null.
        findViewById<InfoInputShowView>(R.id.service_delay_invite).visibility = if(cate == 2) View.VISIBLE else View.GONE
        if(cate == 2) {
            findViewById<InfoInputShowView>(R.id.service_delay_invite).value = "（${user.code}）${user.name}"
            techCode = user.code
        }
    }
}
