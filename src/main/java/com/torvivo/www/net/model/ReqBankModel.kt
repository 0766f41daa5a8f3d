package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Adds a bank card for withdrawals, or picks the default one by its id.
 */
class ReqBankModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("BankName")
    var bankName: String? = null

    @SerializedName("BankCardNumber")
    var bankCardNumber: String? = null

    @SerializedName("BankId")
    var bankId: String? = null
}
