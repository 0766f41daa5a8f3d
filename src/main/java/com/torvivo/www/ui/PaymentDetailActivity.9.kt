package com.torvivo.www.ui

import com.torvivo.www.net.model.ConsumeFavModel
import com.torvivo.www.net.model.HandDepositModel
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.net.model.sysOrgSet
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.add
import com.torvivo.www.utils.isNotEmpty
import com.torvivo.www.utils.multiply
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.subtract
import kotlin.math.min

/**
 * Every total below is computed only when from is consumeFIT or consumeMember. Any other source
 * yields 0.0.
 */
class PaymentDetailActivity : BaseActivity() {
    var consumeList: List<ResConsumeListModel.RetData.Consume>? = null
    private var handDepositList: List<HandDepositModel>? = null
    private var sFavorable: Double? = null
    private var sIntegral: Double? = null
    private var sIntegralAmount: Double? = null
    var sWholeCoupon: ConsumeFavModel? = null
    var from = PaymentFrom.memberOpen
    private var isAa = false

    //Data Sum

    //会员卡折扣消费（含手工优惠）
    private fun getDiscAmount(): Double {
        // Full-cut items are left out of both sums here because getFullcutAmount counts them.
        return when (from) {
            PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> {
                // 不共享的优惠不计入折扣
                add(consumeList?.filter { !it.isFullcut.oe }?.filter { it.isDisc.oe }?.fold(0.0) { sum, consume ->
                    add(sum, if (consume.sFav != null && !consume.sFav?.isShare.oe) 0.0 else consume.discount)
                }, (consumeList?.filter { !it.isFullcut.oe }?.filter { it.isManualDisc.oe }
                        ?.fold(0.0) { sum, consume -> add(sum, consume.manualDiscAmount) }).oe)
            }
            else -> 0.0
        }
    }

    //全折商品的金额
    private fun getFullcutAmount(): Double {
        // Per item this is price × count − realAmount. For example, 20 × 3 − 45 gives 15.
        return when (from) {
            PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> {
                (consumeList?.filter { it.isFullcut.oe }
                        ?.fold(0.0) { sum, consume ->
                            add(sum, subtract(multiply(consume.price, consume.count), consume.realAmount()))
                        }).oe
            }
            else -> 0.0
        }
    }

    //赠送商品的金额
    private fun getDonateAmount(): Double {
        // Counts the full price × count of each donated item.
        return when (from) {
            PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> {
                (consumeList?.filter { it.isDonate.oe }
                        ?.fold(0.0) { sum, consume ->
                            add(sum, multiply(consume.price, consume.count))
                        }).oe
            }
            else -> return 0.0
        }
    }

    //总参与统一价的金额
    private fun getGroupByAmount(): Double {
        return when (from) {
            PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> {
                (consumeList?.filter { it.couponGroupId.isNotEmpty() }
                        ?.fold(0.0) { sum, consume -> add(sum, consume.couponGroupDeductionAmount.oe) }).oe
            }
            else -> 0.0
        }
    }

    //总参与统一价
    private fun getGroupByRealityAmount(): Double {
        // Per item this is the group deduction minus the group price. For example, 50 − 30 gives
        // 20.
        return when (from) {
            PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> {
                (consumeList?.filter { it.couponGroupId.isNotEmpty() }
                        ?.fold(0.0) { sum, consume ->
                            add(sum, subtract(consume.couponGroupDeductionAmount, consume.couponGroupPrice))
                        }).oe
            }
            else -> 0.0
        }
    }

    //非优惠券的优惠抵扣
    private fun getTicketDeducAmount(): Double {
        return when (from) {
            // Comparing with false skips items whose sFav is null, as well as coupon items.
            PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> {
                (consumeList?.filter { it.sFav?.isCoupon == false }?.fold(0.0) { sum, consume ->
                    add(sum, consume.favDeductionAmount.oe)
                }).oe
            }
            else -> 0.0
        }
    }

    //优惠券用券
    private fun getCouponAmount(): Double {
        return when (from) {
            // Reads from getMatchedCouponConsumeList rather than consumeList, so only matched
            // items are counted.
            PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> {
                (getMatchedCouponConsumeList().filter { it.sFav?.isCoupon.oe }
                        .fold(0.0) { sum, consume -> add(sum, consume.favDeductionAmount.oe) }).oe
            }
            else -> 0.0
        }
    }

    //整单使用的优惠券金额
    private fun getWholeCouponAmount(): Double {
        return when (from) {
            PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> {
                sWholeCoupon?.wholeRealDeductionAmount.oe
            }
            else -> 0.0
        }
    }


    //积分抵扣
    private fun getIntegralAmount(): Double {
        return when (from) {
            PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> sIntegralAmount.oe
            else -> 0.0
        }
    }

    //实际积分抵扣数量
    private fun getIntegralCount(): Double {
        return when (from) {
            PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> sIntegral.oe
            else -> 0.0
        }
    }

    //优惠金额
    private fun getFavorableAmount(): Double {
        return when (from) {
            PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> sFavorable.oe
            else -> 0.0
        }
    }

    //押金总额
    private fun getDepositTotalAmount(): Double {
        return when (from) {
            PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> {
                var amount = 0.0
                // Sums every deposit whatever the deduction settings are, so the remainder stays
                // correct when nothing is deducted.
                handDepositList?.forEach {
                    amount = add(amount, it.amount.oe)
                }
                amount
            }
            else -> 0.0
        }
    }

    //押金抵扣，不超过应付金额
    private fun getDepositDeducAmount(): Double {
        return when (from) {
            PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> {
                var amount = 0.0
                // Deduction needs both organisation switches on and must not be an AA payment.
                // Otherwise it stays 0.0, and the remainder equals the full deposit total.
                if (sysOrgSet?.isHandDeposit.oe && sysOrgSet?.isHandDepositDeduction.oe && !isAa) {
                    handDepositList?.forEach {
                        amount = add(amount, it.amount.oe)
                    }
                }
                // Capped at the payable amount. For example, deposits of 300 against 120 payable
                // give a deduction of 120, leaving 180 as remainder.
                min(amount, getPayableAmount())
            }
            else -> 0.0
        }
    }

    //押金剩余
    private fun getDepositRemainAmount(): Double {
        return when (from) {
            PaymentFrom.consumeFIT, PaymentFrom.consumeMember -> {
                subtract(getDepositTotalAmount(), getDepositDeducAmount())
            }
            else -> 0.0
        }
    }


}
