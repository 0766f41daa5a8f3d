/*
 * Binds one coupon row, and the layout depends on item.itemType. Rows with type 1 show the
 * scheme's use count and validity in days, and get a counter wired to CouponCountHandler. Other
 * rows show the quantity, the deduction text and the expiry time. Both kinds of row then fill a
 * nested list with the item's entries using PersonItemBinder.
 */
package com.torvivo.www.ui

import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.model.MemberCouponModel
import com.torvivo.www.net.model.TicketType
import com.torvivo.www.ui.view.CounterView
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.withRecyclerView

class CouponItemBinder(
    private val holder: EasyHolder<MemberCouponModel>,
    private val activity: MemberCardRechargeActivity,
) : (MemberCouponModel) -> Unit {

    override fun invoke(item: MemberCouponModel) {
        if (item.itemType == 1) {
            holder.setText(com.saas.xyu.R.id.text_name, item.name.oe)
            holder.setText(com.saas.xyu.R.id.text_ticket_count, "次数：${activity.sScheme?.couponNum.oe}次")
            holder.setText(com.saas.xyu.R.id.text_expire_time, "有效期：${item.days.oe}天")
            // The counter keeps the count between 1 and 99. Each change goes through
            // CouponCountHandler, which rescales the recharge amount and updates this coupon's
            // num.
            holder.getView<CounterView>(R.id.counter_ticket).run {
                this.min = 1.0
                this.max = 99
                onCount = CouponCountHandler(activity, item)
            }
        } else {
            holder.setText(com.saas.xyu.R.id.text_name, item.name.oe)
            holder.setText(R.id.text_num, "${item.num.oe}张")
            // The deduction label comes from the ticket type that matches item.type, formatted
            // with the deduction amount.
            holder.setText(R.id.text_deduction, TicketType.fromInt(item.type).ticketDeduction(item.deductionAmount).oe)
            holder.setText(com.saas.xyu.R.id.text_expire_time, "有效期：${item.expireTime.oe}过期")
        }
        val adapter = adapterCreate(
            R.layout.item_layout_partic_proj, item.items
        ) { PersonItemBinder(this) }
        adapter.withRecyclerView(holder.getView<RecyclerView>(R.id.rv_partic_proj))
    }
}
