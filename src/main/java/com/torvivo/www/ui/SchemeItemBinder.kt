/*
 * Binds one recharge-scheme tile for either the card-opening or the card-recharge screen,
 * depending on which activity the constructor received. Both paths draw a selection mark and
 * stroke, backgrounds that alternate by row parity, amount and bonus texts chosen by card type,
 * and a wider end margin on the last tile. On the opening screen a tap clears all selections,
 * makes this scheme current, resets amount, donate, coupons and salespeople, and starts the load
 * that fits the card type. On the recharge screen the tap goes to SchemeClickHandler.
 */
package com.torvivo.www.ui

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import com.lihang.ShadowLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.CardRechargeSchemeModel
import com.torvivo.www.net.model.MemberCardType
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getDp
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.onClick

internal class SchemeItemBinder private constructor(
    private val holder: EasyHolder<CardRechargeSchemeModel>,
    private val activity: MemberCardOpenActivity?,
    private val acty: MemberCardRechargeActivity?,
) : (CardRechargeSchemeModel) -> Unit {
    // One constructor per screen: (holder, activity) for MemberCardOpenActivity and
    // (acty, holder) for MemberCardRechargeActivity; invoke runs the binding for the screen it
    // was built for.
    constructor(
        holder: EasyHolder<CardRechargeSchemeModel>,
        activity: MemberCardOpenActivity
    ) : this(holder, activity, null)

    constructor(
        acty: MemberCardRechargeActivity,
        holder: EasyHolder<CardRechargeSchemeModel>,
    ) : this(holder, null, acty)

    override fun invoke(item: CardRechargeSchemeModel) {
        // Each public constructor leaves exactly one activity non-null, so when acty is null the
        // assertion on activity holds.
        if (acty != null) invokeRecharge(acty, item)
        else invokeOpen(activity!!, item)
    }

    // region SchemeItemBinder (MemberCardOpenActivity)
    private fun invokeOpen(activity: MemberCardOpenActivity, item: CardRechargeSchemeModel) {
        holder.setVisible(
            R.id.image_sel,
            item.isSelected
        )
        val layout = holder.getView(com.saas.xyu.R.id.layout_content) as ShadowLayout
        layout.setStrokeColor(
            Color.parseColor(
                if (item.isSelected) {
                    "#D0021B"
                } else {
                    "#EDEDED"
                }
            )
        )
        layout.setLayoutBackground(
            Color.parseColor(
                if (holder.layoutPosition % 2 == 0) {
                    "#F7F7F7"
                } else {
                    "#FFFBF4"
                }
            )
        )
        val type = MemberCardType.fromInt(activity.sCard?.cardType)
        // Custom schemes show fixed labels in all three texts instead of money and bonus values.
        holder.setText(
            com.saas.xyu.R.id.text_amount,
            if (item.isCustom) "自定义充值" else "¥" + getMoney(item.amount)
        )
        holder.setText(
            R.id.text_donate_amount,
            if (item.isCustom) "随心搭配" else when (type) {
                MemberCardType.stored -> "赠送：" + getMoney(item.donate)
                MemberCardType.equity -> "有效期：${getOe(item.months)}个月"
                else -> "有效期：${getOe(item.days)}天"
            }
        )
        holder.setText(
            com.saas.xyu.R.id.text_donate_coupon,
            if (item.isCustom) "更贴心" else when (type) {
                // Ticket cards show the use count; all other types show a gifted-coupon count,
                // with a null couponNum shown as 0.
                MemberCardType.ticket -> "次数：${getOe(item.couponNum)}次"
                else -> "赠券：${item.couponNum ?: 0}张"
            }
        )
        val oldParams = layout.layoutParams
        // Only MarginLayoutParams carry an end margin; with any other params type the margin step
        // is skipped.
        val params = if (oldParams is ViewGroup.MarginLayoutParams) {
            oldParams
        } else {
            null
        }
        params?.setMarginEnd(
            getDp(
                if (holder.layoutPosition == holder.data.size - 1) {
                    16
                } else {
                    5
                }
            )
        )
        if (params != null) {
            layout.layoutParams = params
        }
        holder.setClick(com.saas.xyu.R.id.layout_content) {
            // Clearing every scheme first leaves at most one tile selected.
            activity.schemeList.forEach { scheme ->
                scheme.isSelected = false
            }
            holder.item?.let {
                it.isSelected = true
            }
            activity.sScheme = holder.item
            // Virtual cards get a card number made from the current millisecond timestamp; other
            // cards get null.
            activity.sCardNo = if (getOe(activity.sCard?.isVirtual)) {
                System.currentTimeMillis().toString()
            } else {
                null
            }
            // Amount and donate are nulled before coupons and salespeople are reset, then refilled
            // from the newly chosen scheme.
            activity.sAmount = null
            activity.sDonate = null

            // 清空优惠券列表
            activity.couponDataList.clear()
            // 初始化营销人员
            activity.initSales()

            activity.sAmount = activity.sScheme?.amount
            activity.sDonate = activity.sScheme?.donate

            // 按卡类型加载优惠券或计次详情
            when (MemberCardType.fromInt(activity.sCard?.cardType)) {
                MemberCardType.equity -> {
                    activity.loadEquityCoupon(activity.sCard?.id)
                }
                MemberCardType.ticket -> {
                    activity.loadTicketDetail(activity.sCard?.id)
                }
                else -> {
                    // Stored and other card types load by scheme id, while equity and ticket cards
                    // load by card id, so sScheme must be set before this step.
                    activity.loadStoredCoupon(activity.sScheme?.id)
                }
            }
            // A full refresh is needed because the previously selected tile must also redraw its
            // mark and stroke.
            activity.schemeAdapter?.notifyDataSetChanged()
        }
    }
    // endregion

    // region SchemeItemBinder.2 (MemberCardRechargeActivity)
    private fun invokeRecharge(acty: MemberCardRechargeActivity, item: CardRechargeSchemeModel) {
        holder.setVisible(R.id.image_sel, item.isSelected)
        val slContent = holder.getView<ShadowLayout>(com.saas.xyu.R.id.layout_content)
        slContent.setStrokeColor(Color.parseColor(if (item.isSelected) "#D0021B" else "#EDEDED"))
        slContent.setLayoutBackground(Color.parseColor(if (holder.layoutPosition % 2 == 0) "#F7F7F7" else "#FFFBF4"))

        val type = MemberCardType.fromInt(acty.sCard?.cardType)

        holder.setText(com.saas.xyu.R.id.text_amount, if (item.isCustom) "自定义充值" else "¥${getMoney(item.amount)}")
        holder.setText(
            R.id.text_donate_amount, if (item.isCustom) "随心搭配" else when (type) {
                MemberCardType.stored -> "赠送：${getMoney(item.donate)}"
                // This path uses the oe extension where the opening path calls getOe; the texts
                // are otherwise built the same way.
                MemberCardType.equity -> "有效期：${item.months.oe}个月"
                else -> "有效期：${item.days.oe}天"
            }
        )
        holder.setText(
            com.saas.xyu.R.id.text_donate_coupon, if (item.isCustom) "更贴心" else when (type) {
                MemberCardType.ticket -> "次数：${item.couponNum.oe}次"
                else -> "赠券：${item.couponNum ?: 0}张"
            }
        )

        // The as? cast yields null for other params types, and the margin is then left unchanged.
        val params = slContent.layoutParams as? ViewGroup.MarginLayoutParams
        params?.run {
            marginEnd = (if (holder.layoutPosition == holder.data.size - 1) 16 else 5).getDp()
        }
        if (params != null) slContent.layoutParams = params

        // On this screen selection is handled by SchemeClickHandler, which gets both the activity
        // and this holder.
        holder.getView<View>(com.saas.xyu.R.id.layout_content).onClick(back = SchemeClickHandler(acty, holder))
    }
    // endregion

}
