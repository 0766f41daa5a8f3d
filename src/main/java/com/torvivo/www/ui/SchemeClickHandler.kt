/*
 * Handles a tap on a recharge scheme. It marks that scheme as the only selected one and resets
 * amount, donation, coupons and sales. It then loads data according to the card type, refreshes
 * the activity and redraws the scheme list.
 */
package com.torvivo.www.ui

import android.view.View
import com.torvivo.www.net.model.CardRechargeSchemeModel
import com.torvivo.www.net.model.MemberCardType
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.oe

internal class SchemeClickHandler(
    private val acty: MemberCardRechargeActivity,
    private val holder: EasyHolder<CardRechargeSchemeModel>,
) : (View) -> Unit {

    override fun invoke(view: View) {
        acty.schemeList.forEach {
            it.isSelected = false
        }
        holder.item?.isSelected = true
        acty.sScheme = holder.item
        // Virtual cards get a card number generated from the current time
        acty.sCardNo = if (acty.sCard?.isVirtual.oe) System.currentTimeMillis().toString() else null
        acty.sAmount = null
        acty.sDonate = null
        acty.sCoupon.clear()
        acty.initSales()

        acty.apply {
            sAmount = sScheme?.amount
            sDonate = sScheme?.donate

            // Ticket cards load details by card id, and equity cards load coupons by card type id.
            // Every other type, including one that fromInt does not map to ticket or equity, loads
            // stored coupons by scheme id.
            when (MemberCardType.fromInt(acty.sCard?.cardType)) {
                MemberCardType.ticket -> loadTicketDetail(sCard?.id)

                MemberCardType.equity -> loadEquityCoupon(sCard?.cardTypeId)

                else -> loadStoredCoupon(sScheme?.id)
            }
            onCardOrSchemeChanged()
        }
        acty.schemeAdapter?.notifyDataSetChanged()
    }
}
