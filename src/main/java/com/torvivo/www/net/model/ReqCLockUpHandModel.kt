package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.ui.model.TechnicianClockInfo

/**
 * Starts the clock on a hand-plate device: the base clock-up fields plus the hand card.
 */
class ReqCLockUpHandModel(ctx: Context, clockInfo: TechnicianClockInfo? = null) : ReqClockUpBaseModel(ctx, clockInfo) {

    @SerializedName("HandCardCode")
    var handCardCode: String? = clockInfo?.handCardCode
}
