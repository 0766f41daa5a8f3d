package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * One page of the settled bills (消费流水); a page shorter than the page size is the last.
 */
class RetAnalyseConsumeModel {
    @SerializedName("Data")
    var data: List<AnalyseConsumeModel>? = null
    /** 1 when the page was read. */
    @SerializedName("RetFlag")
    var retFlag: Int? = null

    /** The same rows as data. */
    val retData: List<AnalyseConsumeModel>?
        get() = data
}
