package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel
import com.torvivo.www.ui.model.WaitTech

/**
 * The order in which waiting services are given to technicians.
 */
class ReqTechOrderModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("ConsumePriorityList")
    var consumePriorityList: List<WaitTech>? = null
}
