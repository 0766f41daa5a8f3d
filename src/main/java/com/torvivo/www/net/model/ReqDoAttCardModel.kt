/*
 * Gson request body for one punch: the attendance and class ids, the time window, the person by
 * name and code, and a numeric doType.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Clocks in or out (打卡) for the shift the attendance response names.
 */
class ReqDoAttCardModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("AttId")
    var attId: String? = null

    /**
     * Both times are kept as strings and sent as given; nothing here parses them or checks their
     * format.
     */
    @SerializedName("STime")
    var stime: String? = null

    @SerializedName("ETime")
    var etime: String? = null

    @SerializedName("ClassId")
    var classId: String? = null

    @SerializedName("PersonName")
    var personName: String? = null

    @SerializedName("PersonCode")
    var personCode: String? = null

    @SerializedName("DoType")
    var doType: Int? = null
}
