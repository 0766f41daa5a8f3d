package com.torvivo.www.net.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import com.torvivo.www.utils.GSON

/**
 * A configured package (set meal): name, price and the items it is made of. In the package picker
 * each offer also carries its index among equal offers (sIndex) and, once chosen, the consume lines
 * it claims (matchItems); itemType 1 rows are group headers showing the room or hand card code.
 */
class PackageModel : MultiItemEntity {
    /** 0 a package, 1 a group header; set locally */
    override var itemType: Int = 0

    @SerializedName("Id")
    var id: String? = null

    @SerializedName("Name")
    var name: String? = null

    @SerializedName("Price")
    var price: Double? = null

    /** the package's items; required 1 must be matched, count is how many of each */
    @SerializedName("Items")
    var items: List<ItemModel>? = null

    /** local: the consume lines this chosen package claims */
    var matchItems: MutableList<ResConsumeListModel.RetData.Consume>? = null

    /** local: which of the equal offers of this package in a group */
    var sIndex: Int? = null

    /** local: the room or hand card code a header row shows */
    var showCode: String? = null

    /**
     * A separate instance with the same values, claimed lines included.
     */
    fun copy(): PackageModel {
        return GSON.fromJson(GSON.toJson(this), PackageModel::class.java)
    }
}
