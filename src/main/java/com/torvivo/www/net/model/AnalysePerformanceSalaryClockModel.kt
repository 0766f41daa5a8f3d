/*
 * Holds one clock-commission row as Gson fills it from the JSON keys named in @SerializedName, and
 * copies it across a Parcel field by field. Every field is nullable and starts null, so a key
 * missing from the JSON stays null. The parcel constructor and writeToParcel must visit the nine
 * fields in the same order and with the same kind of read and write, or every later field reads
 * shifted data.
 */
package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One item of an employee's clock commission: the clocks done on it by kind, the turnover and the
 * commission. Parcelable because it travels inside AnalysePerformanceSalaryModel.
 */
class AnalysePerformanceSalaryClockModel() : Parcelable {
    /** 1 主项, 2 附项, 3 商品 */
    @SerializedName("ItemCategory")
    var itemCategory: Int? = null

    @SerializedName("ItemName")
    var itemName: String? = null

    @SerializedName("Turnover")
    var turnover: Double? = null

    @SerializedName("Comm")
    var comm: Double? = null

    @SerializedName("Wheel")
    var wheel: Double? = null

    @SerializedName("Point")
    var point: Double? = null

    @SerializedName("Add")
    var add: Double? = null

    @SerializedName("Call")
    var call: Double? = null

    @SerializedName("Buy")
    var buy: Double? = null

    /**
     * Reads in the order writeToParcel writes.
     */
    constructor(parcel: Parcel) : this() {
        // readValue returns null for a value that was written as null, and as? turns a value of
        // another boxed type into null instead of throwing, so a null itemCategory comes back as
        // null, not 0.
        itemCategory = parcel.readValue(Int::class.java.classLoader) as? Int
        itemName = parcel.readString()
        turnover = parcel.readValue(Double::class.java.classLoader) as? Double
        comm = parcel.readValue(Double::class.java.classLoader) as? Double
        wheel = parcel.readValue(Double::class.java.classLoader) as? Double
        point = parcel.readValue(Double::class.java.classLoader) as? Double
        add = parcel.readValue(Double::class.java.classLoader) as? Double
        call = parcel.readValue(Double::class.java.classLoader) as? Double
        buy = parcel.readValue(Double::class.java.classLoader) as? Double
    }

    /**
     * Each Double goes through writeValue, which writes a type tag ahead of the value. For
     * example, turnover = 120.5 followed by comm = null writes a double tag with 120.5 and then a
     * null tag, which the constructor reads back as 120.5 and null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(itemCategory)
        parcel.writeString(itemName)
        parcel.writeValue(turnover)
        parcel.writeValue(comm)
        parcel.writeValue(wheel)
        parcel.writeValue(point)
        parcel.writeValue(add)
        parcel.writeValue(call)
        parcel.writeValue(buy)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AnalysePerformanceSalaryClockModel> {
        override fun createFromParcel(parcel: Parcel): AnalysePerformanceSalaryClockModel {
            return AnalysePerformanceSalaryClockModel(parcel)
        }

        override fun newArray(size: Int): Array<AnalysePerformanceSalaryClockModel?> {
            return arrayOfNulls(size)
        }
    }
}
