/*
 * Request for people filtered by the vararg categories, with optional FloorId and RoomCode
 * filters.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * desc 请求参数人员类别Model
 */
class ReqPersonItemModel(ctx: Context, vararg category: Int) : ReqBaseModel(ctx) {
    //人员类别列表
    @SerializedName(value = "CategoryList")
    val categoryList = category

    //区域id
    @SerializedName(value = "FloorId")
    var areaId: String? = null

    //工位编号
    @SerializedName(value = "RoomCode")
    var roomCode: String? = null

    /**
     * Same array reference as categoryList, so both keys carry the same values, and an empty
     * vararg sends two empty arrays.
     */
    @SerializedName(value = "Category")
    val category = category
}
