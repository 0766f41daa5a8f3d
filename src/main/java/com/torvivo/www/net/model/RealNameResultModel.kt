package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * The real-name state of the logged-in person: whether the Fuiou wallet applies, the audit status
 * and whether the result has been seen.
 */
class RealNameResultModel {
    /** the Fuiou wallet applies to this person */
    @SerializedName("IsFy")
    var isFy: Boolean? = null

    /** 2 审核中, 3 已通过, 4 未通过 */
    @SerializedName("AuditStatus")
    var auditStatus: Int? = null

    /** the approved result has been seen */
    @SerializedName("IsRead")
    var isRead: Boolean? = null

    /** isFy, with null read as false */
    @JvmName("isFyEnabled")
    fun isFy(): Boolean = isFy == true

    /** isRead, with null read as false */
    @JvmName("isReadDone")
    fun isRead(): Boolean = isRead == true
}
