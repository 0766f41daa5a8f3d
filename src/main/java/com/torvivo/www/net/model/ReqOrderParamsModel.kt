/*
 * Holds the order request fields, with Gson keys from @SerializedName, on top of the base request
 * fields in ReqBaseModel.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * desc 请求参数参数Model
 */
class ReqOrderParamsModel(ctx: Context) : ReqBaseModel(ctx) {

    /**
     * Non-null and starts at 1, so IsUpdate always has a value even if no caller sets it.
     */
    @SerializedName(value = "IsUpdate")
    var isUpdate: Int = 1

    //构造参数源
    @SerializedName(value = "ReqParams")
    var reqParams: String? = null

    //操作类型
    @SerializedName(value = "OperateType")
    var optType: Int? = null

    //金额
    @SerializedName(value = "Amount")
    var amount: Double? = null
}
