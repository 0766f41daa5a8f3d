/*
 * Carries a member card number and type, optional room and hand card code lists, and cancel and
 * settle flags, which Gson serializes under their SerializedName keys.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Consume list of rooms or hand cards as seen for one member card.
 */
class ReqCardConsumeListModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("CardNo")
    var cardNo: String? = null

    @SerializedName("CardTypeId")
    var cardTypeId: String? = null

    @SerializedName("HandCardCodeList")
    var handCardCodeList: List<String>? = null

    @SerializedName("RoomCodeList")
    var roomCodeList: List<String>? = null

    /**
     * A nullable Boolean, so leaving it unset stays distinct from sending false.
     */
    @SerializedName("IsCancel")
    var cancel: Boolean? = null

    @SerializedName("IsSettle")
    var settle: Boolean? = null
}
