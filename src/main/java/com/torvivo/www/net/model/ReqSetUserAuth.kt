/*
 * Request that sets the access flags, area list, discount amounts and discount id list for the
 * user given by Id.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * 分配用户权限参数
 */
class ReqSetUserAuth(ctx: Context) : ReqBaseModel(ctx) {
    //用户ID
    @SerializedName(value = "Id")
    var id: String? = null

    /**
     * Every field here is nullable and starts null, so only fields a caller sets carry a value.
     */
    @SerializedName(value = "Is_Allow_APP_Tech")
    var isAllowTech: Boolean? = null

    @SerializedName(value = "Is_Allow_APP_Busi")
    var isAllowAppBusi: Boolean? = null

    @SerializedName(value = "Is_Allow_PC")
    var isAllowPC: Boolean? = null

    //可操作区域
    @SerializedName(value = "AreaIdList")
    var areaIdList: List<String>? = null

    @SerializedName(value = "SingleDisCount")
    var singleDisCount: Double? = null

    @SerializedName(value = "WholeDisCount")
    var wholeDisCount: Double? = null

    @SerializedName(value = "FavourableMoney")
    var favourableMoney: Double? = null

    @SerializedName(value = "DiscIdList")
    var discIdList: List<String>? = null
}
