/*
 * Shows a checkout screen for the consume items passed in the intent. It displays the amount
 * payable, lets the user pick a discount and a payment method, and hands a prepared charge to a
 * result screen. Picking a discount fetches the items again at that discount and replaces
 * selectedList and the shown amount. Submit, the detail dialog and the member-card jump all read
 * selectedList and currentDis when they run, so they see the latest discount. Submitting reads the
 * amount back from the shown text, and a pay-finish bus event triggers back navigation.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.net.model.ReqConsumeListModel
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.net.model.ResDiscListModel
import com.torvivo.www.net.model.ResPaymentTypeListModel
import com.torvivo.www.net.model.SettleDetail
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.ui.model.ChargeModel
import com.torvivo.www.ui.model.PaymentResult
import com.torvivo.www.ui.view.InfoInputShowView
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getDoubleValue
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.getShow
import com.torvivo.www.utils.getStr
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.toArrayList
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.picker.dialogCustom
import com.torvivo.www.utils.picker.pickerList

class SettlePreActivity : BaseActionbarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settle_pre)
        setTitleActivity("收银")
        // Both extras must be present, or the activity finishes before any network call; the
        // contents of codeList are then rebuilt from the selected items.
        var codeList = intent.getStringArrayListExtra("code_list") ?: return finish()
        var selectedList =
            intent.getParcelableArrayListExtra<ResConsumeListModel.RetData.Consume>("code_selected") ?: return finish()
        // Codes come from the hand-card or room field depending on isHandPlate(), with duplicates
        // removed; for example, items in rooms A, A and B give [A, B].
        codeList = ArrayList<String?>(selectedList.map { if (isHandPlate()) it.handCardCode else it.roomCode }.distinct())
        // The refetched list covers every item under these codes, so these ids are used to narrow
        // it back to the original selection.
        var selectedIds = selectedList.map { it.consumeId }
        findViewById<TextView>(R.id.pre_pay_amount).text = "%.2f".format(selectedList.filter { !it.isDonate }.sumOf { getOe(it.discMoney) })

        // Stays null until a discount is picked; submit and the member-card jump then send a null
        // discId or id.
        var currentDis: ResDiscListModel.RetData? = null
        // The discount picker is wired only after the discount list loads, and entries without a
        // name are not offered.
        sub(netClient.getDiscList()) {
            var data = retData?.filterNotNull() ?: emptyList()
            var discountInfo = findViewById<InfoInputShowView>(R.id.pay_settle_discount)
            discountInfo.onClick {
                this@SettlePreActivity.pickerList(
                    "选择折扣",
                    data.mapNotNull { it.name }.toMutableList(),
                    discountInfo.value
                ) {
                    discountInfo.value = it
                    // Matched by name, so if two discounts share a name the first one wins.
                    currentDis = data.firstOrNull { m -> m.name == it }
                    currentDis?.let { d ->
                        sub(netClient.getConsumeList(
                            ReqConsumeListModel(me).apply {
                                // Asks for unsettled, uncancelled consumption under the same
                                // codes, priced with the chosen discount.
                                if (isHandPlate()) handCardCodeList = codeList else roomCodeList = codeList
                                discId = d.discId
                                isCancel = false
                                isSettle = false
                            }
                        )) {
                            // Keeps only the originally selected ids; items missing from the
                            // response drop out, and a null response leaves the list empty.
                            selectedList = retData?.consumeList?.filter { selectedIds.contains(it.consumeId) }?.filterNotNull()?.toArrayList() ?: arrayListOf()
                            // Donated items are left out of the payable; for example, items
                            // discounted to 18.5 and 40, with the 40 one donated, show "18.50".
                            this@SettlePreActivity.findViewById<TextView>(R.id.pre_pay_amount).text = "%.2f".format(selectedList.filter { !it.isDonate }.sumOf { it.discMoney!! })
                        }
                    }
                }
            }
        }

        // 支付页面回调
        registerForActivityResult(QrPayActivity.launcher()) {
            // The launcher result goes to PayResultActivity under "info", the same key the submit
            // branches use.
            jump(PayResultActivity::class.java, Bundle().apply { putParcelable("info", it) })
        }

        sub(netClient.getPaymentTypeList()) {
            var payTypeList = listOf(3, 7, 12, 13, 14, 15, 16, 18, 19, 21, 26, 24, 27, 30, 40)
            // Types in payTypeList are never offered, and neither are types whose area is not 0 or
            // 2 or whose isEnabled is not true, which includes null.
            var list = retData?.filter { listOf(0, 2).contains(it.area) && !payTypeList.contains(it.paymentType) && it.isEnabled == true }
            var adapter = adapterCreate<ResPaymentTypeListModel.RetData>(
                R.layout.item_pay_type,
                list,
                onBind = {
                    onHasItem {
                        this@adapterCreate.setText(R.id.item_pay_type_name, name)
                        this@adapterCreate.setChecked(R.id.item_pay_type_checked, checked)
                    }
                    onItemClick {
                        checkSingle()
                    }
                }
            )
            // The submit handler is set inside the payment-type callback, so the button does
            // nothing until that list has loaded.
            findViewById<Button>(R.id.pre_pay_submit).onClick {
                var isCheckOutRoom = this@SettlePreActivity.findViewById<CheckBox>(R.id.pre_pay_is_check_out_room).isChecked
                // 收银
                var selected = adapter.data.firstOrNull { it.checked } ?: return@onClick showToast("请选择支付方式")
                // The money is parsed from the shown two-decimal text, so it is the rounded
                // figure; for example, "18.50" gives 18.5.
                var money = this@SettlePreActivity.findViewById<TextView>(R.id.pre_pay_amount).text.getStr().getDoubleValue()
                // typeOpt 1 and type 3 are fixed here, payMoney and pay get the same amount, and a
                // single SettleDetail puts the whole amount on the selected method.
                var reqModel = ChargeModel().apply {
                    isAA = intent.getBooleanExtra("key_is_aa", false)
                    typeOpt = 1
                    paymentId = selected.id
                    type = 3
                    consumeList = selectedList
                    discId = currentDis?.discId
                    payMoney = money
                    this.isCheckOutRoom = isCheckOutRoom
                    pay = money

                    // As in the discount request, only one code list is set, chosen by
                    // isHandPlate().
                    if (isHandPlate()) handCardCodeList = codeList else roomCodeList = codeList

                    addSettleDetail(SettleDetail().apply {
                        pay = "%.2f".format(money)
                        paymentId = selected.id
                        paymentType = selected.paymentType
                    })

                }
                // paymentType 1 maps to settleChannel 4 and payType "2", 4 to 3 and "0", 11 to 2
                // and "1", and any other type to 6 and "-1".
                when (selected.paymentType) {
                    1 -> { // 现金支付
                        // settleChannel is set only inside the confirm callback, so a declined
                        // dialog leaves reqModel's channel untouched and opens nothing.
                        dialog("是否确认现金支付？") {
                            reqModel.settleChannel = 4
                            jump(PayResultActivity::class.java, Bundle().apply {
                                putParcelable("info", PaymentResult().apply {
                                    this.reqModel = reqModel
                                    payType = "2"
                                    paymentId = selected.id
                                })
                            })
                        }
                    }
                    4 -> { // 微信支付
                        dialog("是否确认微信支付？") {
                            reqModel.settleChannel = 3
                            jump(PayResultActivity::class.java, Bundle().apply {
                                putParcelable("info", PaymentResult().apply {
                                    this.reqModel = reqModel
                                    payType = "0"
                                    paymentId = selected.id
                                })
                            })
                        }
                    }
                    11 -> { // 支付宝
                        dialog("是否确认支付宝支付？") {
                            reqModel.settleChannel = 2
                            jump(PayResultActivity::class.java, Bundle().apply {
                                putParcelable("info", PaymentResult().apply {
                                    this.reqModel = reqModel
                                    payType = "1"
                                    paymentId = selected.id
                                })
                            })
                        }
                    }
                    else -> { // 其他支付
                        dialog("是否确认${selected.name}支付？") {
                            reqModel.settleChannel = 6
                            jump(PayResultActivity::class.java, Bundle().apply {
                                putParcelable("info", PaymentResult().apply {
                                    this.reqModel = reqModel
                                    payType = "-1"
                                    paymentId = selected.id
                                })
                            })
                        }
                    }
                }
            }
            // The adapter's data is read at click time, so submit sees the check state as it is
            // when tapped.
            adapter.withRecyclerView(findViewById<RecyclerView>(R.id.pre_pay_rv))
        }

        // The dialog and its adapter are rebuilt on each tap from the current selectedList, so
        // they reflect any discount refetch.
        findViewById<TextView>(R.id.pay_settle_detaile).onClick {
            dialogCustom(this@SettlePreActivity, R.layout.dialog_pay_settle_detail) {
                var adapter = adapterCreate<ResConsumeListModel.RetData.Consume>(
                    R.layout.item_dialog_settle,
                    selectedList,
                    onBind = {
                        onHasItem {
                            this@adapterCreate.setText(R.id.item_dialog_settle_name, itemName)
                            this@adapterCreate.setText(R.id.item_dialog_settle_price, "%.2f".format(price))
                            this@adapterCreate.setText(R.id.item_dialog_settle_num, "x %s".format(getShow(count)))
                            this@adapterCreate.setText(R.id.item_dialog_settle_total, "%.2f".format(getTotalAmount()))
                            this@adapterCreate.setText(R.id.item_dialog_settle_discount, "%.2f".format(discMoney))
                        }
                    }
                )
                adapter.withRecyclerView(findDialogView<RecyclerView>(R.id.dialog_settle_rv))
                findDialogView<View>(R.id.dialog_settle_close).onClick { this@dialogCustom.dismiss() }
                // The total is list price times count per item. Both payable figures sum discounted money over
                // all selected items, donated ones included.
                setText(R.id.dialog_settle_total, "%.2f".format(selectedList.sumOf { it.getTotalAmount() }))
                setText(R.id.dialog_settle_pay, "%.2f".format(selectedList.sumOf { it.discMoney!! }))
                setText(R.id.dialog_settle_pay_really, "%.2f".format(selectedList.sumOf { it.discMoney!! }))
            }
        }

        // 跳转会员储值支付
        findViewById<RelativeLayout>(R.id.pre_pay_vip).onClick {
            // Passes the current codes, selection, discount id, AA flag and check-out checkbox
            // state to the member stored-value screen.
            jump(SettleCardActivity::class.java, Bundle().apply {
                putStringArrayList("code_list", codeList)
                putParcelableArrayList("code_selected", selectedList)
                putString("id", currentDis?.id)
                putBoolean("key_is_aa", intent.getBooleanExtra("key_is_aa", false))
                putBoolean("key_is_check_out_room", this@SettlePreActivity.findViewById<CheckBox>(R.id.pre_pay_is_check_out_room).isChecked)
            })
        }
        // When a payment finishes anywhere that posts this bus event, this screen navigates back.
        busListen(Bus.BUS_ON_PAY_FINISH) { onBackPressed() }
    }
}
