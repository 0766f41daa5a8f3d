package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * The scene written into an invitation QR code or mini-program link: which shop, which employee
 * invites, and the campaign.
 */
class GeneraQRCodeModel {
    @SerializedName("OrgId")
    var orgId: String? = null

    @SerializedName("EmployeeId")
    var employeeId: String? = null

    @SerializedName("EmployeeCode")
    var employeeCode: String? = null

    @SerializedName("OptId")
    var optId: String? = null

    @SerializedName("ActivityId")
    var activityId: String? = null
}
