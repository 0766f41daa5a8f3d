/*
 * Shows one recharge record passed in through the intent and lets the user reverse it or edit its
 * sales allocation and payment methods. onCreate reads the record and its list position, draws the
 * reversal state, then requests the detail; only that response runs initView. initView fills the
 * fields, builds the sales, coupon-or-ticket and payment lists, and sizes the two collapsible
 * lists. A successful reversal flips the record's isAnti flag in place, redraws it and posts the
 * position and new flag on the bus. The extension functions at the end open the options picker and
 * the permission-gated edit dialogs, which read data and detailData from the activity.
 */
package com.torvivo.www.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.ActionRechargeAnti
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.net.model.AnalyseRechargeCouponModel
import com.torvivo.www.net.model.AnalyseRechargeDetailModel
import com.torvivo.www.net.model.AnalyseRechargeModel
import com.torvivo.www.net.model.ResPaymentTypeListModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.getDp
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.getOnePoint
import com.torvivo.www.utils.getZeroPoint
import com.torvivo.www.utils.loadUrl
import com.torvivo.www.utils.multiItemAdapterCreate
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.withEmptyLayout
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.dialog.dialog
import com.wgw.photo.preview.PhotoPreview
import kotlinx.android.synthetic.main.activity_analyse_recharge_detail.*
import kotlinx.coroutines.flow.mapNotNull
import com.torvivo.www.utils.authReportCheck
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.picker.dialogList
import com.torvivo.www.utils.picker.pickerTitle
import com.torvivo.www.utils.picker.toCheckableItems

class AnalyseRechargeDetailActivity : BaseActivity(R.layout.activity_analyse_recharge_detail) {
    /**
     * Record from the intent extra "data"; the reversal handler mutates its isAnti flag, and the
     * edit dialogs read its payments.
     */
    var data: AnalyseRechargeModel? = null
    /**
     * Stays null until the detail request succeeds, so every view that depends on it is filled
     * only in initView.
     */
    var detailData: AnalyseRechargeDetailModel? = null
    /**
     * Index passed in by the caller (-1 if absent), echoed back in the bus event so the caller can
     * locate the row.
     */
    var position = -1
    /**
     * Filled asynchronously by loadPaymentList; it stays null if the request never yields a
     * non-null retData.
     */
    var payWayList: List<ResPaymentTypeListModel.RetData>? = null

    /**
     * Flips only when a height animation ends, so each click computes its target from the state
     * before that click.
     */
    private var isCouponExpanded = false

    private var isPaymentExpanded = false

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Adds the status bar height as top margin so the action bar sits below the status bar.
        val lpToolbar = layoutActionBar.layoutParams as ViewGroup.MarginLayoutParams
        lpToolbar.topMargin = StatusBarUtil.shared().getStatusBarHeight(this)
        layoutActionBar.layoutParams = lpToolbar
        //返回上一页
        baseBackView.onClick { onBackPressedDispatcher.onBackPressed() }

        data = intent.getParcelableExtra("data")
        // -1 when the caller omits the extra.
        position = intent.getIntExtra("position", -1)

        // The returned anti state is captured once here, so the filter visibility uses the state
        // the screen opened with, while the click handler reads the current state.
        val result = renderAntiUi()
        // Only a record that is not yet reversed opens the confirmation; once isAnti becomes true,
        // later clicks do nothing.
        item_anti.onClick {
            if (data?.isAnti.getOe() != true) {
                dialog("是否确认反结当前账单") {
                    sub(netClient.rechargeAnti(data?.cardId, data?.id).dialogProgress(me)) {
                        if (isSuccess()) {
                            data?.let { data ->
                                data.isAnti = !data.isAnti.getOe()
                            }
                            renderAntiUi()
                            val item = ActionRechargeAnti()
                            item.position = position
                            item.anti = data?.isAnti
                            // Sends the caller's row position with the new flag so the list can
                            // update that row without reloading.
                            busSend(Bus.CODE_RECHARGE_ANTI, item)
                        }
                        // Failure shows the server message, or an empty toast if there is none.
                        showToast(if (isSuccess()) "反结账成功" else msg ?: "")
                    }
                }
            }
        }
        // The more-options entry is shown only for records that were not reversed when the screen
        // opened.
        item_filter.visibility = if(!result) View.VISIBLE else View.GONE
        item_filter.onClick {
            pickerMoreOpt {
                // Picking the first option opens the sales allocation dialog; any other name opens
                // the payment dialog.
                if (it == "业绩分配") {
                    updateAchievement()
                } else {
                    updatePayment()
                }
            }
        }
        // The request uses data's id through getOe; initView runs only inside this success
        // callback.
        sub(netClient.getAnalyseRechargeDetail(data?.id.getOe())
            .dialogProgress(me)) {
            detailData = retData
            initView()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        // Sums the payment amounts, counting null amounts as 0, e.g. 100.0 and null give 100.0
        // before formatting. If payments is null, the text is set to null.
        item_amount.text = data?.payments?.let { payments ->
            var money = 0.0
            payments.forEach {
                money += it.amount ?: 0.0
            }
            money.getMoney()
        }
        // Category 1 shows layout_card_stored, 2 shows layout_card_equity, 3 shows
        // layout_card_ticket and hides the card number.
        layout_card_no.visibility = if (data?.category != 3) View.VISIBLE else View.GONE
        layout_card_stored.visibility =
            if (data?.category == 1) View.VISIBLE else View.GONE
        layout_card_equity.visibility =
            if (data?.category == 2) View.VISIBLE else View.GONE
        layout_card_ticket.visibility =
            if (data?.category == 3) View.VISIBLE else View.GONE
        item_member_card.text = data?.cardNo.getOe()   //会员卡号
        item_member_name.text = data?.memberName.getOe()   //会员姓名
        item_member_phone.text = data?.memberPhone.getOe() //会员号码
        item_card_type.text = data?.cardTypeName.getOe()  //卡类型
        item_open_org.text = data?.corsOrgName.getOe()    //开卡机构
        item_recharge_org.text = detailData?.orgName.getOe()    //充值机构
        item_stored_capital.text = data?.reality.getMoney()
        item_stored_donate.text = data?.donate.getMoney()     //赠送金额
        item_stored_coupon.text = data?.couponNum?.toDouble().getOnePoint()
        item_integral.text = data?.integral.getOe().toString()
        item_equity_time.text = data?.ticketEquity.getOe()
        item_equity_coupon.text =
            data?.couponNum?.toDouble().getOnePoint()
        item_ticket_sales_card.text =
            "${detailData?.tickets?.cardNumber.getZeroPoint()}张"
        item_ticket_count.text =
            "${detailData?.tickets?.totalNumber.getZeroPoint()}次"
        item_cashier.text = data?.optName.getOe()
        item_time.text = data?.optTime.getOe()

        // Coupon rows must be built before toggleCouponExpanded sizes their list.
        renderSalesUi()
        renderCouponOrTicketUi()

        toggleCouponExpanded()
        // Falls back to R.mipmap.default_photo while loading or without a URL; a click previews
        // the same URL full screen, passing an empty string when it is null.
        item_image_cashier.loadUrl(detailData?.rechargeImg, R.mipmap.default_photo)
        item_image_cashier.onClick {
            PhotoPreview.with(me)
                .sources(detailData?.rechargeImg ?: "")
                .imageLoader { view, o, imageView ->
                    imageView.loadUrl(
                        o as String?,
                        R.mipmap.default_photo
                    )
                }
                .build()
                .show(item_image_cashier)
        }
        // The payment adapter is bound first, then togglePaymentExpanded sets the list height from
        // the payment count.
        renderPaymentUi()
        togglePaymentExpanded()

        loadPaymentList()
    }

    private fun renderCouponOrTicketUi() {
        val coupons = mutableListOf<AnalyseRechargeCouponModel>()
        // A null cardNumber also differs from 0.0, so category 1 takes this branch when tickets
        // exists without a count. The same condition is repeated in toggleCouponExpanded and must
        // stay in step with it.
        if ((data?.category == 1 && detailData?.tickets?.cardNumber != 0.0) || data?.category == 3) {
            detailData?.tickets?.let {
                // Marks the object for the ticket layout (type 1). It is the same object
                // detailData holds, so the mark persists there.
                it.itemType = 1
                coupons.add(it)
            }
        } else {
            coupons.addAll(detailData?.coupons ?: mutableListOf())
        }
        multiItemAdapterCreate(
            arrayOf(
                0 to R.layout.item_layout_analyse_recharge_coupon,
                1 to R.layout.item_layout_analyse_recharge_ticket
            ), coupons
        ) {
            onHasItem {
                // The ticket row shows the count, name and days of only its first nested item; the
                // coupon row uses the coupon's own fields.
                if (itemType == 1) {
                    setText(R.id.item_num, "${items?.firstOrNull()?.number.getOe()}次")
                    setText(
                        R.id.item_name,
                        items?.firstOrNull()?.name.getOe()
                    )
                    setText(com.saas.xyu.R.id.item_amount, "期限${items?.firstOrNull()?.days.getOe()}天")
                } else {
                    setText(R.id.item_num, "${num.getOe()}张")
                    setText(
                        R.id.item_name,
                        typeName.getOe()
                    )
                    setText(R.id.item_type_name, typeText.getOe())
                    setText(com.saas.xyu.R.id.item_amount, deductionAmount.getOe().toString())
                }
                // Every row, ticket or coupon, lists all its nested items in its own
                // item_list_proj.
                adapterCreate(R.layout.item_layout_partic_proj, items) {
                    onHasItem {
                        setText(
                            R.id.text_name_proj, name.getOe()
                        )
                    }
                }.withRecyclerView(getView<RecyclerView>(R.id.item_list_proj))
            }
        }.withRecyclerView(item_list_coupon)
            .withEmptyLayout(R.layout.empty_data_5)
    }

    private fun toggleCouponExpanded() {
        item_coupon_title.text =
            if ((data?.category == 1 && detailData?.tickets?.cardNumber != 0.0) || data?.category == 3) {
                "次卡明细"
            } else {
                "赠券详情"
            }
        val coupons = mutableListOf<AnalyseRechargeCouponModel>()
        if ((data?.category == 1 && detailData?.tickets?.cardNumber != 0.0) || data?.category == 3) {
            detailData?.tickets?.let {
                coupons.add(it)
            }
        } else {
            coupons.addAll(detailData?.coupons ?: mutableListOf())
        }
        // An empty list still reserves one row so the empty layout has room.
        val size = if (coupons.size == 0) 1 else coupons.size

        // Rows are getDp(117) tall: 5 coupons give getDp(117)*3 collapsed and getDp(117)*5
        // expanded; 3 or fewer always show in full.
        item_list_coupon.layoutParams.height = when {
            size > 3 && !isCouponExpanded -> getDp(117) * 3
            else -> size * getDp(117)
        }
        item_coupon_more.visibility = if (size <= 3) View.GONE else View.VISIBLE
        item_coupon_more.text = if (isCouponExpanded) "收缩" else "展开"

        item_coupon_more.onClick {
            // Reads the flag before it flips: collapsed animates to the full height, expanded
            // animates back to three rows.
            val targetHeight = if (isCouponExpanded) getDp(117) * 3 else size * getDp(117)
            ValueAnimator.ofInt(item_list_coupon.layoutParams.height, targetHeight).apply {
                duration = 250
                addUpdateListener {
                    item_list_coupon.layoutParams.height = it.animatedValue as Int
                    item_list_coupon.requestLayout()
                }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // The flag and label change only after the animation, so they match the
                        // height the list ends with.
                        isCouponExpanded = !isCouponExpanded
                        item_coupon_more.text =
                            if (isCouponExpanded) "收缩" else "展开"
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }

                })
                start()
            }
        }
        item_list_coupon.requestLayout()
    }

    private fun togglePaymentExpanded() {
        // Null or empty payments count as one row, leaving room for the empty layout.
        var size = data?.payments?.size ?: 1
        if (size == 0) size = 1
        item_list_payment.layoutParams.height = when {
            // Same rule as the coupon list with rows of getDp(21): 6 payments collapse to three
            // rows and expand to six.
            size > 3 && !isPaymentExpanded -> getDp(21) * 3
            else -> size * getDp(21)
        }
        item_more.visibility = if (size <= 3) View.GONE else View.VISIBLE
        item_more.text = if (isPaymentExpanded) "收缩" else "展开"

        item_more.onClick {
            val targetHeight = if (isPaymentExpanded) getDp(21) * 3 else size * getDp(21)
            ValueAnimator.ofInt(item_list_payment.layoutParams.height, targetHeight).apply {
                duration = 250
                addUpdateListener {
                    item_list_payment.layoutParams.height = it.animatedValue as Int
                    item_list_payment.requestLayout()
                }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        isPaymentExpanded = !isPaymentExpanded
                        item_more.text =
                            if (isPaymentExpanded) "收缩" else "展开"
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }

                })
                start()
            }
        }
        item_list_payment.requestLayout()
    }

    @SuppressLint("SetTextI18n")
    internal fun renderAntiUi(): Boolean {
        // A null flag counts as not reversed.
        val result = data?.isAnti.getOe()
        //反结
        item_settle_no.text = "${if (result) "已反结" else ""}${data?.snNo.getOe()}（${data?.cardName}）"
        item_settle_no.setTextColor(
            if (result) Color.parseColor("#9B9B9B") else Color.parseColor(
                "#4A4A4A"
            )
        )
        // Grey text with strike-through marks a reversed record; the reverse action gets the same
        // style so it no longer looks clickable.
        item_settle_no.paint.isStrikeThruText = result
        item_anti.setTextColor(Color.parseColor(if (!result) "#3D31DE" else "#9B9B9B"))
        item_anti.paint.isStrikeThruText = result
        // onCreate keeps this value to choose whether the more-options entry is shown.
        return result
    }

    @SuppressLint("SetTextI18n")
    fun renderPaymentUi() {
        adapterCreate(
            R.layout.item_layout_header_pay_method,
            this.data?.payments
        ) {
            onHasItem {
                setText(R.id.item_pay_name, name.getOe())
                setText(
                    R.id.item_pay_amount,
                    amount.getMoney()
                )
            }
        }.withRecyclerView(item_list_payment)
            .withEmptyLayout(R.layout.empty_data_2)
    }

    @SuppressLint("SetTextI18n")
    fun renderSalesUi() {
        adapterCreate(
            R.layout.item_layout_pay_method,
            detailData?.sales
        ) {
            onHasItem {
                setText(
                    R.id.item_pay, if (data.size == 1 || layoutPosition == data.size - 1) name.getOe()
                    else "${name.getOe()}、"
                )
            }
        }.withRecyclerView(item_sales_list)
    }

    private fun loadPaymentList() {
        sub(netClient.getPaymentTypeList(1)
            .mapNotNull { it.retData?.filterNotNull() }) {
            payWayList = this
        }
    }
}

fun AnalyseRechargeDetailActivity.updateAchievement() {
    // The dialog opens only if the permission code check passes; the sales list comes from the
    // loaded detail.
    authReportCheck("APP_YYFX_CZZD_YJFP") {
        dialogList(R.layout.dialog_item_layout_achievement,
                detailData?.sales,
                title = "修改业绩分配",
                onInit = UpdateAchievementDialogSetup(this@updateAchievement),
                convert = SaleListSetup(this@updateAchievement))
    }
}

fun AnalyseRechargeDetailActivity.updatePayment() {
    // Edits data's payments, not detailData, behind its own permission code.
    authReportCheck("APP_YYFX_CZZD_XGZF") {
        dialogList(R.layout.dialog_item_layout_pay,
                data?.payments,
                title = "修改支付方式",
                onInit = PaymentDialogInit(this@updatePayment),
                convert = UpdatePaymentDialogList(this@updatePayment))
    }
}

/**
 * default picks the preselected option by name; block receives the checked option's name when the
 * picker is submitted.
 */
fun AnalyseRechargeDetailActivity.pickerMoreOpt(default: String? = null, block: (item: String) -> Unit) {
    pickerTitle(R.layout.simple_rv_vertical, title = "更多操作", height = 180.dp) {
        findDialogView<View>(com.saas.xyu.R.id.layout_root).setBackgroundColor(Color.parseColor("#FFFFFF"))
        adapterCreate(R.layout.picker_item_layout_org, listOf("业绩分配", "修改支付").toCheckableItems.apply {
            // Without a preset option the first one is selected
            if (default == null) {
                firstOrNull()?.checked = true
            } else forEach {
                it.checked = it.name == default
            }
        })
        {
            onHasItem {
                setText(R.id.item_name, name.oe)
                setTextColor(R.id.item_name, if (checked) Color.parseColor("#3D31DE") else Color.parseColor("#9B9B9B"))
                setBackgroundColor(com.saas.xyu.R.id.layout_content, if (checked) Color.parseColor("#F0EFFF") else Color.parseColor("#FFFFFF"))
            }

            onItemClick {
                // Keeps at most one option checked.
                checkSingle()
            }

            onSubmitDismiss {
                // Passes the first checked name through oe; with nothing checked, the null name
                // goes through oe as well.
                block(data.firstOrNull { it.checked }?.name.oe)
            }
        }.withRecyclerView(findDialogView<RecyclerView>(com.saas.xyu.R.id.simple_rv_vertical))
    }
}
