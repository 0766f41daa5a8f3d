/*
 * Gson request body with the same five authorisation fields as ReqGrantAuthModel but without a
 * chosen person, because it asks who may grant.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Finds who may authorise a discount, offer or favourable amount.
 */
class ReqGetPersonByAuthModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("AuthCode")
    var authCode: String? = null

    @SerializedName("DiscId")
    var discId: String? = null

    @SerializedName("SettleFavourableMoney")
    var settleFavourableMoney: Double? = null

    /**
     * The single and whole discounts are separate nullable Doubles, so either may be sent alone.
     */
    @SerializedName("SingleDisCount")
    var singleDisCount: Double? = null

    @SerializedName("WholeDisCount")
    var wholeDisCount: Double? = null
}
