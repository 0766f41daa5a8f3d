package com.torvivo.www

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.model.AnalyseRechargeSaleModel

/**
 * Bus 1013 payload: the sales split (业绩分配) of the recharge bill at this list position changed.
 */
class ActionUpdateAchievement {
    @SerializedName("Position")
    var position: Int? = null

    @SerializedName("SalesList")
    var salesList: List<AnalyseRechargeSaleModel>? = null
}
