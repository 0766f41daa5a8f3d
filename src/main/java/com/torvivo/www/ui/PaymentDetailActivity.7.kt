package com.torvivo.www.ui

import android.widget.CheckBox
import com.torvivo.www.R
import com.torvivo.www.net.model.ConsumeFavModel
import com.torvivo.www.net.model.DiscType
import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.net.model.ReqConsumeCouponModel
import com.torvivo.www.net.model.ReqConsumeFullcutModel
import com.torvivo.www.net.model.ReqConsumeModel
import com.torvivo.www.net.model.ReqConsumePaymentModel
import com.torvivo.www.net.model.ReqConsumeSettle
import com.torvivo.www.net.model.ReqConsumeTicketModel
import com.torvivo.www.net.model.ReqConsumeVirModel
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.net.model.ResDiscListModel
import com.torvivo.www.net.model.ResPaymentTypeListModel
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.getIntValue
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.isNotEmpty

class PaymentDetailActivity : BaseActivity() {
    /**
     * 参数
     * */
    private lateinit var roomCodeList: MutableList<String>
    private lateinit var handCodeList: MutableList<String>

    //用户
    internal var pUser: MemberModel? = null
    internal var pUserCard: MemberCardModel? = null
    var consumeList: MutableList<ResConsumeListModel.RetData.Consume>? = null
    private lateinit var originPaymentList: MutableList<ResPaymentTypeListModel.RetData>

    //全单折扣
    private var sDisc: ResDiscListModel.RetData? = null

    //全单优惠券
    internal var sWholeCoupon: ConsumeFavModel? = null

    //积分
    private var sIntegral: Double? = null

    //金额
    private var sFavorable: Double? = null
    private var isAa = false
    /**
     * Sent as the pay amount of the member payment entry.
     */
    private var inputMbrAmount = 0.0

    private var pRoomRemark: String? = null
    private var pHandRemark: String? = null

    /**
     * Builds the settle request. The password and SMS code are placed only in the member payment
     * entry.
     */
    private fun generateConsumeSettleParams(password: String, smsCode: String): ReqConsumeSettle {
        val json = ReqConsumeSettle()
        // A null consume list is treated as empty, so consumes is then an empty list.
        val newConsumeList = ArrayList(consumeList ?: emptyList())
        //房牌，手牌
        if (isHandPlate()) {
            json.handCards = handCodeList
        } else {
            json.roomCodes = roomCodeList
        }
        //全单折扣
        sDisc?.let {
            json.discId = it.discId
            json.discCardTypeId = null
        } ?: run {
            json.discId = null
            json.discCardTypeId = pUserCard?.cardTypeId
        }

        json.totalAmount = getTotalAmount()
        json.payAmount = getPayableAmount()
        json.remainAmount = getRemainingAmount()
        json.userId = pUser?.userId
        json.wholeCouponId = sWholeCoupon?.id

        val vir = ReqConsumeVirModel()
        vir.discountAmount = getDiscAmount()
        vir.favAmount = getFavorableAmount()
        vir.integralAmount = getIntegralAmount()
        vir.integralNum = sIntegral
        vir.groupbyAmount = getGroupByRealityAmount()
        vir.donateAmount = getDonateAmount()
        vir.fullcutAmount = getFullcutAmount()
        vir.ticketAmount = getTicketDeducAmount()
        vir.couponAmount = getCouponAmount()
        vir.wholeCouponAmount = getWholeCouponAmount()
        json.vir = vir

        val consumes = ArrayList<ReqConsumeModel>()
        for (consume in newConsumeList) {
            val model = ReqConsumeModel()
            model.settleId = consume.settleId
            model.consumeId = consume.consumeId
            model.itemId = consume.itemId
            model.itemCode = consume.itemCode
            model.itemName = consume.itemName
            model.price = consume.price
            model.count = consume.count
            model.payAmount = consume.realAmount()
            model.isDonate = consume.isDonate
            model.setFullcut(getOe(consume.isFullcut))
            // A manual rate applies only when it is non-null and isManualDisc is set, and then
            // overrides any favour. For example, price 50.0, count 2 and rate 0.8 give a discount
            // of 100.0 × 0.2 = 20.0, rounded by twoPoint.
            consume.manualDiscRate?.takeIf { consume.isManualDisc }?.let {
                model.isDiscount = true
                model.discountRate = it
                model.discountAmount = DiscType.twoPoint.handleAmountPoint(
                    (consume.price * consume.count) * (1 - getOe(it))
                )
            } ?: run {
                var isDiscount = false
                // An item whose favour is not shareable sends a discount of 0.0 with isDiscount
                // false. With no favour, or a shareable one, the item's own discount and flag are
                // kept.
                model.discountAmount = consume.sFav?.let {
                    if (getOe(it.isShare)) {
                        isDiscount = getOe(consume.isDisc)
                        consume.discount
                    } else {
                        0.0
                    }
                } ?: run {
                    isDiscount = getOe(consume.isDisc)
                    consume.discount
                }
                model.isDiscount = isDiscount
            }
            if (getOe(consume.isFullcut)) {
                model.setFullcut(ReqConsumeFullcutModel())
                model.getFullcut()?.id = consume.fullcutId
                model.getFullcut()?.amount = consume.fullcutMoney
            }
            // The boolean setter marks the line first, and the model object then replaces it. A
            // null sFav leaves a line as neither ticket nor coupon.
            model.setTicket(consume.sFav?.isCoupon == false)
            if (model.isTicket()) {
                model.setTicket(ReqConsumeTicketModel())
                model.getTicket()?.id = consume.sFav?.id
                model.getTicket()?.userId = pUser?.userId
                model.getTicket()?.ticketId = consume.sFav?.ticketId
                consume.sFav?.ticketType?.let { i -> model.getTicket()?.ticketType = "${i}" }
                model.getTicket()?.ticketName = consume.sFav?.ticketName
            }
            model.gruopby = consume.couponGroupId.isNotEmpty()
            model.groupDeductionAmount = consume.couponGroupDeductionAmount

            model.setCoupon(consume.sFav?.isCoupon == true)
            if (model.isCoupon()) {
                model.setCoupon(ReqConsumeCouponModel())
                model.getCoupon()?.id = consume.sFav?.id
                model.getCoupon()?.deductAmount = consume.favDeductionAmount
                model.getCoupon()?.name = consume.sFav?.couponTypeName
            }
            // Every line carries the same whole-order favourable value.
            model.favAmount = sFavorable
            model.handCardCode = consume.handCardCode
            consumes.add(model)
        }
        json.consumes = consumes

        json.payments = ArrayList()

        fun generateMemberParams() {
            // If no payment type 3 is configured, the entry is still sent with a null type and id.
            // The same applies to every lookup below.
            val paymentTypeId = originPaymentList.find { it.paymentType == 3 }
            val mPaymentModel = ReqConsumePaymentModel()
            mPaymentModel.pay = inputMbrAmount
            mPaymentModel.paymentType = paymentTypeId?.paymentType
            mPaymentModel.paymentId = paymentTypeId?.id
            mPaymentModel.cardId = pUserCard?.id
            mPaymentModel.cardNo = pUserCard?.cardNo
            mPaymentModel.cardTypeId = pUserCard?.cardTypeId
            mPaymentModel.cardTypeName = pUserCard?.cardTypeName
            mPaymentModel.cardCategory = if (pUserCard == null) 3 else pUserCard?.type
            mPaymentModel.password = password
            mPaymentModel.smsVerifCode = smsCode
            mPaymentModel.userId = pUser?.userId

            mPaymentModel.intergalAmount = getIntegralAmount()
            mPaymentModel.intergalNum = sIntegral?.let { i -> getIntValue(i) }

            json.payments?.add(mPaymentModel)
        }

        // A member payment entry is added whenever a card is present; without a card, only when
        // some item carries a favour or a whole-order coupon is chosen. In that case cardCategory
        // becomes 3.
        pUserCard?.let {
            generateMemberParams()
        } ?: run {
            if (newConsumeList.any { it.sFav != null } || sWholeCoupon != null) {
                generateMemberParams()
            }
        }

        //满减
        if (getFullcutAmount() > 0.0) {
            val paymentTypeId = originPaymentList.find { it.paymentType == 18 }
            val fullcutModel = ReqConsumePaymentModel()
            fullcutModel.pay = getFullcutAmount()
            fullcutModel.paymentType = paymentTypeId?.paymentType
            fullcutModel.paymentId = paymentTypeId?.id
            fullcutModel.paymentName = paymentTypeId?.name

            json.payments?.add(fullcutModel)
        }

        //赠送
        if (getDonateAmount() > 0.0) {
            val paymentTypeId = originPaymentList.find { it.paymentType == 13 }
            val payModel = ReqConsumePaymentModel()
            payModel.pay = getDonateAmount()
            payModel.paymentType = paymentTypeId?.paymentType
            payModel.paymentId = paymentTypeId?.id
            payModel.paymentName = paymentTypeId?.name

            json.payments?.add(payModel)
        }

        //活动优惠
        if (getFavorableAmount() > 0.0) {
            val paymentTypeId = originPaymentList.find { it.paymentType == 14 }
            val payModel = ReqConsumePaymentModel()
            payModel.pay = getFavorableAmount()
            payModel.paymentType = paymentTypeId?.paymentType
            payModel.paymentId = paymentTypeId?.id
            payModel.paymentName = paymentTypeId?.name

            json.payments?.add(payModel)
        }

        // One coupon entry covers item coupons plus the whole-order coupon, and it is added even
        // when only the whole-order coupon exists.
        getMatchedCouponConsumeList().filter { it.sFav?.isCoupon == true }.let { coupons ->
            if (coupons.isNotEmpty() || sWholeCoupon != null) {
                val paymentTypeId = originPaymentList.find { it.paymentType == 19 }
                val payModel = ReqConsumePaymentModel()
                payModel.pay = getCouponAmount() + getWholeCouponAmount()
                payModel.paymentType = paymentTypeId?.paymentType
                payModel.paymentId = paymentTypeId?.id
                payModel.paymentName = paymentTypeId?.name

                json.payments?.add(payModel)
            }
        }
        getMatchedCouponConsumeList().filter { it.sFav?.isCoupon == false }.let { tickets ->
            if (tickets.isNotEmpty()) {
                val paymentTypeId = originPaymentList.find { it.paymentType == 15 }
                val payModel = ReqConsumePaymentModel()
                payModel.pay = getTicketDeducAmount()
                payModel.paymentType = paymentTypeId?.paymentType
                payModel.paymentId = paymentTypeId?.id
                payModel.paymentName = paymentTypeId?.name

                json.payments?.add(payModel)
            }
        }
        // The condition tests getGroupByAmount, but the entry pays getGroupByRealityAmount.
        if (getGroupByAmount() > 0.0) {
            val paymentTypeId = originPaymentList.find { it.paymentType == 30 }
            val payModel = ReqConsumePaymentModel()
            payModel.pay = getGroupByRealityAmount()
            payModel.paymentType = paymentTypeId?.paymentType
            payModel.paymentId = paymentTypeId?.id
            payModel.paymentName = paymentTypeId?.name

            json.payments?.add(payModel)
        }

        if(getPayableFluctuatingAmount() != 0.0){
            val paymentTypeId = originPaymentList.find { it.paymentType == 80 } //浮动金额
            val payModel = ReqConsumePaymentModel()
            // The sign is inverted: a fluctuation of +5.0 is sent as -5.0 and one of -3.0 as 3.0.
            payModel.pay = if(getPayableFluctuatingAmount() > 0.0) -getPayableFluctuatingAmount() else Math.abs(
                getPayableFluctuatingAmount())
            payModel.paymentType = paymentTypeId?.paymentType
            payModel.paymentId = paymentTypeId?.id
            payModel.paymentName = paymentTypeId?.name

            json.payments?.add(payModel)
        }

        // A null result from generatePaymentParams adds nothing.
        json.payments?.addAll(generatePaymentParams() ?: emptyList())
        json.setAA(isAa)
        //如果消费金额为0，增加一个现金类型
        if (json.payments?.isNotEmpty() == true || getTotalAmount() != 0.0) {

        } else {
            val paymentTypeId = originPaymentList.find { it.paymentType == 1 }
            val payModel = ReqConsumePaymentModel()
            payModel.pay = 0.0
            payModel.paymentType = paymentTypeId?.paymentType
            payModel.paymentId = paymentTypeId?.id
            payModel.paymentName = paymentTypeId?.name ?: null

            json.payments?.add(payModel)
        }

        // Both remarks are joined with a single space, even when one of them is absent.
        if (findViewById<CheckBox>(R.id.cb_remark).isChecked) { //添加整单备注
            json.remark = "${getOe(pRoomRemark)} ${getOe(pHandRemark)}"
        }

        return json
    }

}
