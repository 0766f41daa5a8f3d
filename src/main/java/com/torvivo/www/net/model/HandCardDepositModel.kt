package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * @des 手牌押金
 */
data class HandCardDepositModel(
    @SerializedName("CurrentDeposit")
    var currentDeposit: HandCardDepositDetailModel? = null,
    @SerializedName("HistoryDeposit")
    var historyDeposit: HandCardDepositDetailModel? = null
)
