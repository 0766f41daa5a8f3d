/*
 * Builds a receipt-printing request on top of ReqBaseModel. All fields start null and only the
 * ones the caller assigns carry values. The request combines several IDs, a price difference, a
 * template code and a print type. It can also embed a prepared receipt under DyPrepare.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/*
*
* 收款打印传递信息
* */
class ReqGroupByReceipt(ctx:Context):ReqBaseModel(ctx){
    /**
     * ConfigId : 配置Id
     * ConsumeId : 消费单Id
     * DiffItemId : 差额ID
     * DiffPrice : 差额价格
     * ItemId : 鞋子Id
     * ReceiptCode : 打印模板
     * ReceiptType : 打印类型
     * ClockType : 0-保存，1-打印，2--重打
     */

    @SerializedName("ConfigId")
    var configId: String? = null
    @SerializedName("ConsumeId")
    var consumeId: String? = null
    @SerializedName("DiffItemId")
    var diffItemId: String? = null
    @SerializedName("DiffPrice")
    var diffPrice: Double? = null
    /**
     * Reuses a Ret response model as a request field, so its serialized shape follows that class's
     * own annotations.
     */
    @SerializedName("DyPrepare")
    var dyPrepare: RetDyReceiptModel? = null//抖音拼单
    @SerializedName("ItemId")
    var itemId: String? = null
    @SerializedName("ReceiptCode")
    var receiptCode: String? = null
    @SerializedName("ReceiptType")
    var receiptType: Int? = null
    @SerializedName("ClockType")
    var clockType: Int? = null
    @SerializedName("PlatformId")
    var platformId:String?=null
}
