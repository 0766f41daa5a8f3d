package com.torvivo.www.net.model.bean

import com.google.gson.annotations.SerializedName
import com.torvivo.www.utils.ItemCheckable

/**
 * A job post (岗位) of the shop, with its department, post type and display order.
 */
class PostModel : ItemCheckable {
    @SerializedName("Id")
    var id: String? = null

    @SerializedName("Name")
    var name: String? = null

    @SerializedName("DeptId")
    var deptId: String? = null

    @SerializedName("PostType")
    var postType: Int? = null

    @SerializedName("Sort")
    var sort: Int? = null

    override var checked: Boolean = false
}
