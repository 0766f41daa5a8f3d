/*
 * Builds the request body for placing an order. Each constructor argument is copied into a
 * Gson-annotated property, so serialization uses the keys given here. The list arguments default
 * to empty lists, so they serialize as arrays rather than null unless the caller passes null. Both
 * sources and source default to 2 and go out under two separate keys. The order code comes from
 * getUser(ctx) in init.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/*
*
* 下单
* */
class ReqDoOrderModel(
    ctx: Context,
    computerName: String? = null,
    consumeExtraItemList: List<ConsumeExtraItem>? = emptyList(),
    consumeItemList: List<ConsumeItem>? = emptyList(),
    dispatchList: List<Dispatch>? = emptyList(),
    handCardCode: String? = null,
    roomCode: String? = null,
    salesCode: String? = null,
    salesName: String? = null,
    sources: Int? = 2,
    source: Int? = 2,
    areaId: String? = null,
    orderMealList: List<ConsumeItem>? = emptyList()
): ReqBaseModel(ctx){

    @SerializedName("ComputerName")
    var computerName: String? = computerName
    @SerializedName("ConsumeExtraItemList")
    var consumeExtraItemList: List<ConsumeExtraItem>? = consumeExtraItemList
    @SerializedName("ConsumeItemList")
    var consumeItemList: List<ConsumeItem>? = consumeItemList
    @SerializedName("DispatchList")
    var dispatchList: List<Dispatch>? = dispatchList
    @SerializedName("HandCardCode")
    var handCardCode: String? = handCardCode
    @SerializedName("RoomCode")
    var roomCode: String? = roomCode
    @SerializedName("SalesCode")
    var salesCode: String? = salesCode
    @SerializedName("SalesName")
    var salesName: String? = salesName
    @SerializedName("Sources")
    var sources: Int? = sources
    @SerializedName("source")
    var source: Int? = source
    /**
     * The Kotlin name areaId is serialized under the key FloorId.
     */
    @SerializedName("FloorId")
    var areaId: String? = areaId//区域ID
    @SerializedName("OrderMealList")
    var orderMealList: List<ConsumeItem>? = orderMealList//客户带点餐

    @SerializedName("OrderCode")
    var orderCode:String?=null

    /**
     * This block runs after the null initializer above it, so the user's code from getUser is the
     * value serialized as OrderCode.
     */
    init {
        orderCode = getUser(ctx).code
    }

}
