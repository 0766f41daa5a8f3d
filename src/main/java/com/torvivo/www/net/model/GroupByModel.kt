package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * A group-buy offer a consume line can be redeemed with, or (with items) a group of such offers
 * shown as one tab of the group-buy picker.
 */
class GroupByModel {
    /** the offer's config id */
    @SerializedName("Id")
    var id: String? = null

    /** group name, the tab title */
    @SerializedName("Name")
    var name: String? = null

    /** the offers of a group */
    @SerializedName("Items")
    var items: List<GroupByModel>? = null

    @SerializedName("ItemId")
    var itemId: String? = null

    @SerializedName("ItemName")
    var itemName: String? = null

    /** 团购价 */
    @SerializedName("Price")
    var price: Double? = null

    /** 补差价 */
    @SerializedName("DiffPrice")
    var diffPrice: Double? = null

    @SerializedName("PlatformId")
    var platformId: String? = null

    @SerializedName("PlatformName")
    var platformName: String? = null

    /** 1 is the platform whose codes can already have been verified elsewhere */
    @SerializedName("PlatformType")
    var platformType: Int? = null

    /** the platform's colour, as "#RRGGBB" */
    @SerializedName("Icon")
    var icon: String? = null

    /** the voucher code must be verified with the platform before it is recorded */
    @SerializedName("IsVerify")
    var isVerify: Boolean? = null

    /**
     * True when the code goes through platform verification (groupBuyReceipt); false when it is
     * only recorded (groupBuyConfirm).
     */
    @JvmName("needsVerify")
    fun isVerify(): Boolean = isVerify == true
}
