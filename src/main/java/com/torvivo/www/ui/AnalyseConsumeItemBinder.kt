/*
 * Fills one consumption-list row from an AnalyseConsumeModel, writing bill, room, hand-card,
 * cashier, time and money texts into the holder and toggling rows by the item's flags and the org
 * setting. It also builds a nested payment list for the row and wires the pay button to a
 * PayButtonClickHandler holding the activity and this item.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.AnalyseConsumeModel
import com.torvivo.www.net.model.getSysOrgSet
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.isNotEmpty
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.oe1
import com.torvivo.www.utils.withRecyclerView
import com.saas.xyu.R

/**
 * 列表 item 绑定
 */
class AnalyseConsumeItemBinder(private val holder: EasyHolder<AnalyseConsumeModel>,
                               private val activity: AnalyseConsumeActivity
) : (AnalyseConsumeModel) -> Unit {
    override fun invoke(item: AnalyseConsumeModel) {
        holder.setText(R.id.item_settle_no, "账单${item.settleNo.oe}")
        // Read once and reused for the anti marker and the pay button's visibility below.
        val anti = item.isAnti.oe
        holder.setGone(R.id.item_anti, anti.not())
        holder.setText(R.id.item_amount, item.consume.getMoney())
        holder.setText(R.id.item_room_code, item.roomCode.oe1)
        // The room image and room code both get true passed to setGone whenever orderAreaId.oe is
        // non-empty, so the two always share one state.
        holder.setGone(com.torvivo.www.R.id.item_image_room, item.orderAreaId.oe.isNotEmpty())
        holder.setGone(R.id.item_room_code, item.orderAreaId.oe.isNotEmpty())
        holder.setGone(com.torvivo.www.R.id.item_image_hand, !isHandPlate(activity))
        holder.setGone(R.id.item_hand_code, !isHandPlate(activity))
        holder.setText(R.id.item_hand_code, item.handCardCode.oe)
        holder.setText(R.id.item_cashier,
            "收银：${item.optName.oe1}(${item.optCode.oe})")
        holder.setText(R.id.item_open_order,
            "开单：${item.cName.oe1}(${item.optCode.oe})")
        holder.setText(R.id.item_checkout_time, "结账时间：${item.optTime.oe}")
        holder.setText(com.torvivo.www.R.id.item_reality, "实收：${item.pay.getMoney()}")
        holder.setText(R.id.item_excellent_disc, "优折：${item.virTotal.getMoney()}")
        // True only when hand deposit is off and at least one amount is not above zero. For
        // example, with the setting off, deduction 5.0 and refund 0.0 it is true, and with both
        // above zero it is false. The refund row uses the same expression, so the two rows change
        // together.
        holder.setGone(R.id.item_deposit_deduc,
            getSysOrgSet()?.isHandDeposit().oe.not() &&
                (!(item.depositDeducAmount.oe > 0.0) ||
                        !(item.depositRefundAmount.oe > 0.0))
        )
        holder.setText(R.id.item_deposit_deduc, "押金抵扣：${item.depositDeducAmount.getMoney()}")
        holder.setGone(com.torvivo.www.R.id.item_deposit_refund,
            getSysOrgSet()?.isHandDeposit().oe.not() &&
                (!(item.depositDeducAmount.oe > 0.0) ||
                        !(item.depositRefundAmount.oe > 0.0))
        )
        holder.setText(com.torvivo.www.R.id.item_deposit_refund,
            "押金退款：${item.depositRefundAmount.getMoney()}")
        // Each row gets its own adapter over item.payments, bound by a PaymentMethodItemBinder
        // that holds the parent item, and attached to this row's item_list_payment.
        adapterCreate(com.torvivo.www.R.layout.item_layout_pay_method, item.payments,
            setup = PaymentMethodItemBinder(item))
            .withRecyclerView(holder.getView(R.id.item_list_payment))
        // The pay button shows only for a bill that is not anti-settled and has payStatus 0.
        holder.setVisible(R.id.btn_pay, anti.not() && item.payStatus == 0)
        holder.setClick(R.id.btn_pay, PayButtonClickHandler(activity, item))
    }
}
