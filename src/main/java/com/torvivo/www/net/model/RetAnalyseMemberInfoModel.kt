package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * One page of the member stored-value records (储值记录); a page shorter than the page size is the last.
 */
class RetAnalyseMemberInfoModel {
    @SerializedName("Data")
    var data: List<AnalyseMemberInfoModel>? = null
}
