package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Deducts points (积分冲减) from a member card, with a remark. Each field is written through its
 * setter.
 */
class ReqCardIntegralOffset(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("Id")
    private var id: String? = null

    @SerializedName("Integral")
    private var integral: Double? = null

    @SerializedName("Remark")
    private var remark: String? = null

    fun setId(id: String?) {
        this.id = id
    }

    fun setIntegral(integral: Double?) {
        this.integral = integral
    }

    fun setRemark(remark: String?) {
        this.remark = remark
    }
}
