/*
 * Binds one member coupon row on the card-opening screen. Rows with itemType 1 show a quantity
 * counter, whose changes go through TicketCountChangeHandler into the activity's amount. Other
 * rows show count, deduction and expiry text. Both kinds then fill a nested list of the coupon's
 * items with PersonItemBinder.
 */
package com.torvivo.www.ui

import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.model.MemberCouponModel
import com.torvivo.www.net.model.TicketType
import com.torvivo.www.ui.view.CounterView
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.withRecyclerView

internal class MemberCouponItemBinder(
    private val holder: EasyHolder<MemberCouponModel>,
    private val activity: MemberCardOpenActivity
) : (MemberCouponModel) -> Unit {

    override fun invoke(coupon: MemberCouponModel) {
        if (coupon.itemType == 1) {
            holder.setText(com.saas.xyu.R.id.text_name, getOe(coupon.name))
            holder.setText(
                R.id.text_ticket_rule, when (coupon.type) {
                    // Type 4 gets the total-uses rule text; every other type gets the per-project
                    // rule text.
                    4 -> "参与项目使用总次数"
                    else -> "指定项目使用次数"
                }
            )
            // The count shown comes from the activity's selected scheme, not from the coupon
            // itself.
            holder.setText(
                com.saas.xyu.R.id.text_ticket_count,
                "次数：" + getOe(activity.sScheme?.couponNum) + "次"
            )
            holder.setText(com.saas.xyu.R.id.text_expire_time, "有效期：${getOe(coupon.days)}天")
            val counterView = holder.getView(R.id.counter_ticket) as CounterView
            // Limits and callback are set again on every bind in this branch, so a reused counter
            // reports to the coupon now bound; counts run from 1 to 99.
            counterView.min = 1.0
            counterView.max = 99
            counterView.onCount = TicketCountChangeHandler(activity, coupon)
        } else {
            holder.setText(com.saas.xyu.R.id.text_name, getOe(coupon.name))
            holder.setText(R.id.text_num, "${getOe(coupon.num)}张")
            holder.setText(
                R.id.text_deduction,
                getOe(TicketType.fromInt(coupon.type).ticketDeduction(coupon.deductionAmount))
            )
            holder.setText(
                com.saas.xyu.R.id.text_expire_time,
                "有效期：" + getOe(coupon.expireTime) + "过期"
            )
        }

        // A new adapter over coupon.items is built on every bind and attached to this row's inner
        // RecyclerView.
        adapterCreate(
            item = R.layout.item_layout_partic_proj,
            list = coupon.items,
            onBind = PersonItemBinder
        ).withRecyclerView(
            holder.getView(R.id.rv_partic_proj) as RecyclerView
        )
    }

}
