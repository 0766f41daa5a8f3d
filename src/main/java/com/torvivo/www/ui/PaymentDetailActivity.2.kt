package com.torvivo.www.ui

import android.graphics.Color
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.util.Log
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.torvivo.www.R
import com.torvivo.www.net.model.AggPaymentType
import com.torvivo.www.net.model.ConsumeFavModel
import com.torvivo.www.net.model.HandDepositModel
import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.net.model.MemberCardType
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.net.model.ReqPaymentCard
import com.torvivo.www.net.model.ResDiscListModel
import com.torvivo.www.net.model.sysOrgSet
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.getZeroPoint
import com.torvivo.www.utils.isEmpty

/**
 * Shows the payment details for two kinds of payment: opening, recharging or repaying a member
 * card, and POS checkout for walk-in or member customers.
 */
class PaymentDetailActivity : BaseActivity() {

    //支付来源
    private var from: PaymentFrom = PaymentFrom.memberOpen

    //开卡/充值信息
    private var pCard: ReqPaymentCard? = null

    //会员及会员卡
    private var pUser: MemberModel? = null
    private var pUserCard: MemberCardModel? = null

    //会员卡支付金额（输入框）
    private var inputMbrAmount: Double = 0.0

    //已收押金
    private var handDepositList: List<HandDepositModel>? = null

    //选择的折扣方案、优惠、积分、全额优惠券
    private var sDisc: ResDiscListModel.RetData? = null
    private var sFavorable: Double? = null
    private var sIntegral: Double? = null
    private var sIntegralAmount: Double? = null
    private var sWholeCoupon: ConsumeFavModel? = null

    /**
     * 显示内容
     * 1.会员开卡/充值/还款：金额，卡信息
     * 2.POS结账：金额明细，押金，会员结账时的会员及会员卡信息
     */
    fun initData() {
        // Only the member-card flows and the two POS checkout flows render anything. Every other
        // source leaves the views as the layout defines them.
        when (from) {
            PaymentFrom.memberOpen,
            PaymentFrom.memberRecharge,
            PaymentFrom.debtPayment -> {
                //金额
                findViewById<AppCompatTextView>(R.id.text_amount).text = getMoney(pCard?.recharge)

                //设置支付按钮内容
                val payType = getOe(AggPaymentType.fromInt(sysOrgSet?.payType).payTypeName())
                // The payment type name is shown only when it is non-empty and something is still
                // unpaid; otherwise the label reads "确认支付". A non-zero remainingAmount is appended
                // raw, not through getMoney. For example, a remainder of 12.5 gives
                // "<type>(12.5)".
                findViewById<AppCompatButton>(R.id.btn_pay).text =
                    "${if (isEmpty(payType) || remainingAmount == 0.0) "确认支付" else payType}${if (remainingAmount != 0.0) "($remainingAmount)" else ""}"

                //会员卡类型
                val memberCardType = MemberCardType.fromInt(pCard?.card?.cardType)
                // Any card type other than equity or ticket, including an unrecognised one, is
                // rendered as a stored-value card.
                when (memberCardType) {
                    MemberCardType.equity -> {
                        findViewById<AppCompatTextView>(R.id.text_equity_delay).text =
                            "${pCard?.scheme?.months ?: 0}个月"
                        findViewById<AppCompatTextView>(R.id.text_equity_coupon).text =
                            "${pCard?.coupons?.sumBy {
                                getOe(it.num)
                            }}张"
                    }
                    MemberCardType.ticket -> {
                        // Only the first ticket entry's count is shown; any further entries are
                        // ignored.
                        findViewById<AppCompatTextView>(R.id.text_ticket_count).text =
                            "${getOe(pCard?.tickets?.firstOrNull()?.num)}次"
                    }
                    else -> {
                        //储值卡及其他
                        findViewById<AppCompatTextView>(R.id.text_stored_amount).text =
                            "${getMoney(getOe(pCard?.recharge) + getOe(pCard?.donate))}元"
                        findViewById<AppCompatTextView>(R.id.text_stored_capital).text =
                            "${getMoney(getOe(pCard?.recharge))}元"
                        findViewById<AppCompatTextView>(R.id.text_stored_donate).text =
                            "${getMoney(getOe(pCard?.donate))}元"
                        findViewById<AppCompatTextView>(R.id.text_stored_coupon).text =
                            "${pCard?.coupons?.sumBy {
                                getOe(it.num)
                            }}张"
                    }
                }
            }
            PaymentFrom.consumeFIT,
            PaymentFrom.consumeMember -> {
                //POS机收入、折扣、赠送、次卡、优惠券、积分、优惠
                findViewById<AppCompatTextView>(R.id.text_pos_total_amount).text =
                    getMoney(totalAmount)
                // The sign is inverted on purpose: a positive fluctuation is a reduction and shows
                // as "(-5.0)", while a negative one shows as "(+3.0)".
                findViewById<AppCompatTextView>(R.id.text_pos_receivable).text =
                    "应收：${getMoney(payableAmount)}${when {
                        payableFluctuatingAmount > 0 -> "(-${Math.abs(payableFluctuatingAmount)})"
                        payableFluctuatingAmount < 0 -> "(+${Math.abs(payableFluctuatingAmount)})"
                        else -> ""
                    }}"
                findViewById<AppCompatTextView>(R.id.text_pos_amount_paid).text =
                    "实收：${getMoney(actualAmount)}"
                findViewById<AppCompatTextView>(R.id.text_pos_disc).text =
                    "折扣：${getMoney(discAmount)}"
                findViewById<AppCompatTextView>(R.id.text_pos_fullcut).text =
                    "减免：${getMoney(fullcutAmount)}"
                findViewById<AppCompatTextView>(R.id.text_pos_donate).text =
                    "赠单：${getMoney(donateAmount)}"
                findViewById<AppCompatTextView>(R.id.text_pos_group_by).text =
                    "团购：${getMoney(groupByAmount)}"
                findViewById<AppCompatTextView>(R.id.text_pos_ticket).text =
                    "次卡：${getMoney(ticketDeducAmount)}"
                findViewById<AppCompatTextView>(R.id.text_pos_coupon).text =
                    "优惠券：${getMoney(couponAmount + wholeCouponAmount)}"
                findViewById<AppCompatTextView>(R.id.text_pos_intergral).text =
                    "积分：${integralAmount}"
                findViewById<AppCompatTextView>(R.id.text_pos_favorable).text =
                    "优惠：${getMoney(favorableAmount)}"

                //选择的优惠
                findViewById<AppCompatTextView>(R.id.text_pos_sel_favorable).text =
                    if (getOe(sFavorable) == 0.0) "不使用" else getMoney(sFavorable)

                //选择的折扣方案
                findViewById<AppCompatTextView>(R.id.text_pos_disc_scheme).text =
                    when {
                        // A discount scheme counts as chosen only when it carries a non-empty
                        // discId. A scheme without an id reads "不使用" even if it has a name.
                        sDisc != null && !isEmpty(sDisc!!.discId) -> getOe(sDisc!!.name)
                        else -> "不使用"
                    }

                //收取押金
                findViewById<LinearLayoutCompat>(R.id.layout_total_deposit).isVisible =
                    getOe(this.handDepositList?.isNotEmpty())
                findViewById<AppCompatTextView>(R.id.text_total_deposit).text =
                    "已收押金：${depositTotalAmount}"
                //押金
                findViewById<AppCompatTextView>(R.id.text_deposit).isVisible =
                    getOe(this.handDepositList?.isNotEmpty())
                // When the organisation does not deduct deposits, the whole deposit is returned in
                // cash. Otherwise the text shows the deducted and returned split, or a full
                // deduction when nothing is left over.
                findViewById<AppCompatTextView>(R.id.text_deposit).text =
                    "${if (!getOe(sysOrgSet?.isHandDepositDeduction)) "(押金现金退回)" else "(${when {
                        depositRemainAmount > 0 -> "押金抵扣${depositDeducAmount}元,退回${depositRemainAmount}元"
                        else -> "押金全部抵扣"
                    }})"}"

                //会员结账：会员卡、会员信息
                if (from == PaymentFrom.consumeMember) {
                    // The member's card type comes from pUserCard.type. This is a different field
                    // from pCard.card.cardType, which the card-opening branch uses.
                    when (MemberCardType.fromInt(pUserCard?.type)) {
                        MemberCardType.stored -> {
                            //会员卡（现金）
                            findViewById<ConstraintLayout>(R.id.layout_member_card).isVisible = true
                            findViewById<LinearLayoutCompat>(R.id.layout_member_payment).isVisible = true
                            findViewById<LinearLayoutCompat>(R.id.layout_member_integral).isVisible = true
                            findViewById<ConstraintLayout>(R.id.layout_go_recharge).isVisible = true

                            //显示信息
                            //背景图
                            findViewById<AppCompatImageView>(R.id.image_bg).setBackgroundResource(
                                R.mipmap.ic_card_stored_bg
                            )
                            //类型名称
                            findViewById<AppCompatTextView>(R.id.text_pos_card_type).text = "储值卡"
                            findViewById<AppCompatTextView>(R.id.text_pos_card_type).setTextColor(
                                Color.parseColor("#A87548")
                            )
                            findViewById<AppCompatTextView>(R.id.text_pos_card_name).text =
                                getOe(pUserCard?.cardTypeName)
                            findViewById<AppCompatTextView>(R.id.text_pos_card_type).setTextColor(
                                Color.parseColor("#8B572A")
                            )
                            //余额
                            findViewById<AppCompatTextView>(R.id.text_pos_card_balance).text =
                                pUserCard?.balance?.let { getMoney(it) }
                            //赠金
                            findViewById<AppCompatTextView>(R.id.text_pos_card_donate_balance).isVisible =
                                true
                            // The donation part is kept as its own string so that it can be found
                            // again inside the full text and styled.
                            val appendStr = "赠金${pUserCard?.donateBalance?.let { getMoney(it) }}"
                            val allMoney = "(本金${pUserCard?.realityBalance?.let {
                                getMoney(
                                    it
                                )
                            }}$appendStr)"
                            val ss = SpannableString(allMoney)
                            // Only a value of exactly 1 allows the donation to be spent together
                            // with the principal. A null or any other value strikes the donation
                            // through.
                            val isAllowCors = pUserCard?.donateBalanceAllowCorsConsume == 1
                            if (!isAllowCors) {//不能混用
                                //逻辑：赠金不能混用时，把包含赠金的那部分字符串添加删除线样式，文字加灰色
                                val allMoneyString = allMoney
                                // The text starts with "(本金" and the amount, which cannot contain
                                // "赠金". indexOf therefore finds appendStr at its own position, and
                                // the span runs up to, but not over, the closing bracket.
                                val dStartIndex = allMoneyString.indexOf(appendStr)
                                val dEndIndex = dStartIndex + appendStr.length

                                //赠金变成删除线
                                ss.setSpan(StrikethroughSpan(), dStartIndex, dEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                //赠金变成灰色
                                ss.setSpan(
                                    ForegroundColorSpan(Color.parseColor("#9B9B9B")),
                                    dStartIndex,
                                    dEndIndex,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            }
                            findViewById<AppCompatTextView>(R.id.text_pos_card_donate_balance).text =
                                ss
                            findViewById<AppCompatTextView>(R.id.text_pos_card_balance).setTextColor(
                                Color.parseColor("#D0021B")
                            )
                            //NO
                            findViewById<AppCompatTextView>(R.id.text_pos_card_no).text =
                                "NO：${getOe(pUserCard?.cardNo)}"
                            findViewById<AppCompatTextView>(R.id.text_pos_card_no).setTextColor(
                                Color.parseColor("#CE9D66")
                            )
                            //机构名称
                            findViewById<AppCompatTextView>(R.id.text_pos_card_org_name).text =
                                getOe(pUserCard?.orgName)
                            findViewById<AppCompatTextView>(R.id.text_pos_card_org_name).setTextColor(
                                Color.parseColor("#CE9D66")
                            )
                            //积分
                            findViewById<AppCompatTextView>(R.id.text_pos_card_integral).text =
                                "积分：${getOe(pUserCard?.integral)}"
                            findViewById<AppCompatTextView>(R.id.text_pos_card_integral).setTextColor(
                                Color.parseColor("#CE9D66")
                            )

                            //计算默认显示，会员卡支付金额（输入框中显示）
                            //有未支付金额时，取会员卡可用余额与未支付金额（或卡可付金额）中较小者，否则为0
                            val memberInputValue = if (remainingAmount > 0) {
                                val balance = getOe(pUserCard?.availableBalance)
                                // The nested choices amount to the smallest of remainingAmount,
                                // remainingCardAmount and availableBalance. With 100 unpaid, 60
                                // payable by card and 50 available, the default is 50; with 80
                                // available, it is 60.
                                when {
                                    remainingAmount > remainingCardAmount -> {
                                        when {
                                            remainingCardAmount > balance -> balance
                                            else -> remainingCardAmount
                                        }
                                    }
                                    else -> {
                                        when {
                                            remainingAmount > balance -> balance
                                            else -> remainingAmount
                                        }
                                    }
                                }
                            } else {
                                // When nothing is unpaid the default is 0, and the field is left
                                // empty because only positive amounts are written into it.
                                0.0
                            }
                            // On the first call the text watcher is attached further down, so this
                            // default is not run through the watcher's typing checks.
                            inputMbrAmount = memberInputValue
                            Log.e("PaymentDetail", "inputMbrAmount=$inputMbrAmount")

                            //会员卡支付金额
                            findViewById<AppCompatEditText>(R.id.edit_pos_payment_amount).setText(
                                if (getOe(inputMbrAmount) > 0)
                                    getMoney(inputMbrAmount) else ""
                            )
                            //再次刷新实收金额
                            findViewById<AppCompatTextView>(R.id.text_pos_amount_paid).text =
                                "实收：${getMoney(actualAmount)}"
                            //剩余
                            val balance = getOe(pUserCard?.balance)
                            // The remainder uses balance, not availableBalance, and never goes
                            // below zero: a balance of 30 with 50 entered shows 0.
                            findViewById<AppCompatTextView>(R.id.text_pos_remain_amount).text =
                                "(余：${getMoney(if (balance - inputMbrAmount < 0) 0.0 else balance - inputMbrAmount)})"
                            //剩余积分
                            findViewById<AppCompatTextView>(R.id.text_pos_remain_intergral).text =
                                when {
                                    // "不使用" appears only when both the points and their money
                                    // value are null. If just one of them is set, the other is
                                    // formatted from null.
                                    sIntegral == null && sIntegralAmount == null -> "不使用"
                                    else -> "${getZeroPoint(sIntegral)}(¥${getMoney(sIntegralAmount)})"
                                }
                        }
                        MemberCardType.equity -> {
                            //会员卡（积分）
                            findViewById<ConstraintLayout>(R.id.layout_member_card).isVisible = true
                            // Equity cards cannot pay by amount or be recharged here. Their points
                            // take the balance slot and their expiry date takes the points slot.
                            findViewById<LinearLayoutCompat>(R.id.layout_member_payment).isVisible =
                                false
                            findViewById<LinearLayoutCompat>(R.id.layout_member_integral).isVisible =
                                true
                            findViewById<ConstraintLayout>(R.id.layout_go_recharge).isVisible =
                                false

                            //显示信息
                            //背景图
                            findViewById<AppCompatImageView>(R.id.image_bg).setBackgroundResource(
                                R.mipmap.ic_card_equity_bg
                            )
                            //类型名称
                            findViewById<AppCompatTextView>(R.id.text_pos_card_type).text = "权益卡"
                            findViewById<AppCompatTextView>(R.id.text_pos_card_type).setTextColor(Color.parseColor("#FFFFFF"))
                            findViewById<AppCompatTextView>(R.id.text_pos_card_name).text =
                                getOe(pUserCard?.cardTypeName)
                            findViewById<AppCompatTextView>(R.id.text_pos_card_name).setTextColor(Color.parseColor("#FFFFFF"))
                            //积分
                            findViewById<AppCompatTextView>(R.id.text_pos_card_balance).text =
                                "积分：${getOe(pUserCard?.integral)}"
                            findViewById<AppCompatTextView>(R.id.text_pos_card_balance).setTextColor(
                                Color.parseColor("#FFFFFF")
                            )
                            //赠金
                            findViewById<AppCompatTextView>(R.id.text_pos_card_donate_balance).isVisible =
                                false
                            //NO
                            findViewById<AppCompatTextView>(R.id.text_pos_card_no).text =
                                "NO：${getOe(pUserCard?.cardNo)}"
                            findViewById<AppCompatTextView>(R.id.text_pos_card_no).setTextColor(Color.parseColor("#FFFFFF"))
                            //机构名称
                            findViewById<AppCompatTextView>(R.id.text_pos_card_org_name).text =
                                getOe(pUserCard?.orgName)
                            findViewById<AppCompatTextView>(R.id.text_pos_card_org_name).setTextColor(Color.parseColor("#FFFFFF"))
                            //有效期
                            findViewById<AppCompatTextView>(R.id.text_pos_card_integral).text =
                                "有效期：${pUserCard?.expireTime}"
                            findViewById<AppCompatTextView>(R.id.text_pos_card_integral).setTextColor(
                                Color.parseColor("#FFFFFF")
                            )
                        }
                        else -> {
                            //次卡及其他
                            findViewById<ConstraintLayout>(R.id.layout_member_card).isVisible = false
                            findViewById<LinearLayoutCompat>(R.id.layout_member_payment).isVisible =
                                false
                            findViewById<LinearLayoutCompat>(R.id.layout_member_integral).isVisible =
                                false
                            findViewById<ConstraintLayout>(R.id.layout_go_recharge).isVisible = false
                        }
                    }

                    //收银方式会员信息
                    findViewById<ImageFilterView>(R.id.image_avatar).setBackgroundResource(
                        if (pUser?.sex == 1)
                            R.mipmap.ic_default_male else R.mipmap.ic_default_female
                    )
                    findViewById<AppCompatTextView>(R.id.text_pos_member_name).text =
                        getOe(pUser?.userName)
                    findViewById<AppCompatTextView>(R.id.text_pos_member_phone).text =
                        "Tel:${getOe(pUser?.userPhone)}"
                    findViewById<AppCompatTextView>(R.id.text_pos_member_ticket).text =
                        "次卡：${getZeroPoint(pUser?.ticketNum)}次"
                    findViewById<AppCompatTextView>(R.id.text_pos_member_coupon).text =
                        "优惠券：${getZeroPoint(pUser?.couponNum)}张"

                    //是否编辑权限
                    findViewById<AppCompatEditText>(R.id.edit_pos_payment_amount).isEnabled =
                        getOe(sysOrgSet?.allowEditCardSettle)

                    //会员卡支付内容监听
                    findViewById<AppCompatEditText>(R.id.edit_pos_payment_amount).addTextChangedListener(object :TextWatcher {
                        override fun afterTextChanged(s: Editable?) {}

                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                        // Only a change of exactly one character goes through the checks below.
                        // Deletions (count 0), pastes and setText calls that write several
                        // characters take the else branch, which accepts the value without limits.
                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                            if (count != 0 && count == 1) {//每次输入一个字
                                //最新的总内容
                                val lastContent = getOe(s.toString())

                                //之前已存在的录入值
                                val lastString = lastContent.substring(0, lastContent.length - 1)

                                //最后输入的字符
                                val dContent = lastContent.substring(
                                    lastString.length,
                                    lastContent.length
                                )
                                //之前值
                                val dLastValue = getOe(lastString.toDoubleOrNull())

                                //当前值
                                val dValue = getOe(getOe(lastContent).toDoubleOrNull())
                                // After a lone "0", only a decimal point may follow: typing "5"
                                // restores "0".
                                if (lastString == "0" && dContent != ".") {//上一次值为0且本次输入的不是小数点
                                    findViewById<AppCompatEditText>(R.id.edit_pos_payment_amount).setText(
                                        lastString
                                    )
                                } else {
                                    // Both branches undo a typed character when nothing is unpaid,
                                    // or when the new value exceeds remainingAmount plus the
                                    // previous entry or exceeds payableCardAmount. With 30 unpaid
                                    // and 20 already entered, up to 50 is accepted, so typing "0"
                                    // after "20" is undone. The decimal branch also limits the
                                    // amount to two decimal places.
                                    if (lastContent.contains(".")) {//有小数点
                                        val dPointString = lastContent.substring(
                                            lastContent.indexOf(".") + 1,
                                            lastContent.length
                                        )
                                        //最多两位小数
                                        if (dPointString.length > 2) {
                                            // More than two decimals is undone: "12.345" goes back
                                            // to "12.34". Replacing the text calls onTextChanged
                                            // again with count equal to the new length. A
                                            // one-character result goes back through these checks,
                                            // and a longer one takes the else branch, which stores
                                            // the restored value in inputMbrAmount. The cursor is
                                            // then moved to the end.
                                            findViewById<AppCompatEditText>(R.id.edit_pos_payment_amount).setText(
                                                lastString
                                            )
                                            findViewById<AppCompatEditText>(R.id.edit_pos_payment_amount).text?.length.let {
                                                if (it != null) {
                                                    findViewById<AppCompatEditText>(
                                                        R.id.edit_pos_payment_amount
                                                    ).setSelection(it)
                                                }
                                            }
                                            return
                                        }
                                        //无未支付金额或超过最大值时，恢复之前的录入值
                                        if (remainingAmount <= 0
                                            || dValue > remainingAmount + dLastValue
                                            || dValue > payableCardAmount
                                        ) {
                                            // This is the same restore path for an out-of-range
                                            // value. The nested call made by setText writes the
                                            // restored amount back into inputMbrAmount.
                                            findViewById<AppCompatEditText>(R.id.edit_pos_payment_amount).setText(
                                                lastString
                                            )
                                            findViewById<AppCompatEditText>(R.id.edit_pos_payment_amount).text?.length.let {
                                                if (it != null) {
                                                    findViewById<AppCompatEditText>(
                                                        R.id.edit_pos_payment_amount
                                                    ).setSelection(it)
                                                }
                                            }
                                            return
                                        }
                                    } else if (remainingAmount <= 0
                                        || dValue > remainingAmount + dLastValue
                                        || dValue > payableCardAmount
                                    ) {
                                        //无未支付金额或超过最大值时，恢复之前的录入值
                                        findViewById<AppCompatEditText>(R.id.edit_pos_payment_amount).setText(
                                            lastString
                                        )
                                        findViewById<AppCompatEditText>(R.id.edit_pos_payment_amount).text?.length.let {
                                            if (it != null) {
                                                findViewById<AppCompatEditText>(
                                                    R.id.edit_pos_payment_amount
                                                ).setSelection(it)
                                            }
                                        }
                                        return
                                    }
                                    // Only an accepted character updates the stored amount and the
                                    // labels that depend on it.
                                    inputMbrAmount = dValue
                                    val dBalance = getOe(pUserCard?.balance)
                                    findViewById<AppCompatTextView>(R.id.text_pos_remain_amount).text =
                                        "(余：${getMoney(if (dBalance - dValue < 0) 0.0 else dBalance - dValue)})"
                                    //实收
                                    findViewById<AppCompatTextView>(R.id.text_pos_amount_paid).text =
                                        "实收：${getMoney(actualAmount)}"

                                    //刷新支付按钮文字
                                    //设置支付按钮内容
                                    val defatult = "确认支付"
                                    // This is the same rule as the initial label: the type name
                                    // appears only when it is non-empty and something is still
                                    // unpaid.
                                    val payType = getOe(AggPaymentType.fromInt(sysOrgSet?.payType).payTypeName())
                                    findViewById<AppCompatButton>(R.id.btn_pay).text =
                                        "${if (!isEmpty(payType) && remainingAmount != 0.0) payType else defatult}${if (remainingAmount != 0.0) "($remainingAmount)" else ""}"
                                }
                            } else {//删除或一次录入多个字
                                // Text that is empty or cannot be parsed counts as 0, so clearing
                                // the field always succeeds.
                                val value = getOe(getOe(getOe(s.toString())).toDoubleOrNull())
                                inputMbrAmount = value
                                val balance = getOe(pUserCard?.balance)
                                findViewById<AppCompatTextView>(R.id.text_pos_remain_amount).text =
                                    "(余：${getMoney(if (balance - value < 0) 0.0 else balance - value)})"
                                //实收
                                findViewById<AppCompatTextView>(R.id.text_pos_amount_paid).text =
                                    "实收：${getMoney(actualAmount)}"

                                //刷新支付按钮文字
                                //设置支付按钮内容
                                val defatult = "确认支付"
                                val payType = getOe(AggPaymentType.fromInt(sysOrgSet?.payType).payTypeName())
                                findViewById<AppCompatButton>(R.id.btn_pay).text =
                                    "${if (!isEmpty(payType) && remainingAmount != 0.0) payType else defatult}${if (remainingAmount != 0.0) "($remainingAmount)" else ""}"
                            }
                        }
                    })

                    //剩余优惠券数量
                    var wholeCouponNum = 0
                    // The whole-order coupon counts as one; each matched item whose sFav is marked
                    // as a coupon adds one more. An item with a null isCoupon counts as neither a
                    // coupon nor a ticket.
                    run {
                        //全额优惠券
                        if (null != sWholeCoupon) {
                            wholeCouponNum += 1
                        }
                        //部分
                        val partCoupons = matchedCouponConsumeList.filter {
                            it.sFav?.isCoupon ?: false//是否优惠券
                        }
                        wholeCouponNum += partCoupons.size
                        // With nothing chosen, the label reads "暂无可用券" if the member owns no
                        // coupons and "不使用" otherwise. With 5 owned and 2 chosen, it reads "2余3张".
                        findViewById<AppCompatTextView>(R.id.text_pos_remain_coupon).text =
                            "${if (wholeCouponNum == 0)
                                "${if (getOe(pUser?.couponNum).toInt() == 0) "暂无可用券" else "不使用"}"
                            else
                                "${wholeCouponNum}余${getOe(pUser?.couponNum?.toInt()) - wholeCouponNum}张"}"
                    }

                    //剩余次卡数量
                    val ticketNum = matchedCouponConsumeList.filter {
                        // Tickets are matched only when isCoupon is explicitly false, so null
                        // entries stay out of both counts.
                        it.sFav?.isCoupon == false//非优惠券
                    }
                    findViewById<AppCompatTextView>(R.id.text_pos_remain_ticket).text =
                        "${if (ticketNum.isEmpty())
                            "${if (getOe(pUser?.ticketNum).toInt() == 0) "暂无可用次卡" else "不使用"}"
                        else
                            "${ticketNum.size}余${getOe(pUser?.ticketNum?.toInt()) - ticketNum.size}张"}"
                }

                //设置支付按钮内容
                val payType = getOe(AggPaymentType.fromInt(sysOrgSet?.payType).payTypeName())
                // This runs for both POS sources after the member section. It sets the button
                // label from remainingAmount as it stands at this point.
                findViewById<AppCompatButton>(R.id.btn_pay).text =
                    "${if (isEmpty(payType) || remainingAmount == 0.0) "确认支付" else payType}${if (remainingAmount != 0.0) "($remainingAmount)" else ""}"
            }
            else -> {

            }
        }
    }

}
