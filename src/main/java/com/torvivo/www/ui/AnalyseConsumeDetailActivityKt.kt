@file:JvmName("AnalyseConsumeDetailActivityKt")

package com.torvivo.www.ui

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.ActionConsumeAnti
import com.torvivo.www.ActionConsumeOpenRoomPerson
import com.torvivo.www.ActionConsumeUpdatePayment
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.net.model.ConsumePaymentModel
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.net.model.ResPaymentTypeListModel
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.utils.authReportCheck
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.dialog.dialogConsumeAnti
import com.torvivo.www.utils.picker.dialogList
import com.torvivo.www.utils.picker.pickerTitle
import com.torvivo.www.utils.picker.toCheckableItems
import com.torvivo.www.utils.picker.pickerStaff
import com.torvivo.www.utils.picker.pickerPayment

fun AnalyseConsumeDetailActivity.updateAnti(roomCode: String? = null, handCode: String? = null) {
    dialog("是否确定反结当前账单") {
        sub(netClient.consumeAnti(data?.settleId, roomCode, handCode).dialogProgress(me)) {
            if (isSuccess()) {
                // The local bill is flagged as reversed before renderAntiUi, so the screen
                // reflects the new state even though the activity finishes right after.
                this@updateAnti.data?.isAnti = true
                renderAntiUi()
                busSend(Bus.CODE_CONSUME_ANTI, ActionConsumeAnti().apply {
                    position = this@updateAnti.position
                    antiSettle = 1
                })
                jump(ConsumeSettleActivity::class.java, Bundle().apply {
                    // Only the code matching the plate mode is passed on. On the first attempt
                    // both codes default to null, so the list holds a single null.
                    putStringArrayList("codeList", arrayListOf(if (isHandPlate()) handCode else roomCode))
                })
                finish()
            } else {
                // The room or hand plate can't be used: let the user pick another one and retry
                if (when {
                            // The retry path depends on the server's message wording. Any other
                            // failure text, or a null message, falls through to the toast.
                            msg.orEmpty().contains("空闲房间") -> true
                            msg.orEmpty().contains("空闲手牌") -> true
                            msg.orEmpty().contains("不存在") -> true
                            msg.orEmpty().contains("非空闲") -> true
                            else -> false
                        }) {
                    // Retrying with the newly chosen codes re-enters updateAnti, so the
                    // confirmation dialog is shown again before the new request.
                    dialogConsumeAnti { roomCode, handCode ->
                        updateAnti(roomCode, handCode)
                    }
                } else {
                    showToast(msg ?: "网络波动，请稍后重试")
                }
            }
        }
    }
}

fun AnalyseConsumeDetailActivity.updatePayment() {
    authReportCheck("APP_YYFX_SYZD_XGZFFS") {
        dialogList(R.layout.dialog_item_layout_pay, data?.payments, "修改支付方式", onInit = {
            onSubmit {
                dismiss()
                // Only id and paymentId are sent for each payment. The picker has already written
                // its choices into data.payments in place.
                sub(netClient.updateConsumePayment(data?.settleId, data?.settleNo, data?.payments?.map { model ->
                    ConsumePaymentModel().apply {
                        id = model.id
                        paymentId = model.paymentId
                    }
                }).dialogProgress(me)) {
                    if (isSuccess()) {
                        busSend(Bus.CODE_CONSUME_UPDATE_PAYMENT, ActionConsumeUpdatePayment().apply {
                            position = this@updatePayment.position
                            // The bus receives a new list built from data.payments, not the list
                            // object itself.
                            payments = this@updatePayment.data?.payments?.toMutableList()
                        })
                    }
                    showToast(if (isSuccess()) "修改支付成功" else msg)
                }
            }
        }) {
            onHasItem {
                // Payment types that can't be picked when editing a payment
                val excludePaymentType = listOf(3, 7, 12, 13, 14, 15, 16, 18, 19, 21, 26, 24, 27, 30)
                // An item can be edited only if its name matches a payment type outside the
                // excluded set. A null payWayList leaves every row locked.
                val canEdit = payWayList?.filter { payWay -> !excludePaymentType.contains(payWay.paymentType) }
                        ?.any { payWay -> payWay.name.oe == name.oe } == true
                // A missing amount is shown as 0.
                setText(R.id.view_pay_amount, (amount ?: 0).toString())
                setText(com.saas.xyu.R.id.view_pay_way, name ?: "")
                setSelected(com.saas.xyu.R.id.layout_pay_way, !canEdit)
                setGone(R.id.view_pay_way_arrow, !canEdit)
                setClick(com.saas.xyu.R.id.layout_pay_way) {
                    if (canEdit) pickerPayment(2, ResPaymentTypeListModel.RetData().apply {
                        // The row is looked up by layoutPosition, which assumes the adapter rows
                        // match data.payments one for one.
                        id = this@updatePayment.data?.payments?.get(layoutPosition)?.paymentId
                        name = this@updatePayment.data?.payments?.get(layoutPosition)?.name
                    }, false, excludePaymentType) {
                        setText(com.saas.xyu.R.id.view_pay_way, it?.name ?: "")
                        this@updatePayment.data?.payments?.get(layoutPosition)?.name = it?.name
                        this@updatePayment.data?.payments?.get(layoutPosition)?.paymentId = it?.id
                    }
                }
            }
        }
    }
}

fun AnalyseConsumeDetailActivity.updateOpenOrder() {
    authReportCheck("APP_YYFX_SYZD_XGKFR") {
        // An empty cCode means the picker opens with nothing preselected.
        pickerStaff("选择开单人", if (data?.cCode?.isEmpty() == true) null else RetDataPerson().apply {
            code = this@updateOpenOrder.data?.cCode
        }) { person ->
            // Picking the same staff code as the current one sends no request.
            if (person?.code != data?.cCode) {
                sub(netClient.updateOpenRoomPerson(data?.settleId, person?.code).dialogProgress(me)) {
                    if (isSuccess()) {
                        busSend(Bus.CODE_CONSUME_UPDATE_OPEN_ROOM_PERSON, ActionConsumeOpenRoomPerson().apply {
                            position = this@updateOpenOrder.position
                            cCode = person?.code
                            cName = person?.name
                        })
                    }
                    showToast(if (isSuccess()) "修改开单人成功" else msg)
                }
            }
        }
    }
}

fun AnalyseConsumeDetailActivity.pickerMoreOpt(selected: String? = null, block: String.() -> Unit) {
    pickerTitle(R.layout.simple_rv_vertical, "更多操作", 180.dp) {
        findDialogView<View>(com.saas.xyu.R.id.layout_root).run {
            setBackgroundColor(Color.parseColor("#FFFFFF"))
        }
        val items = listOf("修改支付", "修改开单人").toCheckableItems
        if (selected == null) {
            // With no prior selection, the first option starts checked, so submitting always has
            // an item.
            items.firstOrNull()?.checked = true
        } else {
            items.forEach {
                it.checked = selected == it.name
            }
        }
        adapterCreate(R.layout.picker_item_layout_org, items) {
            onHasItem {
                setText(R.id.item_name, name.oe)
                setTextColor(R.id.item_name, Color.parseColor(when {
                    checked -> "#3D31DE"
                    else -> "#9B9B9B"
                }))
                setBackgroundColor(com.saas.xyu.R.id.layout_content, Color.parseColor(when {
                    checked -> "#F0EFFF"
                    else -> "#FFFFFF"
                }))
            }
            onItemClick {
                // checkSingle keeps exactly one option checked.
                checkSingle()
            }
            onSubmitDismiss {
                val item = items.find {
                    it.checked
                }
                // The caller gets the checked item's name passed through oe, including when
                // nothing is found.
                block(item?.name.oe)
            }
        }.withRecyclerView(findDialogView<RecyclerView>(com.saas.xyu.R.id.simple_rv_vertical))
    }
}
