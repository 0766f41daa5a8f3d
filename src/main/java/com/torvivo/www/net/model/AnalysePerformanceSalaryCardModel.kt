package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One card type of an employee's card-selling commission: cards opened, turnover and commission.
 * Parcelable because it travels inside AnalysePerformanceSalaryModel.
 */
class AnalysePerformanceSalaryCardModel() : Parcelable {
    /** 1 储值卡, 2 权益卡, 3 次卡 */
    @SerializedName("CardType")
    var cardType: Int? = null

    @SerializedName("NewCount")
    var newCount: Double? = null

    @SerializedName("Turnover")
    var turnover: Double? = null

    @SerializedName("Comm")
    var comm: Double? = null

    /**
     * Reads in the order writeToParcel writes.
     */
    constructor(parcel: Parcel) : this() {
        cardType = parcel.readValue(Int::class.java.classLoader) as? Int
        newCount = parcel.readValue(Double::class.java.classLoader) as? Double
        turnover = parcel.readValue(Double::class.java.classLoader) as? Double
        comm = parcel.readValue(Double::class.java.classLoader) as? Double
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(cardType)
        parcel.writeValue(newCount)
        parcel.writeValue(turnover)
        parcel.writeValue(comm)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AnalysePerformanceSalaryCardModel> {
        override fun createFromParcel(parcel: Parcel): AnalysePerformanceSalaryCardModel {
            return AnalysePerformanceSalaryCardModel(parcel)
        }

        override fun newArray(size: Int): Array<AnalysePerformanceSalaryCardModel?> {
            return arrayOfNulls(size)
        }
    }
}
