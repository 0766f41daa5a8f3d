/*
 * Sends one notice id with the integer state to give it; both start null and are set by the
 * caller.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Changes the state of a service notice.
 */
class ReqUpdateNoticeModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("NoticeId")
    var noticeId: String? = null

    @SerializedName("NoticeState")
    var noticeState: Int? = null
}
