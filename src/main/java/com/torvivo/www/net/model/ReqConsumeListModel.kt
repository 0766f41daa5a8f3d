/*
 * Filter for a consumption list. It selects by one room or hand card, or by lists of them, and can
 * narrow further by card, user or discount. Flags cover cancelled, settled and notice records.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

class ReqConsumeListModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("RoomCode")
    var roomCode: String? = null

    @SerializedName("RoomCodeList")
    var roomCodeList: List<String>? = null

    @SerializedName("IsCancel")
    var isCancel: Boolean? = null

    @SerializedName("HandCardCode")
    var handCardCode: String? = null

    @SerializedName("HandCardCodeList")
    var handCardCodeList: List<String>? = null

    /**
     * These are nullable Booleans, so each has three states: true, false, or left out of the JSON.
     */
    @SerializedName("IsSingleHandCard")
    var isSingleHandCard: Boolean? = null

    @SerializedName("IsSingleRoom")
    var isSingleRoom: Boolean? = null

    @SerializedName("IsSettle")
    var isSettle: Boolean? = null

    @SerializedName("DiscId")
    var discId: String? = null

    @SerializedName("UserId")
    var userId: String? = null

    @SerializedName("CardTypeId")
    var cardTypeId: String? = null

    @SerializedName("CardId")
    var cardId: String? = null

    @SerializedName("CardNo")
    var cardNo: String? = null

    @SerializedName("IncludeCancelConsume")
    var includeCancelConsume: Boolean? = null

    /** 是否计费 */
    @SerializedName("IsCalCharging")
    var isCallCharging: Int = 0

    /**
     * Defaults to false, not null, so Gson sends it even when no caller sets it.
     */
    @SerializedName("ExcludeNotice")
    var excludeNotice: Boolean? = false

    /**
     * A non-null Int defaulting to 1, so it is always sent. Its JSON key starts with a lowercase
     * letter, unlike the other keys in this class.
     */
    @SerializedName("isPauseFree")
    var isPauseFree: Int = 1
}
