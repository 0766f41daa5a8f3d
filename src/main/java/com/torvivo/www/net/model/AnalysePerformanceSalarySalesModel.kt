/*
 * Keeps one sales-commission row filled by Gson from the salary analysis JSON and copies it
 * through a Parcel for the enclosing salary model. The parcel constructor and writeToParcel handle
 * the five fields in one fixed order. count and itemCategory are boxed Ints passed with
 * writeValue, so they can be null on both sides.
 */
package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One item of an employee's sales commission: count sold, turnover and commission. Parcelable
 * because it travels inside AnalysePerformanceSalaryModel.
 */
class AnalysePerformanceSalarySalesModel() : Parcelable {
    /** 1 主项, 2 附项, 3 商品 */
    @SerializedName("ItemCategory")
    var itemCategory: Int? = null

    @SerializedName("ItemName")
    var itemName: String? = null

    @SerializedName("Count")
    var count: Int? = null

    @SerializedName("Turnover")
    var turnover: Double? = null

    @SerializedName("Comm")
    var comm: Double? = null

    /**
     * Reads in the order writeToParcel writes.
     */
    constructor(parcel: Parcel) : this() {
        itemCategory = parcel.readValue(Int::class.java.classLoader) as? Int
        itemName = parcel.readString()
        // as? Int gives null instead of an exception if the tagged value read here is not an Int.
        // When the writes match, it is the count or null.
        count = parcel.readValue(Int::class.java.classLoader) as? Int
        turnover = parcel.readValue(Double::class.java.classLoader) as? Double
        comm = parcel.readValue(Double::class.java.classLoader) as? Double
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(itemCategory)
        parcel.writeString(itemName)
        parcel.writeValue(count)
        parcel.writeValue(turnover)
        parcel.writeValue(comm)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AnalysePerformanceSalarySalesModel> {
        override fun createFromParcel(parcel: Parcel): AnalysePerformanceSalarySalesModel {
            return AnalysePerformanceSalarySalesModel(parcel)
        }

        override fun newArray(size: Int): Array<AnalysePerformanceSalarySalesModel?> {
            return arrayOfNulls(size)
        }
    }
}
