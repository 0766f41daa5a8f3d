/*
 * Holds the filters of a member analysis request, serialized by the Gson names on each field.
 * Every field starts null, so the caller sets only the ones a report needs.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Member analysis query: recharge, consume and frequency rankings and the member info lists, with
 * paging and sort.
 */
class ReqAnalyseMemberModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("STime")
    var sTime: String? = null

    @SerializedName("ETime")
    var eTime: String? = null

    /**
     * Some of these filters are text rather than numbers: number and silentDays are sent as
     * strings.
     */
    @SerializedName("Number")
    var number: String? = null

    @SerializedName("CardTypeId")
    var cardTypeId: String? = null

    @SerializedName("PageIndex")
    var pageIndex: Int? = null

    @SerializedName("PageSize")
    var pageSize: Int? = null

    @SerializedName("Sort")
    var sort: Int? = null

    @SerializedName("SilentDays")
    var silentDays: String? = null

    @SerializedName("CardNoOrName")
    var cardNoOrName: String? = null

    @SerializedName("Key")
    var key: Int? = null

    @SerializedName("Value")
    var value: String? = null
}
