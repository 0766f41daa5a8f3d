/*
 * Edits one member, found by Id. Every field is nullable and starts null, so the caller fills each
 * value before use.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Edits a member's name, sex, phone, birthday, SMS binding and remark.
 */
class ReqUpdateMemberInfo(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("Id")
    var id: String? = null

    @SerializedName("Name")
    var name: String? = null

    @SerializedName("Sex")
    var sex: Int? = null

    @SerializedName("Phone")
    var phone: String? = null

    /**
     * Birthday is a plain string; its format is whatever the caller writes.
     */
    @SerializedName("Birthday")
    var birthday: String? = null

    @SerializedName("IsBindSMS")
    var bindSMS: Boolean? = null

    @SerializedName("Remark")
    var remark: String? = null
}
