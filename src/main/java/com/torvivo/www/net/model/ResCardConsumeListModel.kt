package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel
import com.torvivo.www.ui.model.Ticket

/**
 * The consumes of some rooms or hand cards priced for one member card, with the card's count
 * tickets and their summed counts.
 */
class ResCardConsumeListModel : ResBaseModel() {

    @SerializedName("RetData")
    var retData: RetData? = null

    class RetData {
        @SerializedName("ConsumeList")
        var consumeList: List<ResConsumeListModel.RetData.Consume>? = null
        /** One entry per ticket of the card, with sumNum, sumUsedNum and sumNotUsedNum. */
        @SerializedName("SumTicketList")
        var sumTicketList: List<Ticket>? = null
    }
}
