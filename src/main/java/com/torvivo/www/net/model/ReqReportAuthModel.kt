package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Report permissions of the shop, of its people, or the report codes given to the listed people.
 */
class ReqReportAuthModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("PersonIdList")
    var personIdList: List<String>? = null

    @SerializedName("AuthCodeList")
    var authCodeList: List<String>? = null
}
