/*
 * Shows one settled consumption bill taken from the "data" intent extra, with payment and
 * consumption detail tabs, and lets the user reverse the settlement, change payment methods or
 * change who opened the order. onCreate reads the bill, renders its reversed state, wires the tabs
 * and starts loading payment types. The top-level extension functions then read and change the
 * shared `data` and `position` fields. Each successful change is sent on the bus tagged with
 * `position`, and a successful reversal also opens ConsumeSettleActivity and finishes this screen.
 */
@file:JvmName("AnalyseConsumeDetailActivityKt")

package com.torvivo.www.ui

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.ActionConsumeAnti
import com.torvivo.www.ActionConsumeOpenRoomPerson
import com.torvivo.www.ActionConsumeUpdatePayment
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.net.model.AnalyseConsumeModel
import com.torvivo.www.net.model.ConsumePaymentModel
import com.torvivo.www.net.model.ResPaymentTypeListModel
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.authReportCheck
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogConsumeAnti
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.picker.dialogList
import com.torvivo.www.utils.picker.pickerPayment
import com.torvivo.www.utils.picker.pickerStaff
import com.torvivo.www.utils.picker.pickerTitle
import com.torvivo.www.utils.picker.toCheckableItems
import com.torvivo.www.utils.setOnPageChange
import com.torvivo.www.utils.withRecyclerView
import kotlinx.android.synthetic.main.activity_analyse_consume_detail.*
import kotlinx.coroutines.flow.mapNotNull

class AnalyseConsumeDetailActivity : BaseActivity(R.layout.activity_analyse_consume_detail) {

    /**
     * The bill being shown; actions change it in place, such as isAnti after a reversal or payment
     * names and ids while editing.
     */
    var data: AnalyseConsumeModel? = null
    /**
     * Defaults to 0; copied into every bus event this screen sends.
     */
    var position = 0
    /**
     * Holds the selected tab index, updated from page-change callbacks.
     */
    private var currentIndex = 0
    /**
     * Payment types loaded by loadPaymentList; null until the response arrives, and while null
     * updatePayment marks every payment row as not editable.
     */
    var payWayList: List<ResPaymentTypeListModel.RetData>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 设置状态栏高度
        val params = layoutActionBar.layoutParams as ViewGroup.MarginLayoutParams
        // Pushes the action bar below the status bar by that bar's height.
        params.topMargin = StatusBarUtil.shared().getStatusBarHeight(this)
        layoutActionBar.layoutParams = params


        baseBackView.onClick {
            onBackPressedDispatcher.onBackPressed()
        }

        // Must come before renderAntiUi and the fragments, which read `data`; a missing extra
        // makes the `data!!` below throw.
        data = intent.getParcelableExtra("data")
        // Captured once; this snapshot is never refreshed, and updateAnti finishes the activity
        // after a successful reversal.
        val isAnti = renderAntiUi()


        // 反结算
        item_anti.onClick {
            // Taps are ignored on a bill that is already reversed.
            if (isAnti) return@onClick
            updateAnti(
                data?.roomCode,
                data?.handCardCode
            )
        }

        item_filter.visibility = if (isAnti) View.GONE else View.VISIBLE
        item_filter.onClick {
            pickerMoreOpt {
                // Matched by label text, so it must equal the label in pickerMoreOpt; any other
                // result goes to updateOpenOrder.
                if (this == "修改支付") {
                    updatePayment()
                } else {
                    updateOpenOrder()
                }
            }
        }


        // Both fragments get the same bill instance.
        mapOf(
            "收款明细" to AnalyseConsumeDetailPaymentFragment.newInstance(data!!),
            "消费明细" to AnalyseConsumeDetailConsumeFragment.newInstance(data!!)
        ).withViewPager(
            item_page,
            item_tab
        )
        item_page.setOnPageChange {
            currentIndex = it
        }

        loadPaymentList()
    }

    private fun loadPaymentList() {

        // Asks for payment types with 2, the same value pickerPayment gets in updatePayment; a
        // null retData is dropped, leaving payWayList null, and null entries are filtered out.
        getNetClient().getPaymentTypeList(2).mapNotNull {
            it.retData?.filterNotNull()
        }.sub {
            payWayList = this
        }

    }

    /**
     * A null bill counts as not reversed; when reversed, the settle number gets the 已反结 prefix and
     * both texts turn grey with strike-through. Returns the flag for onCreate's click guard.
     */
    fun renderAntiUi(): Boolean {
        val isAnti = data?.isAnti == true
        item_settle_no.text = if (isAnti) {
            "已反结" + getOe(data?.settleNo)
        } else {
            getOe(data?.settleNo)
        }
        item_settle_no.setTextColor(if (isAnti) Color.parseColor("#9B9B9B") else Color.parseColor("#4A4A4A"))
        item_settle_no.paint.isStrikeThruText = isAnti
        item_anti.setTextColor(Color.parseColor(if (isAnti) "#9B9B9B" else "#3D31DE"))
        item_anti.paint.isStrikeThruText = isAnti

        return isAnti
    }
}

/**
 * The anti button passes the bill's own room and hand card codes; retries pass codes chosen in
 * dialogConsumeAnti.
 */
fun AnalyseConsumeDetailActivity.updateAnti(roomCode: String? = null, handCode: String? = null) {
    dialog("是否确定反结当前账单") {
        sub(netClient.consumeAnti(data?.settleId, roomCode, handCode).dialogProgress(me)) {
            if (isSuccess()) {
                // Marks the local bill reversed and re-renders before sending the bus event with
                // antiSettle = 1.
                this@updateAnti.data?.isAnti = true
                renderAntiUi()
                busSend(Bus.CODE_CONSUME_ANTI, ActionConsumeAnti().apply {
                    position = this@updateAnti.position
                    antiSettle = 1
                })
                jump(ConsumeSettleActivity::class.java, Bundle().apply {
                    // A one-element list holding the hand code or the room code depending on
                    // isHandPlate(); the element may be null.
                    putStringArrayList("codeList", arrayListOf(if (isHandPlate()) handCode else roomCode))
                })
                finish()
            } else {
                // The room or hand plate can't be used: let the user pick another one and retry
                if (when {
                            // Matched by substring of the server message; any other failure,
                            // including a null message, ends in a toast.
                            msg.orEmpty().contains("空闲房间") -> true
                            msg.orEmpty().contains("空闲手牌") -> true
                            msg.orEmpty().contains("不存在") -> true
                            msg.orEmpty().contains("非空闲") -> true
                            else -> false
                        }) {
                    // Recursive: each retry shows the confirmation again and may repeat while the
                    // server keeps rejecting the codes.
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

/**
 * Behind a permission check, shows the bill's payments; choices are written straight into
 * data.payments, and submitting sends the whole list.
 */
fun AnalyseConsumeDetailActivity.updatePayment() {
    authReportCheck("APP_YYFX_SYZD_XGZFFS") {
        dialogList(R.layout.dialog_item_layout_pay, data?.payments, "修改支付方式", onInit = {
            onSubmit {
                dismiss()
                // Only id and paymentId go to the server; the names changed in data.payments stay
                // local.
                sub(netClient.updateConsumePayment(data?.settleId, data?.settleNo, data?.payments?.map { model ->
                    ConsumePaymentModel().apply {
                        id = model.id
                        paymentId = model.paymentId
                    }
                }).dialogProgress(me)) {
                    if (isSuccess()) {
                        busSend(Bus.CODE_CONSUME_UPDATE_PAYMENT, ActionConsumeUpdatePayment().apply {
                            position = this@updatePayment.position
                            // Sends a copy of the edited list with the event.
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
                // True only when the row's name matches, via oe, a loaded type whose paymentType
                // is not excluded; e.g. a row matching a type with paymentType 3 stays locked.
                val canEdit = payWayList?.filter { payWay -> !excludePaymentType.contains(payWay.paymentType) }
                        ?.any { payWay -> payWay.name.oe == name.oe } == true
                setText(R.id.view_pay_amount, (amount ?: 0).toString())
                setText(com.saas.xyu.R.id.view_pay_way, name ?: "")
                // Locked rows are drawn as selected and lose their arrow.
                setSelected(com.saas.xyu.R.id.layout_pay_way, !canEdit)
                setGone(R.id.view_pay_way_arrow, !canEdit)
                setClick(com.saas.xyu.R.id.layout_pay_way) {
                    if (canEdit) pickerPayment(2, ResPaymentTypeListModel.RetData().apply {
                        // Preselects the row's current payment by its id and name.
                        id = this@updatePayment.data?.payments?.get(layoutPosition)?.paymentId
                        name = this@updatePayment.data?.payments?.get(layoutPosition)?.name
                    }, false, excludePaymentType) {
                        // Updates both the row view and data.payments so the later submit sends
                        // the new paymentId.
                        setText(com.saas.xyu.R.id.view_pay_way, it?.name ?: "")
                        this@updatePayment.data?.payments?.get(layoutPosition)?.name = it?.name
                        this@updatePayment.data?.payments?.get(layoutPosition)?.paymentId = it?.id
                    }
                }
            }
        }
    }
}

/**
 * The staff picker starts on the current opener, or on no one when cCode is empty.
 */
fun AnalyseConsumeDetailActivity.updateOpenOrder() {
    authReportCheck("APP_YYFX_SYZD_XGKFR") {
        pickerStaff("选择开单人", if (data?.cCode?.isEmpty() == true) null else RetDataPerson().apply {
            code = this@updateOpenOrder.data?.cCode
        }) { person ->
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

/**
 * A single-choice list of the two actions; submitting passes the checked label to block.
 */
fun AnalyseConsumeDetailActivity.pickerMoreOpt(selected: String? = null, block: String.() -> Unit) {
    pickerTitle(R.layout.simple_rv_vertical, "更多操作", 180.dp) {
        findDialogView<View>(com.saas.xyu.R.id.layout_root).run {
            setBackgroundColor(Color.parseColor("#FFFFFF"))
        }
        val items = listOf("修改支付", "修改开单人").toCheckableItems
        if (selected == null) {
            // With no `selected`, the first item is checked; a `selected` matching no label leaves
            // none checked.
            items.firstOrNull()?.checked = true
        } else {
            items.forEach {
                it.checked = selected == it.name
            }
        }
        adapterCreate(R.layout.picker_item_layout_org, items) {
            onHasItem {
                setText(R.id.item_name, name.oe)
                // Checked rows get accent text on a tinted background, others grey text on white.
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
                checkSingle()
            }
            onSubmitDismiss {
                val item = items.find {
                    it.checked
                }
                // If nothing is checked, block gets `null.oe` instead of a label.
                block(item?.name.oe)
            }
        }.withRecyclerView(findDialogView<RecyclerView>(com.saas.xyu.R.id.simple_rv_vertical))
    }
}
