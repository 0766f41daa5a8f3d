/*
 * Holds a shop's split-account settings, which Gson maps to and from JSON through the
 * SerializedName keys, and passes an optional Context up to ReqBaseModel. Nullable amounts stay
 * null when the server omits them, while the Int flags fall back to their declared defaults.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel
import com.torvivo.www.utils.GSON

/**
 * 分账设置信息
 */
class SplitAccInfoModel(ctx: Context? = null) : ReqBaseModel(ctx) {

    /**
     * 和商家手动分账的适用人员
     */
    @SerializedName("Persons")
    var persons: List<SplitAccPersonModel>? = null


    /**
     * 分账比例(此处用整数表示，如5表示5%)
     */
    @SerializedName("FyShareTax")
    var fyShareTax: Double? = null

    /**
     * 微信分账服务费由个人承担
     */
    @SerializedName("IsPersonBearFyFee")
    var isPersonBearFyFee: Int = 0

    /**
     * 费用计算基数[HandoverCal_Include_Not_FyShare]
     * 1:所有实收
     * 2:微信分账后不收员工费
     */
    @SerializedName("HandoverCal_Include_Not_FyShare")
    var handoverCalIncludeNotFyShare: Int = 1

    /**
     * 分账金额限额
     */
    @SerializedName("FyShareMax")
    var fyShareMax: Double? = null

    /**
     * 分账自动审核 1,开启
     */
    @SerializedName("IsFyShareAutoAudit")
    var isFyShareAutoAudit: Int = 0

    /**
     * 商家分账每日限额设置(只分账给商家生效)
     */
    @SerializedName("FyHandShareDayLimit")
    var fyHandShareDayLimit: Double? = null

    /**
     * Builds the copy by writing this object to JSON with GSON and parsing it back, so the persons
     * list and its entries are new objects and editing the copy leaves this instance unchanged.
     */
    fun copy(): SplitAccInfoModel {
        return GSON.fromJson(GSON.toJson(this), SplitAccInfoModel::class.java)
    }
}
