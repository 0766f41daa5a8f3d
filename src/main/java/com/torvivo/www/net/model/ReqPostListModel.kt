package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Posts (岗位) of a department, of one post type, or for a combo box (dataType).
 */
class ReqPostListModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("PostType")
    var postType: Int? = null

    @SerializedName("DeptId")
    var deptId: Int? = null

    @SerializedName("DataType")
    var dataType: Int? = null
}
