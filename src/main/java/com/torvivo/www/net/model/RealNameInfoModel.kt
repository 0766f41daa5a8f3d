package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * The shop owner's real-name verification: ID card photos and details, the settlement bank card
 * and the audit state. Read from and sent to the server as it is.
 */
class RealNameInfoModel(ctx: Context? = null) : ReqBaseModel(ctx) {
    @SerializedName("Id")
    var id: String? = null

    /** ID card front photo url */
    @SerializedName("IdCardFace")
    var idCardFace: String? = null

    /** ID card back photo url */
    @SerializedName("IdCardBack")
    var idCardBack: String? = null

    /** name on the ID card */
    @SerializedName("CardName")
    var cardName: String? = null

    /** ID card number */
    @SerializedName("CardNumber")
    var cardNumber: String? = null

    /** ID card valid from, "yyyy-MM-dd HH:mm:ss" */
    @SerializedName("CardDataStart")
    var cardDataStart: String? = null

    /** ID card valid until, "yyyy-MM-dd HH:mm:ss" */
    @SerializedName("CardDataEnd")
    var cardDataEnd: String? = null

    /** the ID card never expires */
    @SerializedName("IsForever")
    var isForever: Boolean? = null

    /** bank card photo url */
    @SerializedName("BankCard")
    var bankCard: String? = null

    @SerializedName("BankCardNumber")
    var bankCardNumber: String? = null

    @SerializedName("BankName")
    var bankName: String? = null

    /** 2 审核中, 3 已通过, 4 未通过 */
    @SerializedName("AuditStatus")
    var auditStatus: Int? = null
}
