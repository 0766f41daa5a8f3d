/*
 * Reacts to a coupon counter change by setting sAmount to the scheme amount times the count and
 * storing the count, truncated to an Int, on the coupon before the activity refreshes.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.MemberCouponModel
import com.torvivo.www.utils.oe

class CouponCountHandler(
    private val activity: MemberCardRechargeActivity,
    private val coupon: MemberCouponModel,
) : (Double) -> Unit {
    
    override fun invoke(count: Double) {
        activity.sAmount = activity.sScheme?.amount.oe * count
        coupon.num = count.toInt()
        activity.onCardOrSchemeChanged()
    }
}
