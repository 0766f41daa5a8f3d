package com.torvivo.www.ui

import android.graphics.Color
import android.view.ViewGroup
import com.lihang.ShadowLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.CardRechargeSchemeModel
import com.torvivo.www.net.model.MemberCardType
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getDp
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.oe

class SchemeItemBinder(
    private val acty: MemberCardRechargeActivity,
    private val holder: EasyHolder<CardRechargeSchemeModel>,
) : (CardRechargeSchemeModel) -> Unit {

    override fun invoke(item: CardRechargeSchemeModel) {
        holder.setVisible(R.id.image_sel, item.isSelected)
        val slContent = holder.getView<ShadowLayout>(com.saas.xyu.R.id.layout_content)
        slContent.setStrokeColor(Color.parseColor(if (item.isSelected) "#D0021B" else "#EDEDED"))
        // Rows alternate background by position: even rows #F7F7F7, odd rows #FFFBF4.
        slContent.setLayoutBackground(Color.parseColor(if (holder.layoutPosition % 2 == 0) "#F7F7F7" else "#FFFBF4"))

        val tp = MemberCardType.fromInt(acty.sCard?.cardType)

        holder.setText(com.saas.xyu.R.id.text_amount, if (item.isCustom) "自定义充值" else "¥${getMoney(item.amount)}")
        holder.setText(
            R.id.text_donate_amount, if (item.isCustom) "随心搭配" else when (tp) {
                MemberCardType.stored -> "赠送：${getMoney(item.donate)}"
                MemberCardType.equity -> "有效期：${item.months.oe}个月"
                else -> "有效期：${item.days.oe}天"
            }
        )
        holder.setText(
            com.saas.xyu.R.id.text_donate_coupon, if (item.isCustom) "更贴心" else when (tp) {
                // Ticket cards show a use count. Other types show a coupon count, with 0 when it
                // is null.
                MemberCardType.ticket -> "次数：${item.couponNum.oe}次"
                else -> "赠券：${item.couponNum ?: 0}张"
            }
        )

        val params = slContent.layoutParams as? ViewGroup.MarginLayoutParams
        params?.run {
            // The last item gets a 16dp end margin and the others 5dp.
            marginEnd = (if (holder.layoutPosition == holder.data.size - 1) 16 else 5).getDp()
        }
        // Reassigned so the view lays out again with the changed margin.
        if (params != null) slContent.layoutParams = params

        // Rebound on every bind so the handler uses this holder's current item.
        holder.setClick(com.saas.xyu.R.id.layout_content, SchemeClickHandler(acty, holder))
    }

}
