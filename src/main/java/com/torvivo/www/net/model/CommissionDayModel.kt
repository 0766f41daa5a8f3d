/*
 * Holds one day's commission with four nested CommissionDetailModel blocks and copies them through
 * a Parcel. day and comm go first, then upClock, sales, sellingCard and other, each through
 * writeParcelable, and all are read back in the same order.
 */
package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * My commission for one day (or, built locally, for the whole period): clocks, sales, card selling
 * and other. Parcelable so the list can open the detail screen with it.
 */
class CommissionDayModel() : Parcelable {
    @SerializedName("Day")
    var day: String? = null

    /** 当日提成合计 */
    @SerializedName("Comm")
    var comm: Double? = null

    @SerializedName("UpClock")
    var upClock: CommissionDetailModel? = null

    @SerializedName("Sales")
    var sales: CommissionDetailModel? = null

    @SerializedName("SellingCard")
    var sellingCard: CommissionDetailModel? = null

    @SerializedName("Other")
    var other: CommissionDetailModel? = null

    /**
     * Reads in the order writeToParcel writes.
     */
    constructor(parcel: Parcel) : this() {
        day = parcel.readString()
        comm = parcel.readValue(Double::class.java.classLoader) as? Double
        // readParcelable resolves each block through the class name written before it, so a null
        // block reads back as null. All four blocks share one type, so reordering these lines
        // against writeToParcel raises no error. It silently puts, for example, the sales data
        // into upClock.
        upClock = parcel.readParcelable(CommissionDetailModel::class.java.classLoader)
        sales = parcel.readParcelable(CommissionDetailModel::class.java.classLoader)
        sellingCard = parcel.readParcelable(CommissionDetailModel::class.java.classLoader)
        other = parcel.readParcelable(CommissionDetailModel::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(day)
        parcel.writeValue(comm)
        parcel.writeParcelable(upClock, flags)
        parcel.writeParcelable(sales, flags)
        parcel.writeParcelable(sellingCard, flags)
        parcel.writeParcelable(other, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CommissionDayModel> {
        override fun createFromParcel(parcel: Parcel): CommissionDayModel {
            return CommissionDayModel(parcel)
        }

        override fun newArray(size: Int): Array<CommissionDayModel?> {
            return arrayOfNulls(size)
        }
    }
}
