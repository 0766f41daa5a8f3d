/*
 * Plain Gson target whose PascalCase JSON keys map onto properties through SerializedName. It is
 * not Parcelable, so it cannot go into a Bundle as it is.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

class RetIncInfoModel {

    @SerializedName("OrgId")
    var orgId: String? = null
    @SerializedName("CompanyId")
    var companyId: String? = null
    @SerializedName("MchntCd")
    var mchntCd: String? = null
    @SerializedName("OrgName")
    var orgName: String? = null
    @SerializedName("ConcactPhone")
    var concactPhone: String? = null
    @SerializedName("MchntStatus")
    var mchntStatus: Int? = null
    @SerializedName("OrgStatus")
    var orgstatus: Int? = null
    /**
     * These non-null defaults stay in place when a key is absent, because the class has a no-arg
     * constructor that runs these initializers.
     */
    @SerializedName("IsFy")
    var isFy: Boolean = false
    @SerializedName("FyScanFee")
    var fyScanFee: Double = 0.0
    @SerializedName("IsFyShare")
    var isFyShare: Int = 0
    @SerializedName("FyShareFee")
    var fyShareFee: Double = 0.0
    @SerializedName("IsRead")
    var isRead: Boolean = false
    @SerializedName("ApiSecret")
    var apiSecret: String? = null
    /**
     * With no annotation, Gson matches the key url literally.
     */
    var url: String? = null
}
