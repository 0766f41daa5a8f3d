/*
 * Extends the technician detail request with OnWork and IsMaxRule flags, both true by default.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName

class ReqTechXiuJiaCancelModel(ctx: Context) :ReqTechDetailModel(ctx) {
    @SerializedName("OnWork")
    var onWork: Boolean=true
    @SerializedName("IsMaxRule")
    var isMaxRule: Boolean=true
}
