/*
 * Models one employee's commission summary as Gson builds it from the salary analysis JSON, with
 * three lists of per-item rows and a nested Other block, and lets the whole tree cross a Parcel.
 * Writing goes top-down: first the scalar fields, then each list through its element type's
 * CREATOR, then Other through writeParcelable. The parcel constructor reads the same sequence
 * back. Field order is the only link between the two sides, so adding or moving a field means
 * changing both together, and the element classes as well.
 */
package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One employee's commission summary for a period: performance, discounted performance and
 * commission for clocks, sales, cards and other, plus the per-item details. Parcelable so the
 * salary list can hand a row to the detail screen.
 */
class AnalysePerformanceSalaryModel() : Parcelable {
    @SerializedName("Code")
    var code: String? = null

    @SerializedName("Name")
    var name: String? = null

    /** 岗位名称 */
    @SerializedName("PotName")
    var potName: String? = null

    /**
     * Stored exactly as the server sends it; nothing in this class checks that it equals the sum
     * of the four commission fields below.
     */
    @SerializedName("TotalCommission")
    var totalCommission: Double? = null

    @SerializedName("UpClockAmount")
    var upClockAmount: Double? = null

    @SerializedName("SalesAmount")
    var salesAmount: Double? = null

    @SerializedName("SellingCardAmount")
    var sellingCardAmount: Double? = null

    @SerializedName("OtherAmount")
    var otherAmount: Double? = null

    @SerializedName("UpClofkAfterDisAmount")
    var upClofkAfterDisAmount: Double? = null

    @SerializedName("SalesAfterDisAmount")
    var salesAfterDisAmount: Double? = null

    @SerializedName("OtherAfterDisAmount")
    var otherAfterDisAmount: Double? = null

    @SerializedName("UpClockCommission")
    var upClockCommission: Double? = null

    @SerializedName("SalesCommission")
    var salesCommission: Double? = null

    @SerializedName("SellingCardCommission")
    var sellingCardCommission: Double? = null

    @SerializedName("OtherCommission")
    var otherCommission: Double? = null

    /** 上钟业绩提成明细 */
    @SerializedName("UpClocks")
    var upClocks: List<AnalysePerformanceSalaryClockModel>? = null

    /** 销售业绩提成明细 */
    @SerializedName("Sales")
    var sales: List<AnalysePerformanceSalarySalesModel>? = null

    /** 售卡提成明细 */
    @SerializedName("SellingCard")
    var sellingCard: List<AnalysePerformanceSalaryCardModel>? = null

    /** 其他提成明细 */
    @SerializedName("Other")
    var other: Other? = null

    /**
     * Reads in the order writeToParcel writes.
     */
    constructor(parcel: Parcel) : this() {
        // readString returns null wherever writeString was given null, so code, name and potName
        // keep their nulls through the round trip.
        code = parcel.readString()
        name = parcel.readString()
        potName = parcel.readString()
        totalCommission = parcel.readValue(Double::class.java.classLoader) as? Double
        upClockAmount = parcel.readValue(Double::class.java.classLoader) as? Double
        salesAmount = parcel.readValue(Double::class.java.classLoader) as? Double
        sellingCardAmount = parcel.readValue(Double::class.java.classLoader) as? Double
        otherAmount = parcel.readValue(Double::class.java.classLoader) as? Double
        upClofkAfterDisAmount = parcel.readValue(Double::class.java.classLoader) as? Double
        salesAfterDisAmount = parcel.readValue(Double::class.java.classLoader) as? Double
        otherAfterDisAmount = parcel.readValue(Double::class.java.classLoader) as? Double
        upClockCommission = parcel.readValue(Double::class.java.classLoader) as? Double
        salesCommission = parcel.readValue(Double::class.java.classLoader) as? Double
        sellingCardCommission = parcel.readValue(Double::class.java.classLoader) as? Double
        otherCommission = parcel.readValue(Double::class.java.classLoader) as? Double
        // createTypedArrayList yields null when the list was written as null and an empty list
        // when it was written empty, so an absent detail list stays distinct from an empty one.
        // The ArrayList it creates is assigned to a read-only List property.
        upClocks = parcel.createTypedArrayList(AnalysePerformanceSalaryClockModel.CREATOR)
        sales = parcel.createTypedArrayList(AnalysePerformanceSalarySalesModel.CREATOR)
        sellingCard = parcel.createTypedArrayList(AnalysePerformanceSalaryCardModel.CREATOR)
        // readParcelable reads the class name that writeParcelable wrote and finds Other.CREATOR
        // through the given class loader. A null other was written as a null name and reads back
        // as null.
        other = parcel.readParcelable(Other::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(name)
        parcel.writeString(potName)
        parcel.writeValue(totalCommission)
        parcel.writeValue(upClockAmount)
        parcel.writeValue(salesAmount)
        parcel.writeValue(sellingCardAmount)
        parcel.writeValue(otherAmount)
        parcel.writeValue(upClofkAfterDisAmount)
        parcel.writeValue(salesAfterDisAmount)
        parcel.writeValue(otherAfterDisAmount)
        parcel.writeValue(upClockCommission)
        parcel.writeValue(salesCommission)
        parcel.writeValue(sellingCardCommission)
        parcel.writeValue(otherCommission)
        // writeTypedList writes a count, or a null marker for a null list, and then each element
        // through its own writeToParcel. These three lists must therefore be read back in this
        // same order.
        parcel.writeTypedList(upClocks)
        parcel.writeTypedList(sales)
        parcel.writeTypedList(sellingCard)
        // flags are passed on, so the nested Other is written with the same flags as this object.
        parcel.writeParcelable(other, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so that Kotlin exposes it as the static CREATOR field the Android Parcelable
     * contract looks up. newArray only allocates the array and leaves filling it to the caller.
     */
    companion object CREATOR : Parcelable.Creator<AnalysePerformanceSalaryModel> {
        override fun createFromParcel(parcel: Parcel): AnalysePerformanceSalaryModel {
            return AnalysePerformanceSalaryModel(parcel)
        }

        override fun newArray(size: Int): Array<AnalysePerformanceSalaryModel?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The other commissions: total-clock reward, point-clock reward, room cleaning and the drinks
     * share.
     */
    class Other() : Parcelable {
        /** 总钟奖励 */
        @SerializedName("Total")
        var total: Double? = null

        /** 点钟奖励 */
        @SerializedName("Point")
        var point: Double? = null

        /** 清房提成 */
        @SerializedName("Clean")
        var clean: Double? = null

        /** 酒水分摊 */
        @SerializedName("Share")
        var share: Double? = null

        /**
         * Other pairs writeValue with readValue for its four Double fields, so a missing amount
         * such as clean stays null after a round trip instead of becoming 0.0.
         */
        constructor(parcel: Parcel) : this() {
            total = parcel.readValue(Double::class.java.classLoader) as? Double
            point = parcel.readValue(Double::class.java.classLoader) as? Double
            clean = parcel.readValue(Double::class.java.classLoader) as? Double
            share = parcel.readValue(Double::class.java.classLoader) as? Double
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeValue(total)
            parcel.writeValue(point)
            parcel.writeValue(clean)
            parcel.writeValue(share)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Other> {
            override fun createFromParcel(parcel: Parcel): Other {
                return Other(parcel)
            }

            override fun newArray(size: Int): Array<Other?> {
                return arrayOfNulls(size)
            }
        }
    }
}
