/*
 * Describes one row of split-account statistics parsed by Gson, and items nests the same type to
 * give a two-level list. As a MultiItemEntity, each row tells the list adapter which layout to use
 * through itemType, while showDivider is a display flag with no SerializedName key.
 */
package com.torvivo.www.net.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

/**
 * 分账记录统计
 */
class SplitAccRecordModel : MultiItemEntity {

    /**
     * 分账员工名称
     */
    @SerializedName("Name")
    var name: String? = null

    /**
     * 累计分账金额
     */
    @SerializedName("Amount")
    var tumulativeSharedAmount: Double? = null

    /**
     * 累计订单总额
     */
    @SerializedName("Total")
    var total: Double? = null

    /**
     * 累计分账应收金额
     */
    @SerializedName("ShuoldAmount")
    var shuoldAmount: Double = 0.0

    /**
     * 累计分账手续费
     */
    @SerializedName("PersonFee")
    var personFee: Double = 0.0

    /**
     * 二级列表
     */
    @SerializedName("Items")
    var items: List<SplitAccRecordModel>? = null

    /**
     * 平均承担比例类型 [BeareType]
     * 1 : 员工平均承担手续费用
     * 2 : 商家平均承担手续费用
     */
    @SerializedName("BeareType")
    var bearType: Int = 0

    /**
     * 日期
     */
    @SerializedName("Day")
    var day: String? = null

    /**
     * 明细备注信息(时分)
     */
    @SerializedName("HourMinite")
    var hourMinite: String? = null

    /**
     * Defaults to 0 unless set; the multi-item adapter picks the row layout from this value, so it
     * has to match a type that adapter handles.
     */
    override var itemType: Int = 0

    /**
     * 是否需要显示中间抹除
     */
    var showDivider = false

}
