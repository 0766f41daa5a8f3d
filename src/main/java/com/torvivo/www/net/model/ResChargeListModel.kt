package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel
import com.torvivo.www.ui.model.ChargeModel

/**
 * The fixed recharge plans of a card type, each with its amount, gift and tickets.
 */
class ResChargeListModel : ResBaseModel() {

    @SerializedName("RetData")
    var retData: List<ChargeModel>? = null
}
