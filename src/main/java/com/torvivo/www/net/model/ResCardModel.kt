package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel
import com.torvivo.www.ui.model.CardModel

/**
 * The member cards found by a card search (card number, phone …); code -500 means no card
 * matched.
 */
class ResCardModel : ResBaseModel() {

    @SerializedName("RetData")
    var retData: List<CardModel>? = null
}
