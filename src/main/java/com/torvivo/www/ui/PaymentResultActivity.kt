/*
 * Shows the result screen after a payment. It reads the payment request objects from the launching
 * intent, and a consume-settle request from a JSON file in the app's files directory. It then
 * lists the payments that fit the flow named by the "from" extra. That flow also sets the title
 * and whether the member summary is visible; the summary holds the card number, card deduction,
 * points, coupons and tickets. The back arrow and the home button both run backToHome, which posts
 * a bus code for the same flow and then closes the screen.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.google.gson.reflect.TypeToken
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.net.model.ReqConsumeSettle
import com.torvivo.www.net.model.ReqDebtRepayment
import com.torvivo.www.net.model.ReqPaymentCard
import com.torvivo.www.net.model.ReqPaymentDepositModel
import com.torvivo.www.net.model.ReqPaymentModel
import com.torvivo.www.net.model.RetResultModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.getZeroPoint
import com.torvivo.www.utils.isNotEmpty
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.withRecyclerView
import kotlinx.android.synthetic.main.activity_payment_result.*
import java.io.File

class PaymentResultActivity: BaseActivity(R.layout.activity_payment_result) {

    private var pCard : ReqPaymentCard? = null
    private var pDept : ReqDebtRepayment? = null
    private var pUser : MemberModel? = null
    private var pUserCard : MemberCardModel? = null
    private var pConsume : ReqConsumeSettle? = null
    private var pDeposit : ReqPaymentDepositModel? = null
    private var resultModel : RetResultModel? = null
    /**
     * Stays memberOpen when the intent carries no "from" extra, since that is the default passed
     * to getIntExtra.
     */
    private var from = PaymentFrom.memberOpen
    /**
     * Filled once in onCreate by the branch that matches from, and only then handed to the
     * adapter, so the rows are in place when the list is first bound.
     */
    private val dataList = arrayListOf<ReqPaymentModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layoutParams = layoutActionBar.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = StatusBarUtil.shared().getStatusBarHeight(this)
        layoutActionBar.layoutParams = layoutParams
        view_back.onClick {
            backToHome()
        }
        from = PaymentFrom.fromInt(intent.getIntExtra("from", PaymentFrom.memberOpen.value))
        pCard = intent.getParcelableExtra("pCard")
        pDept = intent.getParcelableExtra("pDebt")
        pUser = intent.getParcelableExtra("pUser")
        pUserCard = intent.getParcelableExtra("pUserCard")
        pDeposit = intent.getParcelableExtra("pDeposit")
        resultModel = intent.getParcelableExtra("retResult")

        // If the file is missing or its JSON cannot be parsed, the exception is printed and
        // pConsume stays null. Both consume branches then fall back to empty lists and counts.
        try{
            val consumeJson = File(applicationContext.filesDir, "pConsume.json").readText()
            val consumeType = object : TypeToken<ReqConsumeSettle>() {}.type
            pConsume = GSON.fromJson(consumeJson, consumeType)
        }catch (e: Exception){
            e.printStackTrace()
        }
        when(from){
            PaymentFrom.memberOpen, PaymentFrom.memberRecharge, PaymentFrom.debtPayment -> {
                view_title.text = "收银台"
                layout_member.visibility = View.GONE
                dataList.addAll(pCard?.payments ?: arrayListOf())
            }
            PaymentFrom.consumeFIT -> {
                view_title.text = "散客结账"
                layout_member.visibility = View.GONE
                // Type 3 is left out here. The member branch shows the type 3 payment on its own
                // as the card deduction instead of as a list row.
                dataList.addAll(pConsume?.payments?.filter {
                    it.paymentType != 3 } ?: arrayListOf())
            }
            PaymentFrom.consumeMember -> {
                view_title.text = "会员结账"
                layout_member.visibility = View.VISIBLE
                text_card_no.text = "NO：${pUserCard?.cardNo.getOe()}"
                val payCard = pConsume?.payments?.firstOrNull {
                    it.paymentType == 3
                }
                // Uses the first type 3 payment. For example, a pay of 50 shows "-" followed by
                // getMoney of 50. A zero amount, or no such payment, shows "0元".
                text_card_amount.text = if (payCard?.pay.getOe() != 0.0) {
                    "-${payCard?.pay.getMoney()}"
                } else "0元"

                text_integral.text = "${resultModel?.integral?.getZeroPoint()}分"
                val couponList = pConsume?.consumes?.mapNotNull { it.coupon }?:arrayListOf()
                val ticketList = pConsume?.consumes?.mapNotNull { it.ticket }?:arrayListOf()
                val useWhole = pConsume?.wholeCouponId.isNotEmpty()
                // A whole-order coupon counts as one extra. For example, two per-item coupons with
                // wholeCouponId set show "-3张". Only the per-item list decides whether "0张" is
                // shown.
                text_coupon_count.text = if (couponList.isEmpty()) "0张" else "-${if (useWhole) couponList.size + 1 else couponList.size}张"
                text_ticket_count.text = if (ticketList.isEmpty()) "0次" else "-${ticketList.size}次"
                // Payment types left out of the payment list
                val exceptIds = listOf(3, 13, 14, 15, 18, 19, 30, 50)
                // Removes every type in exceptIds, including type 3, which is already shown above
                // as the card deduction.
                dataList.addAll(pConsume?.payments?.filter {
                    it.paymentType !in exceptIds } ?: arrayListOf())
            }
            PaymentFrom.deposit -> {
                view_title.text = "收银台"
                layout_member.visibility = View.GONE
                dataList.addAll(pDeposit?.payments ?: arrayListOf())
            }
            else -> {}
        }

        // Each row shows the payment's name and its pay amount formatted by getMoney with the 元
        // unit.
        val adapter = adapterCreate<ReqPaymentModel>(R.layout.item_layout_payment_result, dataList){
            onHasItem {
                setText(R.id.text_payment_name, "${paymentName.getOe()}")
                setText(R.id.text_payment_amount, "${pay.getMoney()}元")
            }
        }
        adapter.withRecyclerView(rv_content)

        btn_back_home.onClick {
            backToHome()
        }
    }

    private fun backToHome(){
        // Each flow maps to one bus code. consumeFIT and consumeMember share the settle-room code,
        // and any other value sends nothing.
        when(from){
            PaymentFrom.memberOpen -> {
                busSend(Bus.CODE_CARD_OPEN_FINISH)
            }
            PaymentFrom.memberRecharge -> {
                busSend(Bus.CODE_CARD_RECHARGE_FINISH)
            }
            PaymentFrom.debtPayment -> {
                busSend(Bus.CODE_DEBT_PAYMENT_FINISH)
            }
            PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> {
                busSend(Bus.CODE_SETTLE_ROOM_FINISH)
            }
            PaymentFrom.deposit -> {
                busSend(Bus.CODE_DEPOSIT_PAYMENT_FINISH)
            }
            else -> {}
        }
        // Runs after the when block, so the screen closes in every case, whether or not a code was
        // sent.
        finish()
    }
}
