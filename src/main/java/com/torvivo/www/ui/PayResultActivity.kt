/*
 * Shows the result screen for a payment and, using the PaymentResult passed in the "info" extra,
 * builds and sends one of three server requests: opening a new card, recharging a card or settling
 * consumption. onCreate first fills the payment-method, operator and amount views. It then copies
 * the request model's tickets, coupons, sales data and payment details into the request object for
 * that type. Each request flow goes through onBack, whose block shows the loading tip and progress
 * bar; catch writes a failure text, and sub writes either the server message or the success text.
 * On success the shared suc lambda shows the result views, posts Bus.BUS_SEND_PAY_SUCCESS and
 * closes the activity.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.net.model.ReqCardChargeModel
import com.torvivo.www.net.model.ReqDoSettleModel
import com.torvivo.www.net.model.ReqNewCardModel
import com.torvivo.www.net.model.SettleDetail
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.ui.model.PaymentResult
import com.torvivo.www.utils.getIntValue
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.onClick
import kotlinx.coroutines.flow.catch

class PayResultActivity : BaseActionbarActivity(R.layout.activity_pay_result) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleActivity("支付结果")
        findViewById<Button>(R.id.pay_result_back).onClick { onBackPressed() }

        // Both the extra and its reqModel are required. If either is null, the screen finishes
        // before any view is filled or any request is built.
        val info = intent.getParcelableExtra<PaymentResult>("info")
        if (info == null) {
            finish()
            return
        }
        val reqModel = info.reqModel
        if (reqModel == null) {
            finish()
            return
        }

        val pay = findViewById<TextView>(R.id.pay_result_type_pay)
        // The names of all settle details are joined with "、", so two methods read as "A、B". A
        // null list leaves the view's text null.
        pay.text = reqModel.settleDetailList?.joinToString("、") {
            it.paymentName
        }

        val man = findViewById<TextView>(R.id.pay_result_man)
        man.text = getUser(this).let {
            "${it.code} ${it.name}"
        }

        val tips = findViewById<TextView>(R.id.pay_result_tips)
        val progress = findViewById<ProgressBar>(R.id.pay_result_progress)
        // This is a lambda rather than a statement, so each response handler can run it only after
        // isSuccess() is true. It calls finish(), so the success views are visible only until the
        // activity closes.
        val suc = {
            findViewById<ConstraintLayout>(R.id.pay_result_info_layout).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.pay_result_icon).visibility = View.VISIBLE
            busSend(Bus.BUS_SEND_PAY_SUCCESS)
            finish()
        }
        // 1: recharge an existing card, 2: open a new card, 3: settle consumption
        when (reqModel.type) {
            // The shown amount is the base amount plus price × count for each ticket. For example,
            // an amount of 100 plus two tickets priced 20 gives ￥140.00.
            2 -> {
                findViewById<TextView>(R.id.pay_result_amount).text =
                        "￥%.2f".format(
                                reqModel.amount.getOe() + reqModel.ticketList?.sumOf { it?.price.getOe() * it?.ticketNum.getOe() }.getOe()
                        )

                // With no card, onCreate returns here. The amount stays on screen, no request is
                // sent and the activity is not finished.
                val card = reqModel.card ?: return
                val req = ReqNewCardModel(getMe(), card).also {
                    it.chargeSchemeId = reqModel.id
                    it.chargeSchemeName = reqModel.schemeName
                    it.chargeSchemePrice = reqModel.amount
                    it.chargeSchemeType = reqModel.typeOpt
                    it.rechargeSalesList = reqModel.salesInfo
                    it.cardTradeDetailList = listOf(
                            ReqNewCardModel.CardTradeDetail().also { detail ->
                                detail.paymentId = info.paymentId
                                // This repeats the displayed total, so the single trade detail
                                // pays the same figure the user saw.
                                detail.pay =
                                        reqModel.amount.getOe() + reqModel.ticketList?.sumOf { it?.price.getOe() * it?.ticketNum.getOe() }
                                                .getOe()
                                detail.salesName = getUser(this).name
                                detail.salesCode = getUser(this).code
                                detail.salesId = getUser(this).id
                            }
                    )
                    // This assignment comes after the typeOpt one at 74, so the request carries
                    // reqModel.chargeSchemeType.
                    it.chargeSchemeType = reqModel.chargeSchemeType
                    it.donate = reqModel.donate
                    it.money = reqModel.amount
                    // The total is recharge money plus bonus. For example, money 100 and donate 20
                    // give 120.
                    it.totalMoney = it.money + it.donate
                    // Ticket types 1 and 2 are added into totalCoponMoney and couponTypeList;
                    // types 3 and 4 go into totalTicketMoney and ticketList. A ticket of any other
                    // type appears in neither list but still counts in the displayed amount.
                    it.totalCoponMoney =
                            reqModel.ticketList?.filter { it?.ticketType in listOf(1, 2) }
                                    ?.sumOf { it?.price.getOe() * it?.ticketNum.getOe() }.getOe()
                    it.totalTicketMoney =
                            reqModel.ticketList?.filter { it?.ticketType in listOf(3, 4) }
                                    ?.sumOf { it?.price.getOe() * it?.ticketNum.getOe() }.getOe()
                    it.couponTypeList =
                            reqModel.ticketList?.filterNotNull()
                                    ?.filter { it.ticketType in listOf(1, 2) }?.map {
                                        ReqNewCardModel.CouponType().also { coupon ->
                                            coupon.id = it.ticketId
                                            coupon.name = it.ticketName
                                            coupon.num = it.ticketNum.getIntValue()
                                        }
                                    }
                    // filterNotNull builds a new list, but it holds the same ticket objects.
                    // onEach therefore writes ticketPrice on the objects inside
                    // reqModel.ticketList as well.
                    it.ticketList = reqModel.ticketList?.filterNotNull()
                            ?.filter { it.ticketType in listOf(3, 4) }?.onEach {
                                it.ticketPrice = it.price
                            }
                }
                // The same three-stage chain is used for all three request types; only the request
                // and the texts differ.
                onBack(getNetClient().newCard(req)) {
                    tips.setText(R.string.tip_net_load_text)
                    progress.visibility = View.VISIBLE
                }.catch {
                    findViewById<TextView>(R.id.pay_result_tips).text = "支付失败"
                }.sub {
                    // suc() runs for its side effects and returns Unit, and run then yields the
                    // success text. A failed response shows the server's msg instead.
                    findViewById<TextView>(R.id.pay_result_tips).text =
                            if (isSuccess()) suc().run { "充值成功" } else msg
                }
            }
            1 -> {
                findViewById<TextView>(R.id.pay_result_amount).text =
                        "￥%.2f".format(
                                reqModel.amount.getOe() + reqModel.ticketList?.sumOf { it?.price.getOe() * it?.ticketNum.getOe() }.getOe()
                        )

                val req = ReqCardChargeModel(getMe()).also {
                    // The card and card type are read through info.reqModel, which is the reqModel
                    // checked above. Unlike case 2, a missing card does not stop the request:
                    // cardId just stays null.
                    it.cardId = info.reqModel?.card?.id
                    it.cardTypeId = info.reqModel?.cardTypeId
                    it.cardTradeDetailList = listOf(
                            ReqCardChargeModel.CardTradeDetail().also { detail ->
                                detail.paymentId = info.paymentId
                                detail.pay =
                                        reqModel.amount.getOe() + reqModel.ticketList?.sumOf { it?.price.getOe() * it?.ticketNum.getOe() }
                                            .getOe()
                                detail.salesName = getUser(this).name
                                detail.salesCode = getUser(this).code
                                detail.salesId = getUser(this).id
                            }
                    )
                    it.rechargeSalesList = reqModel.salesInfo
                    it.chargeSchemeType = reqModel.chargeSchemeType
                    it.donate = reqModel.donate
                    it.money = reqModel.amount
                    it.totalMoney = it.money + it.donate
                    it.totalTicketMoney =
                            reqModel.ticketList?.filter { it?.ticketType in listOf(3, 4) }
                                    ?.sumOf { it?.price.getOe() * it?.ticketNum.getOe() }.getOe()
                    it.totalCoponMoney =
                            reqModel.ticketList?.filter { it?.ticketType in listOf(1, 2) }
                                    ?.sumOf { it?.price.getOe() * it?.ticketNum.getOe() }.getOe()
                    // Besides ticketPrice, recharge requests also copy ticketNum into num on the
                    // same shared ticket objects.
                    it.ticketList = reqModel.ticketList?.filterNotNull()
                            ?.filter { it.ticketType in listOf(3, 4) }?.onEach {
                                it.ticketPrice = it.price
                            }?.onEach {
                                it.num = it.ticketNum
                            }
                    it.couponTypeList =
                            reqModel.ticketList?.filter { it?.ticketType in listOf(1, 2) }
                                    ?.filterNotNull()?.map {
                                        // Recharge coupons also carry their price, which new-card
                                        // coupons at 100 do not.
                                        ReqCardChargeModel.CouponType().also { coupon ->
                                            coupon.id = it.ticketId
                                            coupon.name = it.ticketName
                                            coupon.num = it.ticketNum.getIntValue()
                                            coupon.price = it.price
                                        }
                                    }
                    // The scheme price is sent only when the scheme type is 1; otherwise it keeps
                    // whatever value the request model starts with.
                    if (it.chargeSchemeType == 1) {
                        it.chargeSchemePrice = reqModel.amount
                    }
                }
                onBack(getNetClient().cardCharge(req)) {
                    tips.setText(R.string.tip_net_load_text)
                    progress.visibility = View.VISIBLE
                }.catch {
                    findViewById<TextView>(R.id.pay_result_tips).text = "支付失败"
                }.sub {
                    findViewById<TextView>(R.id.pay_result_tips).text =
                            if (isSuccess()) suc().run { "充值成功" } else msg
                }
            }
            3 -> {
                // Settlement shows reqModel.pay, while the request body at 226–227 sends payMoney.
                findViewById<TextView>(R.id.pay_result_amount).text =
                        "￥%.2f".format(reqModel.pay)

                onBack(
                        getNetClient().doSettle(ReqDoSettleModel(getMe()).also {
                            it.consumeDetailList = reqModel.consumeList?.map { consumeInfo ->
                                SettleDetail.ConsumeDetailVm()
                                    .also { settle ->
                                        settle.settleId = consumeInfo.settleId
                                        settle.consumeId = consumeInfo.consumeId
                                        settle.discount = consumeInfo.discount
                                        settle.donate = consumeInfo.isDonate
                                        settle.itemId = consumeInfo.itemId
                                        // Each consume item has at most one ticket, and it is
                                        // wrapped in a one-element list so firstOrNull can filter
                                        // it by type. Type 2 becomes cardCoupon, type 1 becomes
                                        // givenCoupon, and types 3 and 4 go to ticket. So at most
                                        // one of the three is set, and a null ticket or another
                                        // type sets none.
                                        settle.cardCoupon =
                                                listOf(consumeInfo.ticket).firstOrNull { it?.ticketType == 2 }
                                                        ?.let {
                                                            SettleDetail.ConsumeDetailVm.CardCoupon()
                                                                .also {
                                                                    it.id = consumeInfo.ticket?.id
                                                                    it.name = consumeInfo.ticket?.ticketName
                                                                }
                                                        }
                                        settle.givenCoupon =
                                                listOf(consumeInfo.ticket).firstOrNull { it?.ticketType == 1 }
                                                        ?.let {
                                                            SettleDetail.ConsumeDetailVm.GivenCoupon()
                                                                .also {
                                                                    it.id = consumeInfo.ticket?.id
                                                                    it.name = consumeInfo.ticket?.ticketName
                                                                }
                                                        }
                                        // also hands on the consume item's own ticket object after
                                        // setting ticketId, ticketPrice and num on it, so those
                                        // writes change the data held in reqModel.
                                        settle.ticket =
                                                listOf(consumeInfo.ticket).firstOrNull { it?.ticketType in listOf(3, 4) }
                                                        ?.also {
                                                            it.ticketId = it.id
                                                            it.ticketPrice = consumeInfo.price
                                                            it.num = it.ticketNum
                                                        }

                                    }
                            }
                            // The request flag is the inverse of reqModel.isCheckOutRoom.
                            it.checkOutRoom = !reqModel.isCheckOutRoom
                            it.discId = reqModel.discId
                            // Both money fields get the same value as a two-decimal string. For
                            // example, 12.5 is sent as "12.50".
                            it.payMoney = "%.2f".format(reqModel.payMoney)
                            it.pay = "%.2f".format(reqModel.payMoney)
                            // The donated total is the price sum of the consume items flagged
                            // isDonate. For example, two donated items at 30 and 18 give 48.
                            it.donate = reqModel.consumeList?.filter { it.isDonate }
                                    ?.sumOf { it.price }.getOe()
                            it.handCardCodeList = reqModel.handCardCodeList
                            // TextUtils.isEmpty is true for both null and "", so both kinds of
                            // room code are dropped.
                            it.roomCodeList = reqModel.roomCodeList?.filter {
                                !TextUtils.isEmpty(it)
                            }
                            it.settleDetailList = reqModel.settleDetailList
                            it.settleChannel = reqModel.settleChannel
                            it.aa = reqModel.isAA
                        })
                )
                {
                    tips.setText(R.string.tip_net_load_text)
                    progress.visibility = View.VISIBLE
                }.catch {
                    // Settlement uses its own failure and success texts, but the same suc lambda,
                    // so a successful settlement also posts BUS_SEND_PAY_SUCCESS.
                    findViewById<TextView>(R.id.pay_result_tips).text = "结账失败"
                }.sub {
                    findViewById<TextView>(R.id.pay_result_tips).text =
                            if (isSuccess()) suc().run { "结账成功" } else msg
                }
            }
            else -> {}
        }
    }
}
