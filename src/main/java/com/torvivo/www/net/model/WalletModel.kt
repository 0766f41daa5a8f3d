package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * The shop's Fuiou wallet: total balance and the part that can be withdrawn.
 */
class WalletModel {
    @SerializedName("TotalAmount")
    var totalAmount: Double? = null

    @SerializedName("CanWithdrawalAmount")
    var canWithdrawalAmount: Double? = null
}
