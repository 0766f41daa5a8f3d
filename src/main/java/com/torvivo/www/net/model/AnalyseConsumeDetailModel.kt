/*
 * Describes one row of a consumption-detail report as parsed by Gson, and also serves as an item
 * for a multi-type list adapter. Every field is nullable, so keys missing from the JSON stay null.
 * Numeric amounts and counts are Doubles, so fractional values parse. itemType derives the row's
 * view type from itemCategory.
 */
package com.torvivo.www.net.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

/**
 * MultiItemEntity comes from the BaseRecyclerViewAdapterHelper library, whose multi-type adapters
 * read itemType to choose a layout per row.
 */
class AnalyseConsumeDetailModel : MultiItemEntity {
    /**
     * CTime : string
     * ClockType : 0
     * Count : 0
     * CouponTypeName : string
     * DeductionAmount(抵扣金额) : 0
     * Discount : 0
     * ETime : string
     * FavourShare : 0
     * FullcutMoney : 0
     * HandCardCode : string
     * Id : string
     * IsAddWork : true
     * IsDonate : true
     * ItemCategory : 0
     * ItemCode : string
     * ItemName : string
     * MealGroupId : string
     * MealName : string
     * OrderAreaId : string
     * OrderAreaName : string
     * PersonCode : string
     * PersonId : string
     * PersonName : string
     * Price : 0
     * ReceiptCode : string
     * RoomCode : string
     * STime : string
     * SalesCode : string
     * SalesId : string
     * SalesName : string
     * ShoppromoAmount : 0
     * SkuId : string
     * SkuName : string
     * TicketName : string
     */
    @SerializedName("CTime")
    var cTime: String? = null

    @SerializedName("ClockType")
    var clockType: Int? = null

    @SerializedName("Count")
    var count: Double? = null

    @SerializedName("CouponTypeName")
    var couponTypeName: String? = null

    @SerializedName("DeductionAmount")
    var deductionAmount: Double? = null

    @SerializedName("Discount")
    var discount: Double? = null

    @SerializedName("ETime")
    var eTime: String? = null

    @SerializedName("FavourShare")
    var favourShare: Double? = null

    @SerializedName("FullcutMoney")
    var fullcutMoney: Double? = null

    @SerializedName("HandCardCode")
    var handCardCode: String? = null

    @SerializedName("Id")
    var id: String? = null

    @SerializedName("IsAddWork")
    var isAddWork: Boolean? = null

    @SerializedName("IsDonate")
    var isDonate: Boolean? = null

    /**
     * Its value decides itemType. Categories 1, 2 and 4 are distinguished, and every other value
     * shares the default view type.
     */
    @SerializedName("ItemCategory")
    var itemCategory: Int? = null

    @SerializedName("ItemCode")
    var itemCode: String? = null

    @SerializedName("ItemName")
    var itemName: String? = null

    @SerializedName("MealGroupId")
    var mealGroupId: String? = null

    @SerializedName("MealName")
    var mealName: String? = null

    @SerializedName("OrderAreaId")
    var orderAreaId: String? = null

    @SerializedName("OrderAreaName")
    var orderAreaName: String? = null

    @SerializedName("PersonCode")
    var personCode: String? = null

    @SerializedName("PersonId")
    var personId: String? = null

    @SerializedName("PersonName")
    var personName: String? = null

    @SerializedName("Price")
    var price: Double? = null

    @SerializedName("ReceiptCode")
    var receiptCode: String? = null

    @SerializedName("RoomCode")
    var roomCode: String? = null

    @SerializedName("STime")
    var sTime: String? = null

    @SerializedName("SalesCode")
    var salesCode: String? = null

    @SerializedName("SalesId")
    var salesId: String? = null

    @SerializedName("SalesName")
    var salesName: String? = null

    @SerializedName("ShoppromoAmount")
    var shoppromoAmount: Double? = null

    @SerializedName("SkuId")
    var skuId: String? = null

    @SerializedName("SkuName")
    var skuName: String? = null

    @SerializedName("TicketName")
    var ticketName: String? = null

    /**
     * Categories 1 and 2 share view type 1 and category 4 maps to 3. Any other value, including 3,
     * 0 and null, yields 2. For example, itemCategory 2 returns 1.
     */
    override val itemType: Int get() {
        // The null checks leave the result unchanged, because == between a null Int? and a number
        // is simply false.
        return if (itemCategory != null && itemCategory == 1) {
            1
        } else if (itemCategory != null && itemCategory == 2) {
            1
        } else if (itemCategory != null && itemCategory == 4) {
            3
        } else {
            2
        }
    }
}
