package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/**
 * 员工绩效 销卡佣金: the card selling commission ranking of a time range.
 */
class ResAnalysePerformanceSellingCardModel : ResBaseModel() {

    @SerializedName("RetData")
    var retData: RetAnalysePerformanceSellingCardModel? = null
}
