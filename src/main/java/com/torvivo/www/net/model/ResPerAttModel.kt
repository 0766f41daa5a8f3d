package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/**
 * The current person's attendance card info; the profile screens only check it arrived.
 */
class ResPerAttModel : ResBaseModel() {

    @SerializedName("RetData")
    var retData: RetData? = null

    /** The attendance card info the punch screen shows. */
    class RetData {
        @SerializedName("AttId")
        var attId: String? = null
        @SerializedName("ClassId")
        var classId: String? = null
        /** The shift's start and end times. */
        @SerializedName("Stime")
        var stime: String? = null
        @SerializedName("Etime")
        var etime: String? = null
        @SerializedName("AttDate")
        var attDate: String? = null
        @SerializedName("AttWeek")
        var attWeek: String? = null
        /** When the person clocked in and out, empty while not yet punched. */
        @SerializedName("OStimeStr")
        var oStimeStr: String? = null
        @SerializedName("OEtimeStr")
        var oEtimeStr: String? = null
        /** What the punch button does now; 0 means punching is not allowed. */
        @SerializedName("DoAttCardMode")
        var doAttCardMode: Int? = null
        @SerializedName("DoAttCardModeName")
        var doAttCardModeName: String? = null
        @SerializedName("Msg")
        var msg: String? = null
        /** The clock-in and clock-out state labels. */
        @SerializedName("ClockinOnWork")
        var clockinOnWork: String? = null
        @SerializedName("ClockinOffWork")
        var clockinOffWork: String? = null
    }
}
