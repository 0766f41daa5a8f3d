package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * A bank card the shop can withdraw to.
 */
class BankModel {
    @SerializedName("Id")
    var id: String? = null

    @SerializedName("BankName")
    var bankName: String? = null

    @SerializedName("BankCardNumber")
    var bankCardNumber: String? = null

    /** 默认银行卡 */
    @SerializedName("IsDefault")
    var isDefault: Boolean? = null

    /** local selection state of the picker */
    var isChecked: Boolean = false
}
