package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Splits consumes whose count is above one into single ones, or one consume by id.
 */
class ReqSplitConsumeModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("ConsumeList")
    var consumeList: List<ResConsumeListModel.RetData.Consume>? = null

    @SerializedName("ConsumeId")
    var consumeId: String? = null
}
