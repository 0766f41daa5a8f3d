/*
 * Builds and submits an order from the cart when the order button is tapped. invoke first rejects
 * an empty cart, then defines placeOrder, which sorts the cart entries by category into the
 * request's lists and sends either a supplement or a normal order. A dialog then collects the room
 * or area, the seller and, when hand plates are used, a hand code. The seller, roomID and handCode
 * Refs are filled by the dialog's click helpers, and placeOrder reads them only when ConfirmAction
 * runs it, not when it is defined.
 */
package com.torvivo.www.ui

import android.widget.Button
import android.widget.EditText
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.net.TYPE_TECH_ORDER
import com.torvivo.www.net.model.ConsumeExtraItem
import com.torvivo.www.net.model.ConsumeItem
import com.torvivo.www.net.model.Dispatch
import com.torvivo.www.net.model.ReqDoOrderModel
import com.torvivo.www.net.model.getSysOrgSet
import com.torvivo.www.net.model.getUser
import com.torvivo.www.net.model.isBatch
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.net.sendByType
import com.torvivo.www.utils.getIntValue
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.isNotEmpty
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.picker.dialogTitle
import com.torvivo.www.utils.picker.during
import kotlin.jvm.internal.Ref

/**
 * Click handler for the order button. roomID and handCode are Refs so that choices made in the
 * dialog are seen by placeOrder when the order is submitted.
 */
class ConsumeAddButtonClick(
    private val activity: ConsumeAddActivity,
    private val roomID: Ref.ObjectRef<String>,
    private val handCode: Ref.ObjectRef<String>
) : (Button) -> Unit {
    override fun invoke(p1: Button) {
        //销售人员(选择后填入)
        val seller = Ref.ObjectRef<Triple<String, String, String>>()
        // seller stays null unless SellerPickClick sets it, and placeOrder then falls back to the
        // logged-in user for the order-level sales fields.
        if (activity.adapterCar.data.isEmpty()) {
            activity.showToast("购物车为空")
            return
        }
        //下单
        val placeOrder: () -> Unit = {
            val reqDoOrder = ReqDoOrderModel(activity.me)
            reqDoOrder.run {
                roomCode = roomID.element
                areaId = activity.areaId
                // Only the order header uses the picked seller; every line item below is stamped
                // with the logged-in user whatever the pick.
                salesCode = seller.element?.second ?: activity.getUser().code //销售代码
                salesName = seller.element?.third ?: activity.getUser().name  //销售姓名
                if (activity.isHandPlate) handCardCode = handCode.element
                // Categories 3 and 4 both land in consumeItemList. Category 3 entries carry the
                // selected spec as skuId and a dash-joined skuName, so propVals [L, Red] gives
                // "L-Red". Category 4 entries carry their bindItemList instead.
                consumeItemList = activity.adapterCar.data.filter {
                    it.category == 3 || it.category == 4
                }.map {
                    ConsumeItem().apply {
                        if (it.category != 3) {
                            // Each id and name falls back to the alternate field when the first is
                            // null; for the code, code is tried before itemCode.
                            itemId = it.itemId ?: it.id
                            itemName = it.itemName ?: it.name
                            itemCode = it.code ?: it.itemCode
                            num = it.count.getIntValue() //数量
                            //业务信息
                            salesCode = activity.getUser().code           //销售代码
                            salesName = activity.getUser().name           //销售姓名
                            if (activity.isHandPlate) handCardCode = handCode.element            //手牌代码
                            items = it.bindItemList
                        } else {
                            itemId = it.itemId ?: it.id
                            itemCode = it.code ?: it.itemCode
                            itemName = it.itemName ?: it.name
                            skuId = it.selSpec?.id
                            skuName = it.selSpec?.propVals?.joinToString("-")
                            num = it.count.getIntValue() //数量
                            //业务信息
                            salesCode = activity.getUser().code           //销售代码
                            salesName = activity.getUser().name           //销售姓名
                            if (activity.isHandPlate) handCardCode = handCode.element            //手牌代码
                        }
                    }
                }

                // Category 2 entries become extra items with their during duration and clock
                // settings; their count is passed as it is, not through getIntValue.
                consumeExtraItemList = activity.adapterCar.data.filter {
                    it.category == 2
                }.map {
                    ConsumeExtraItem().apply {
                        duration = it.during
                        itemCode = it.code
                        num = it.count
                        remark = ""
                        salesCode = activity.getUser().code           //销售代码
                        salesName = activity.getUser().name           //销售姓名
                        clockType = it.clockType
                        isForce = it.isForce
                        techCode = it.techCode
                        sex = it.sex
                        if (activity.isHandPlate) handCardCode = handCode.element            //手牌代码
                    }
                }

                // Category 1 entries become dispatch records, with the count converted to a Float
                // for itemNum.
                dispatchList = activity.adapterCar.data.filter {
                    it.category == 1
                }.map {
                    Dispatch().apply {
                        sex = it.sex
                        itemCode = it.code
                        itemNum = it.count.toFloat()
                        clockType = it.clockType
                        isForce = it.isForce
                        if (activity.isHandPlate) handCardCode = handCode.element
                        techCode = it.techCode
                        salesCode = activity.getUser().code           //销售代码
                        salesName = activity.getUser().name           //销售姓名
                    }
                }
                // Only for a batch order with bu set are category 4 entries copied a second time
                // into orderMealList, so they appear in both lists.
                if (activity.isBatch && activity.bu) {
                    orderMealList = activity.adapterCar.data.filter {
                        it.category == 4
                    }.map {
                        ConsumeItem().apply {
                            itemId = it.itemId ?: it.id
                            itemName = it.itemName ?: it.name
                            itemCode = it.code ?: it.itemCode
                            num = it.count.getIntValue() //数量
                            //业务信息
                            salesCode = activity.getUser().code           //销售代码
                            salesName = activity.getUser().name           //销售姓名
                            if (activity.isHandPlate) handCardCode = handCode.element            //手牌代码
                            items = it.bindItemList
                        }
                    }
                }
            }
            val req = if (activity.bu) activity.netClient.supplement(reqDoOrder) else activity.netClient.doOrder(reqDoOrder)
            activity.sub(req.dialogProgress(activity.me)) {
                // On success the activity finishes, the order-success code is posted on the bus
                // and a tech-order message is sent over the socket. On failure only the returned
                // msg is shown and the activity stays open.
                if (isSuccess()) {
                    activity.finish()
                    activity.showToast("下单成功")
                    activity.busSend(Bus.CODE_ORDER_SUCCEED)
                    activity.socketClient.sendByType(TYPE_TECH_ORDER)
                } else {
                    activity.showToast(msg)
                }
            }
        }
        //是否可以修该手牌(传入编号为空)
        val canChooseCode = activity.intent.getStringExtra("handCode") == null
        // canChooseCode is true only when the activity was started without a handCode extra; it
        // gates both whether the hand code field is enabled and HandCodeTextWatcher.
        activity.dialogTitle(R.layout.dialog_hand_show, "录入消费客人信息") {
            if (!activity.isBatch) setText(R.id.dialog_hand_room_code, if (!roomID.element.isEmpty()) roomID.element else "请选择")
            else {
                // In batch mode the label reads room when a room is set and area otherwise, and
                // the area name is shown in place of a room code.
                setText(R.id.dialog_hand_room_code_hint, if (roomID.element.isNotEmpty()) "房间" else "区域")
                setText(
                    R.id.dialog_hand_room_code, if (roomID.element.isNotEmpty()) (if (!roomID.element.isEmpty()) roomID.element else "请选择")
                    else activity.areaName.getOe()
                )
            }
            // The same init action is run here and also handed to PickRoomClick.
            val init = InitHandCodeLayoutAction(this, activity)
            init()
            //房间选择
            if (!activity.isBatch && roomID.element.isEmpty()) setClick(
                R.id.dialog_hand_room_code,
                click = PickRoomClick(activity, roomID, init, this)
            )
            // When salePersonChannel is 0 the seller field is prefilled as name(code). The seller
            // Ref stays null in that case, so placeOrder uses the same user anyway.
            val orgSet = getSysOrgSet()
            //销售人员默认为当前登录人
            if (orgSet?.salePersonChannel == 0) setText(R.id.dialog_hand_seller, "%s(%s)".format(activity.getUser().name, activity.getUser().code))
            setClick(R.id.dialog_hand_seller_layout, click = SellerPickClick(activity, this, seller))
            // code is looked up even when hand plates are off, because ConfirmAction always
            // receives it.
            val code = findDialogView(R.id.dialog_hand_code) as EditText
            setVisible(R.id.dialog_hand_code_layout, activity.isHandPlate)
            //手牌相关
            if (activity.isHandPlate) {
                // handle runs once with the preset hand code, and again from the text watcher and
                // the picker whenever the code changes.
                val handle = HandleHandFunction(seller, this, activity)
                code.setText(handCode.element)
                code.isEnabled = canChooseCode
                handle(handCode.element)
                code.addTextChangedListener(HandCodeTextWatcher(canChooseCode, handle))
                setClick(R.id.dialog_hand_code_layout, click = HandCodePickClick(activity, code, handle))
            }
            // placeOrder is not called here; it is handed to ConfirmAction together with the Refs
            // and the code field, and runs only from the dialog's submit.
            onSubmit(ConfirmAction(handCode, code, activity, roomID, placeOrder, this))
        }
    }

}
