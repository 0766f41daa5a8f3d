package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * A member's coupons, split into usable ones (normals) and voided ones (abolishs); the coupon
 * screen moves entries between the two when a coupon is voided or restored.
 */
class RetMemberCouponModel {
    @SerializedName("Normals")
    var normals: MutableList<MemberCouponModel>? = null
    @SerializedName("Abolishs")
    var abolishs: MutableList<MemberCouponModel>? = null
}
