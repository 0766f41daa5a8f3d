/*
 * Holds one item line that Gson fills from JSON, that a multi-type list adapter shows by itemType,
 * and that Android passes between components as a Parcelable. writeToParcel and the Parcel
 * constructor must list the fields in the same order with matching calls. copy clones the item
 * through JSON.
 */
package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import com.torvivo.www.utils.GSON

class ItemModel() : MultiItemEntity, Parcelable {

    @SerializedName("ItemId")
    var itemId: String? = null

    @SerializedName("ItemName")
    var itemName: String? = null

    @SerializedName("ItemCode")
    var itemCode: String? = null

    @SerializedName("ConsumeId")
    var consumeId: String? = null

    @SerializedName("Count")
    var count: Int? = null

    @SerializedName("ItemNum")
    var itemNum: Int? = null

    @SerializedName("ItemPrice")
    var itemPrice: String? = null

    @SerializedName("Category")
    var category: Int? = null

    @SerializedName("ClockType")
    var clockType: Int? = null

    @SerializedName("TechId")
    var techId: String? = null

    var techCode: String? = null
    var techName: String? = null

    @SerializedName("IsForceChange")
    var isForce: Boolean = false

    @SerializedName("Sex")
    var sex: Int? = null

    @SerializedName("Required")
    var required: Int = 1

    /**
     * Reads fields back in writeToParcel's order. readValue returns null where writeValue stored a
     * null, and as? turns any non-Int into null instead of throwing.
     */
    constructor(parcel: Parcel) : this() {
        itemId = parcel.readString()
        itemName = parcel.readString()
        itemCode = parcel.readString()
        consumeId = parcel.readString()
        count = parcel.readValue(Int::class.java.classLoader) as? Int
        itemNum = parcel.readValue(Int::class.java.classLoader) as? Int
        itemPrice = parcel.readString()
        category = parcel.readValue(Int::class.java.classLoader) as? Int
        clockType = parcel.readValue(Int::class.java.classLoader) as? Int
        techId = parcel.readString()
        techCode = parcel.readString()
        techName = parcel.readString()
        isForce = parcel.readByte() != 0.toByte()
        sex = parcel.readValue(Int::class.java.classLoader) as? Int
        required = parcel.readInt()
    }

    /**
     * The JSON round trip gives a result that shares no objects with the source. Unannotated
     * fields such as techCode travel under their own field names, so they are copied too.
     */
    fun copy(): ItemModel {
        //deep
        return GSON.fromJson(GSON.toJson(this), ItemModel::class.java)
    }

    /**
     * Only category 3 gives view type 1; null and every other category give 0.
     */
    override val itemType: Int get() {
        if (category == null || category != 3) {
            return 0
        }
        return 1
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(itemId)
        parcel.writeString(itemName)
        parcel.writeString(itemCode)
        parcel.writeString(consumeId)
        parcel.writeValue(count)
        parcel.writeValue(itemNum)
        parcel.writeString(itemPrice)
        parcel.writeValue(category)
        parcel.writeValue(clockType)
        parcel.writeString(techId)
        parcel.writeString(techCode)
        parcel.writeString(techName)
        // Stored as byte 1 or 0 and read back by the != 0 test.
        parcel.writeByte(if (isForce) 1 else 0)
        parcel.writeValue(sex)
        parcel.writeInt(required)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so that the class exposes the static CREATOR field Android uses to rebuild
     * instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<ItemModel> {
        override fun createFromParcel(parcel: Parcel): ItemModel {
            return ItemModel(parcel)
        }

        override fun newArray(size: Int): Array<ItemModel?> {
            return arrayOfNulls(size)
        }
    }


}
