package com.torvivo.www.ui

import android.util.Log
import com.torvivo.www.net.model.DiscType
import com.torvivo.www.net.model.ReqPaymentCard
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.net.model.ResPaymentTypeListModel
import com.torvivo.www.net.model.getSysOrgSet
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.add
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.subtract

class PaymentDetailActivity : BaseActivity() {


    /**
     * 获取剩余待支付的总金额
     */
    fun getRemainingAmount(): Double {
        // Cash and non-cash remainders are computed separately; cash paid above the cash-only
        // total is credited on the non-cash side, so it still reduces this sum.
        return getRemainingCashAmount() add getRemainingUnlimitedAmount()
    }

    /**
     * 获取现金剩余待支付的金额
     */
    private fun getRemainingCashAmount(): Double {
        return when (from) {
            PaymentFrom.memberOpen, PaymentFrom.memberRecharge, PaymentFrom.debtPayment ->
                (getPayableCashPaymentAmount() subtract getCashActualAmount())
            PaymentFrom.consumeFIT, PaymentFrom.consumeMember ->
                (getPayableCashPaymentAmount() subtract getCashActualAmount()).also {
                    Log.e("PaymentDetail", "getRemainingCashAmount=$it")
                }
            else -> 0.0
        }
    }

    /**
     * 获取非现金剩余待支付的金额
     */
    fun getRemainingUnlimitedAmount(): Double {
        return when (from) {
            PaymentFrom.memberOpen, PaymentFrom.memberRecharge, PaymentFrom.debtPayment ->
                (getPayableUnlimitedPaymentAmount() subtract getCashUnlimitedActualAmount())
            // For consume flows the coupon, favorable and integral deductions come off the
            // non-cash side only, and the result is not clamped, so it can drop below zero.
            PaymentFrom.consumeFIT, PaymentFrom.consumeMember ->
                ((((getPayableUnlimitedPaymentAmount() subtract getCashUnlimitedActualAmount())
                        subtract getWholeCouponAmount()) subtract getFavorableAmount()) subtract getIntegralAmount()).also {
                    Log.e("PaymentDetail", "getRemainingUnlimitedAmount=$it")
                }
            else -> 0.0
        }
    }

    /**
     * 获取总金额(充值金额/消费单总金额)
     */
    private fun getTotalAmount(): Double {
        return when (from) {
            PaymentFrom.memberOpen, PaymentFrom.memberRecharge, PaymentFrom.debtPayment ->
                pCard?.recharge.getOe()
            // Uses each item's totalAmount, while every payable figure below is built from
            // realAmount().
            PaymentFrom.consumeFIT, PaymentFrom.consumeMember ->
                consumeList?.fold(0.0) { acc, consume ->
                    acc add consume.totalAmount
                }.getOe()
            else -> 0.0
        }
    }

    /**
     * 获取应付总金额
     */
    private fun getPayableAmount(): Double {
        return when (from) {
            PaymentFrom.memberOpen, PaymentFrom.memberRecharge, PaymentFrom.debtPayment ->
                (getPayableCashPaymentAmount())
            PaymentFrom.consumeFIT, PaymentFrom.consumeMember ->
                ((((getPayableCashPaymentAmount() add getPayableUnlimitedPaymentAmount()) subtract getFavorableAmount()) subtract getIntegralAmount()) subtract getWholeCouponAmount())
            else -> 0.0
        }
    }

    //参与价格浮动的金额
    private fun getPayableFluctuatingAmount(): Double {
        return when (from) {
            PaymentFrom.consumeFIT, PaymentFrom.consumeMember ->
                (consumeList?.fold(0.0) { acc, consume ->
                    acc add consume.realAmount()
                }.getOe()).run {
                    // Yields only the discType adjustment as a delta (adjusted total minus the raw
                    // realAmount() sum), not the adjusted total; a null org setting or discType is
                    // passed to DiscType.fromInt as is.
                    DiscType.fromInt(getSysOrgSet()?.discType).handleAmountPoint(this) subtract this
                }.also {
                    Log.e("PaymentDetail", "getPayableFluctuatingAmount=$it")
                }
            else -> 0.0
        }
    }

    //应付的现金支付金额
    internal fun getPayableCashPaymentAmount(): Double {
        return when (from) {
            PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> {
                (consumeList?.filter { it.isOnlyCash.getOe() }?.fold(0.0) { acc, consume ->
                    acc add consume.realAmount()
                }).getOe().also {
                    Log.e("PaymentDetail", "getPayableCashPaymentAmount=$it")
                }
            }
            else -> 0.0
        }
    }

    //获取应付的不限额度支付金额
    private fun getPayableUnlimitedPaymentAmount(): Double {
        return when (from) {
            PaymentFrom.memberOpen, PaymentFrom.memberRecharge, PaymentFrom.debtPayment ->
                pCard?.recharge.getOe()
            PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> {
                // The discType delta is attached to the non-cash side only, so the cash-only
                // payable stays the raw sum of cash-only items.
                val a = ((consumeList?.filter { !it.isOnlyCash.getOe() }?.fold(0.0) { acc, consume ->
                    acc add consume.realAmount()
                }.getOe()).run {
                    getPayableFluctuatingAmount() add this
                }
                )
                a.also {
                    Log.e("PaymentDetail", "getPayableUnlimitedPaymentAmount=$it")
                }
            }
            else -> 0.0
        }
    }

    //剩余待支付会员卡
    private fun getRemainingCardAmount(): Double {
        // Each deduction is taken only while the running amount strictly exceeds it, otherwise
        // that stage yields 0.0. Example: 100 payable, 20 entered, coupon 10, favorable 5,
        // integral 3 gives 62; with a 90 coupon it gives 0.0 for non-negative later deductions.
        return ((getPayableCardAmount() subtract inputMbrAmount).run {
            if (this > getWholeCouponAmount()) subtract(getWholeCouponAmount()) else 0.0
        }.run {
            if (this > getFavorableAmount()) subtract(getFavorableAmount()) else 0.0
        }).run {
            if (this > getIntegralAmount()) subtract(getIntegralAmount()) else 0.0
        }
    }

    //会员卡应付金额
    private fun getPayableCardAmount(): Double {
        return when (from) {
            PaymentFrom.consumeFIT, PaymentFrom.consumeMember ->
                (consumeList?.run {
                    // Category 4 items that allow card payment mark their meal groups; every item
                    // in those groups is then counted whatever its own cardIsAllowPay, plus
                    // ungrouped non-category-4 items that allow it.
                    filter { it.itemCategory == 4 && it.cardIsAllowPay.getOe() }
                } ?: emptyList())
                    .map { it.mealGroupId.getOe() }.run {
                        ((consumeList?.filter { it.mealGroupId in this }) to (consumeList?.filter {
                            it.itemCategory != 4 && it.mealGroupId.isEmpty() && it.cardIsAllowPay.getOe()
                        })).run {
                            first?.fold(0.0) { acc, consume ->
                                acc add consume.realAmount(true)
                            }.getOe() to second?.fold(0.0) { acc, consume ->
                                acc add consume.realAmount(true)
                            }
                        }.run {
                            (first add second.getOe() subtract getPayableCashPaymentAmount() add getPayableFluctuatingAmount()).run {
                                // Evaluated left to right as grouped + ungrouped − payable cash +
                                // discType delta, then capped by userCardUseableMoney only when
                                // that is non-null.
                                if (userCardUseableMoney == null) this else minOf(userCardUseableMoney.getOe(), this)
                            }
                        }
                    }
            else -> 0.0

        }
    }

    //获取实际支付总金额
    internal fun getActualAmount(): Double {
        return when (from) {
            PaymentFrom.memberOpen, PaymentFrom.memberRecharge, PaymentFrom.debtPayment ->
                (getCashActualAmount() add getCashUnlimitedActualAmount())
            PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> {
                (getCashActualAmount() add getCashUnlimitedActualAmount()).also {
                    Log.e("PaymentDetail", "getActualAmount=$it")
                }
            }
            else -> 0.0
        }
    }

    //实际的现金支付金额
    private fun getCashActualAmount(): Double {
        return when (from) {
            PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> {
                dataList.filter { it.isCash.getOe() }.fold(0.0) { acc, data -> acc add data.inputAmount.getOe() }
                    .getOe().run {
                        if (originPaymentList.find {
                                it.paymentType == 3
                            }?.isCash.getOe()) {
                            this add inputMbrAmount.getOe()
                        } else this
                    }.run {
                        // Capped at the cash-only payable; the excess is carried to the non-cash
                        // side. Example: payable cash 30, cash entered 50 gives 30 here and 20 in
                        // getCashUnlimitedActualAmount.
                        if (this > getPayableCashPaymentAmount()) {
                            getPayableCashPaymentAmount()
                        } else this
                    }.also {
                        Log.e("PaymentDetail", "getCashActualAmount=$it")
                    }
            }
            else -> 0.0
        }
    }

    //不限额度实际支付金额
    private fun getCashUnlimitedActualAmount(): Double {
        return when (from) {
            PaymentFrom.memberOpen, PaymentFrom.memberRecharge, PaymentFrom.debtPayment ->
                dataList.fold(0.0) { acc, data -> acc add data.inputAmount.getOe() }.getOe()
            PaymentFrom.consumeFIT, PaymentFrom.consumeMember ->
                //不限额的现金支付金额 + 会员卡超出现实金金额的支付金额 + 非现金支付金额
                //不限额的现金支付金额
                (dataList.filter {
                    it.isCash.getOe()
                }.fold(0.0) { acc, data ->
                    acc add data.inputAmount.getOe()
                }.getOe().run {
                    //会员卡支付
                    if (originPaymentList.find {
                            it.paymentType == 3
                        }?.isCash.getOe()) {
                        this add inputMbrAmount.getOe()
                    } else this
                }.run {
                    // Carries over only the cash above the cash-only payable, matching the cap in
                    // getCashActualAmount, so getActualAmount counts no cash input twice.
                    if (this >= getPayableCashPaymentAmount()) subtract(getPayableCashPaymentAmount()) else 0.0
                }.run {
                    //非现金支付金额
                    (dataList.filter {
                        !it.isCash.getOe()
                    }.fold(0.0) { acc, data ->
                        acc add data.inputAmount.getOe()
                    }.getOe().run {
                        if (!originPaymentList.find {
                                it.paymentType == 3
                            }?.isCash.getOe()) {
                            this add inputMbrAmount.getOe()
                        } else this
                    } add this).add(
                        //预存款扣款金额
                        getDepositDeducAmount()
                    )
                }).also {
                    Log.e("PaymentDetail", "getCashUnlimitedActualAmount=${it}")
                }
            else -> 0.0
        }
    }

    var pCard: ReqPaymentCard? = null
    var consumeList: List<ResConsumeListModel.RetData.Consume>? = null
    private var userCardUseableMoney: Double? = null
    var from = PaymentFrom.memberOpen
    /**
     * Must be assigned before any consume-flow actual amount is computed, or reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var originPaymentList: List<ResPaymentTypeListModel.RetData>
    /**
     * Read by every flow that computes actual amounts, so it must be assigned first.
     */
    lateinit var dataList: List<ResPaymentTypeListModel.RetData>
    var inputMbrAmount = 0.0
}
