/*
 * Reacts to counter changes. The price becomes the scheme amount times the count, so amount 30 and
 * count 3 give 90. The coupon keeps the whole-number count, and then the activity recalculates.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.MemberCouponModel
import com.torvivo.www.utils.getOe

internal class TicketCountChangeHandler(
    private val activity: MemberCardOpenActivity,
    private val coupon: MemberCouponModel
) : (Double) -> Unit {

    override fun invoke(d: Double) {
        activity.sAmount = getOe(activity.sScheme?.amount) * d
        coupon.num = d.toInt()
        activity.onCardOrSchemeChanged()
    }

}
