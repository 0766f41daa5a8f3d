/*
 * Gson request body that repeats the lookup fields of ReqGetPersonByAuthModel and adds the chosen
 * person as authRolePerson.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Asks the chosen person to authorise a discount, offer or favourable amount.
 */
class ReqGrantAuthModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("AuthCode")
    var authCode: String? = null

    @SerializedName("DiscId")
    var discId: String? = null

    @SerializedName("SettleFavourableMoney")
    var settleFavourableMoney: Double? = null

    @SerializedName("SingleDisCount")
    var singleDisCount: Double? = null

    @SerializedName("WholeDisCount")
    var wholeDisCount: Double? = null

    /**
     * Serialized as a nested JSON object under AuthRolePerson, with its fields taken from the
     * AuthRolePerson type.
     */
    @SerializedName("AuthRolePerson")
    var authRolePerson: AuthRolePerson? = null
}
