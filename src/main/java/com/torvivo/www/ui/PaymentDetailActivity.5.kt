package com.torvivo.www.ui

import android.os.Bundle
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.net.model.AggPaymentType
import com.torvivo.www.net.model.ConsumeFavModel
import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.net.model.MemberCardType
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.net.model.ReqAggPaymentFyModel
import com.torvivo.www.net.model.ReqAggPaymentLsModel
import com.torvivo.www.net.model.ReqAggPaymentSxfModel
import com.torvivo.www.net.model.ReqAggPaymentYsModel
import com.torvivo.www.net.model.ReqPaymentCard
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.net.model.ResDiscListModel
import com.torvivo.www.net.model.ResPaymentTypeListModel
import com.torvivo.www.net.model.sysOrgSet
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.multiply
import com.torvivo.www.utils.toArrayList
import com.torvivo.www.utils.dialog.dialogMemberIntegralDeduction
import com.torvivo.www.utils.dialog.dialogMemberPayVerify
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.picker.pickerDiscScheme
import com.torvivo.www.utils.picker.pickerFavorable

class PaymentDetailActivity : BaseActivity() {

    /**充值/开卡/收银*/
    var from = PaymentFrom.memberOpen

    //原始数据
    private var originPaymentList: List<ResPaymentTypeListModel.RetData>? = null

    /** 数据 */
    var dataList: List<ResPaymentTypeListModel.RetData>? = null

    private var adapter: BaseQuickAdapter<ResPaymentTypeListModel.RetData, EasyHolder<ResPaymentTypeListModel.RetData>>? = null

    /** 代金券优惠 */
    private var availableFav: List<ConsumeFavModel>? = null

    /** 整单优惠 */
    private var availableFavWholeCoupons: List<ConsumeFavModel>? = null

    /** 输入金额 */
    var inputMbrAmount: Double = 0.0

    /** 消费列表 */
    var consumeList: List<ResConsumeListModel.RetData.Consume>? = null

    /**会员账户*/
    var pUser: MemberModel? = null

    /**会员卡*/
    var pUserCard: MemberCardModel? = null

    /** 优惠券-全场满减 */
    var sWholeCoupon: ConsumeFavModel? = null

    /**
     * sDisc, sIntegral, sIntegralAmount and sFavorable hold the current picks. Each is passed back
     * to its picker or dialog as the preset value.
     */
    private var sDisc: ResDiscListModel.RetData? = null
    private var sIntegral: Double? = null
    private var sIntegralAmount: Double? = null
    private var sFavorable: Double? = null


    /**
     * 获取不满足优惠条件的菜品,供选择
     */
    private fun getUnmatchConsumeList(): List<ResConsumeListModel.RetData.Consume> {
        // Filters one read of consumeList; a null list yields an empty result.
        val list = consumeList
        // Same filter as getMatchedCouponConsumeList except for the final sFav test. Together the
        // two split the eligible items into those with and without a favourable. Items with price
        // × count = 0 are dropped, as are items whose count is below 1.
        return list?.filter {
            it.count >= 1 &&
                    it.price.multiply(it.count) != 0.0 &&        //非赠送菜品，数量>0，价格>0
                    getOe(it.cardIsAllowPay) &&         //可以使用会员卡
                    !getOe(it.isOnlyCash) &&       //非仅限现金支付
                    !getOe(it.isFullcut) &&     //不参与满减
                    !it.isDonate &&     //非赠送
                    isEmpty(it.couponGroupId) && isEmpty(it.mealGroupId) &&     //非优惠券可抵扣菜品，且未绑定代金券
                    it.sFav == null     //未参加任何优惠
        } ?: emptyList()
    }

    /**
     * 获取满代金券条件的菜品，供选择
     */
    private fun getMatchedCouponConsumeList(): List<ResConsumeListModel.RetData.Consume> {
        val list = consumeList
        return list?.filter {
            it.count >= 1 &&
                    it.price.multiply(it.count) != 0.0 &&        //非赠送菜品，数量>0，价格>0
                    getOe(it.cardIsAllowPay) &&         //可以使用会员卡
                    !getOe(it.isOnlyCash) &&       //非仅限现金支付
                    !getOe(it.isFullcut) &&     //不参与满减
                    !it.isDonate &&     //非赠送
                    isEmpty(it.couponGroupId) && isEmpty(it.mealGroupId) &&     //非优惠券可抵扣菜品
                    it.sFav != null     //参加了优惠
        } ?: emptyList()
    }

    /**
     * 代金券匹配
     */
    private fun actionTicket() {
        // Sends the same extras as actionCoupon to the same screen: original and current payment
        // lists, entered amount, items, the chosen whole-order coupon and both candidate lists. A
        // null list goes in as the result of toArrayList on null.
        jump(
            ConsumeSettleVoMatchActivity::class.java,
            Bundle().apply {
                putParcelableArrayList(
                    "originPaymentList",
                    (originPaymentList.toArrayList())
                )
                putParcelableArrayList("paymentList", (dataList.toArrayList()))
                putDouble("inputMbrAmount", inputMbrAmount)
                putParcelableArrayList(
                    "consumeList",
                    (consumeList?.toArrayList())
                )
                putParcelable("sWholeCoupon", sWholeCoupon)
                putParcelableArrayList(
                    "availableFav",
                    (availableFav.toArrayList())
                )
                putParcelableArrayList(
                    "availableFavWholeCoupons",
                    (availableFavWholeCoupons.toArrayList())
                )
            }
        )
    }

    /**
     * 优惠券匹配
     */
    private fun actionCoupon() {
        jump(
            ConsumeSettleVoMatchActivity::class.java,
            Bundle().apply {
                putParcelableArrayList(
                    "originPaymentList",
                    (originPaymentList.toArrayList())
                )
                putParcelableArrayList("paymentList", (dataList.toArrayList()))
                putDouble("inputMbrAmount", inputMbrAmount)
                putParcelableArrayList(
                    "consumeList",
                    (consumeList?.toArrayList())
                )
                putParcelable("sWholeCoupon", sWholeCoupon)
                putParcelableArrayList(
                    "availableFav",
                    (availableFav.toArrayList())
                )
                putParcelableArrayList(
                    "availableFavWholeCoupons",
                    (availableFavWholeCoupons.toArrayList())
                )
            }
        )
    }

    /**
     * 优惠金额
     */
    private fun actionFavorable() {
        pickerFavorable(
            this,
            getPayableAmount(),
            sFavorable
        ) {
            // A new favourable amount changes what is payable, so the entered member amount and
            // every per-type input are cleared before initData recomputes.
            sFavorable = it
            inputMbrAmount = 0.0
            dataList?.forEach { d -> d.inputAmount = null }
            adapter?.notifyDataSetChanged()

            initData()
        }
    }

    /**
     * 折扣方案
     */
    private fun actionDiscScheme() {
        pickerDiscScheme(this, sDisc) {
            sDisc = it
            inputMbrAmount = 0.0
            dataList?.forEach { d -> d.inputAmount = null }

            // Unlike the favourable and integral pickers, a new discount scheme reloads the
            // consume list instead of only calling initData. The adapter is not refreshed here.
            getConsumeList()
        }
    }

    /**
     * 积分
     */
    private fun actionIntegral() {

        // Cards without integral checkout are rejected before the deduction dialog opens.
        if (!getOe(pUserCard?.isIntegralCheckout)) {
            showToast("当前卡不支持积分结账")
            return
        }

        dialogMemberIntegralDeduction(
            this,
            sIntegralAmount,
            pUserCard?.integral,
            pUserCard?.checkoutAmountUnit,
            pUserCard?.checkoutIntegralUnit,
        ) { integral, integralAmount ->
            sIntegral = integral
            // Points and their cash value are always set together from the same dialog result.
            // Inputs are then cleared, as for the other discounts.
            sIntegralAmount = integralAmount
            inputMbrAmount = 0.0
            dataList?.forEach { d -> d.inputAmount = null }
            initData()
        }
    }

    /**
     * 充值/续费
     */
    private fun actionRecharge() {
        jump(
            MemberCardRechargeActivity::class.java,
            Bundle().apply {
                // Falls back to the ticket card type when there is no card or the card has no
                // type.
                putInt("sCardType",
                    pUserCard
                        ?.let { it.type?.let { type -> getOe(type) } }
                        ?: MemberCardType.ticket.value
                )
                putParcelable("sCard", pUserCard)
                putParcelable("sMember", pUser)
            }
        )
    }

    /**
     * 去支付
     */
    private fun actionPay() {
        // Member consumption needs password or code verification before settling. Walk-in
        // consumption settles at once. Any other source does nothing.
        when (from) {

            PaymentFrom.memberOpen,     //开卡
            PaymentFrom.memberRecharge,     //充值
            PaymentFrom.debtPayment -> {    //欠款
                cardSettle()
            }

            PaymentFrom.consumeFIT,
            PaymentFrom.consumeMember -> {  //消费

                if (from == PaymentFrom.consumeMember) {

                    dialogMemberPayVerify(
                        this,
                        pUser?.userId, pUser?.userPhone
                    ) { passwordMD5, verificationCode ->
                        consumeSettle(
                            passwordMD5,
                            verificationCode
                        )
                    }
                } else {
                    consumeSettle()
                }
            }

            else -> {}
        }
    }


    //#############会员卡接口

    var pCard: ReqPaymentCard? = null

    /**
     * 充值/开卡/欠款支付
     */
    private fun cardSettle() {

        // Payments are attached before branching, so both the QR path and the direct request carry
        // them. Nothing is set when pCard is null.
        pCard?.payments = generatePaymentParams()

        // Aggregated payment with an amount still due skips paymentCard here: the card request
        // gets the gateway params and goes to QR scanning instead. Otherwise the card request is
        // submitted directly.
        if (getRemainingAmount() != 0.0 &&
            AggPaymentType.fromInt(sysOrgSet?.payType).isAggPayment()
        ) {
            // Only the field that matches payType gets a value and the other three are set to
            // null. If generateParamsAggPayment returns a different model type, the safe cast
            // leaves that field null too.
            with(pCard) {
                /**银盛聚合支付*/
                this?.ys = if (AggPaymentType.fromInt(sysOrgSet?.payType) == AggPaymentType.ys)
                    generateParamsAggPayment() as? ReqAggPaymentYsModel else null
                this?.fy = if (AggPaymentType.fromInt(sysOrgSet?.payType) == AggPaymentType.fy)
                    generateParamsAggPayment() as? ReqAggPaymentFyModel else null
                /**随行付聚合支付*/
                this?.sxf = if (AggPaymentType.fromInt(sysOrgSet?.payType) == AggPaymentType.sxf)
                    generateParamsAggPayment() as? ReqAggPaymentSxfModel else null
                this?.ls = if (AggPaymentType.fromInt(sysOrgSet?.payType) == AggPaymentType.lsPay)
                    generateParamsAggPayment() as? ReqAggPaymentLsModel else null
            }

            jumpToQRCodeScan()
        } else {
            sub(
                dialogProgress(
                    getNetClient()
                        .paymentCard(
                            from == PaymentFrom.memberRecharge,       //true:充值模式
                            pCard
                        ),
                    me
                )
            ) {
                if (isSuccess()) {
                    if (getRemainingAmount() != 0.0 &&
                        AggPaymentType.fromInt(sysOrgSet?.payType).isAggPayment()
                    ) {
                        jumpToQRCodeScan(tradeId = retData?.tradeId, snNo = retData?.snNo)
                    } else {
                        jumToResult()
                    }
                } else {
                    // Used when the response carries no msg.
                    showToast(msg ?: "网络波动，请稍后重试")
                }
            }
        }
    }

}
