package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * @des 二维码
 */
data class GeneraQRCodeURIModel(
    @SerializedName("companyId")
    var companyId: String? = null,
    @SerializedName("createdAt")
    var createdAt: String? = null,
    @SerializedName("ex1")
    var ex1: String? = null,
    @SerializedName("ex2")
    var ex2: String? = null,
    @SerializedName("ex3")
    var ex3: String? = null,
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("path")
    var path: String? = null,
    @SerializedName("remark")
    var remark: String? = null,
    @SerializedName("status")
    var status: Int? = null,
    @SerializedName("updatedAt")
    var updatedAt: String? = null
)
