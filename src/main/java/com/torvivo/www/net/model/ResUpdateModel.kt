package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/**
 * The newest app version for a platform: an update is offered when versionCode is above the
 * installed one, and forced when enForce is true.
 */
class ResUpdateModel : ResBaseModel() {

    @SerializedName("RetData")
    var retData: RetData? = null

    class RetData {
        @SerializedName("VersionCode")
        var versionCode: Double? = null
        @SerializedName("EnForce")
        var enForce: Boolean? = null
        /** What's new. */
        @SerializedName("Content")
        var content: String? = null
        @SerializedName("DownloadUrl")
        var downloadUrl: String? = null
    }
}
