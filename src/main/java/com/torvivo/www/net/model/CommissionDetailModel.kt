/*
 * Carries one commission record that Gson fills from JSON using the @SerializedName keys, and that
 * Android can pass between components as a Parcelable. The type refers to itself: extra and main
 * each hold one nested record and items holds a list of them, so one object can carry a whole
 * tree. The Parcel constructor must read fields in exactly the order writeToParcel writes them,
 * because Parcel reads by position and has no field names. Nullable numbers go through writeValue
 * and readValue so that a null value survives the trip.
 */
package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class CommissionDetailModel() : Parcelable {
    @SerializedName("ItemCategory") var itemCategory: Int? = null
    @SerializedName("ItemName") var itemName: String? = null
    @SerializedName("AddClockComm") var addClockComm: Double? = null
    @SerializedName("BasicComm") var basicComm: Double? = null
    @SerializedName("Comm") var comm: Double? = null
    @SerializedName("Income") var income: Double? = null
    @SerializedName("OverComm") var overComm: Double? = null
    @SerializedName("Turnover") var turnover: Double? = null
    @SerializedName("CleanComm") var cleanComm: Double? = null
    @SerializedName("ShareComm") var shareComm: Double? = null
    @SerializedName("OrderComm") var orderComm: Double? = null
    /**
     * Nested records are written with writeParcelable, so a tree of any depth is parceled
     * recursively.
     */
    @SerializedName("Extra") var extra:CommissionDetailModel? = null
    @SerializedName("Items") var items: MutableList<CommissionDetailModel>? = null
    @SerializedName("Main") var main: CommissionDetailModel? = null
    @SerializedName("Add") var add: Double? = null
    @SerializedName("Buy") var buy: Double? = null
    @SerializedName("Call") var call: Double? = null
    @SerializedName("Point") var point: Double? = null
    @SerializedName("Total") var total: Double? = null
    @SerializedName("Wheel") var wheel: Double? = null
    /**
     * Stays false when the JSON has no IsNew key, since Gson builds the object through the no-arg
     * constructor and keeps this initializer.
     */
    @SerializedName("IsNew") var isNew: Boolean = false
    @SerializedName("Count") var count: Double? = null
    @SerializedName("OpenNum") var openNum: Double? = null
    @SerializedName("RechargeNum") var rechargeNum: Double? = null
    /**
     * Filled from the JSON key Category; the key string, not the property name, is what must match
     * the server.
     */
    @SerializedName("Category") var cardType: Int? = null

    /**
     * Each as? cast gives null when null was written, so a missing number stays null rather than
     * becoming zero.
     */
    constructor(parcel: Parcel) : this() {
        itemCategory = parcel.readValue(Int::class.java.classLoader) as? Int
        itemName = parcel.readString()
        addClockComm = parcel.readValue(Double::class.java.classLoader) as? Double
        basicComm = parcel.readValue(Double::class.java.classLoader) as? Double
        comm = parcel.readValue(Double::class.java.classLoader) as? Double
        income = parcel.readValue(Double::class.java.classLoader) as? Double
        overComm = parcel.readValue(Double::class.java.classLoader) as? Double
        turnover = parcel.readValue(Double::class.java.classLoader) as? Double
        cleanComm = parcel.readValue(Double::class.java.classLoader) as? Double
        shareComm = parcel.readValue(Double::class.java.classLoader) as? Double
        orderComm = parcel.readValue(Double::class.java.classLoader) as? Double
        extra = parcel.readParcelable(CommissionDetailModel::class.java.classLoader)
        // A list written as null comes back as null here, not as an empty list.
        items = parcel.createTypedArrayList(CommissionDetailModel)
        main = parcel.readParcelable(CommissionDetailModel::class.java.classLoader)
        add = parcel.readValue(Double::class.java.classLoader) as? Double
        buy = parcel.readValue(Double::class.java.classLoader) as? Double
        call = parcel.readValue(Double::class.java.classLoader) as? Double
        point = parcel.readValue(Double::class.java.classLoader) as? Double
        total = parcel.readValue(Double::class.java.classLoader) as? Double
        wheel = parcel.readValue(Double::class.java.classLoader) as? Double
        // Reads the single byte that writeToParcel writes for isNew: 1 becomes true and 0 becomes
        // false.
        isNew = parcel.readByte() != 0.toByte()
        count = parcel.readValue(Double::class.java.classLoader) as? Double
        openNum = parcel.readValue(Double::class.java.classLoader) as? Double
        rechargeNum = parcel.readValue(Double::class.java.classLoader) as? Double
        cardType = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    /**
     * Adding a field means adding it at the same position here and in the Parcel constructor, or
     * every later field is read wrongly.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(itemCategory)
        parcel.writeString(itemName)
        parcel.writeValue(addClockComm)
        parcel.writeValue(basicComm)
        parcel.writeValue(comm)
        parcel.writeValue(income)
        parcel.writeValue(overComm)
        parcel.writeValue(turnover)
        parcel.writeValue(cleanComm)
        parcel.writeValue(shareComm)
        parcel.writeValue(orderComm)
        parcel.writeParcelable(extra, flags)
        // writeTypedList writes no class name for each element, so reading back depends on passing
        // the CREATOR to createTypedArrayList.
        parcel.writeTypedList(items)
        parcel.writeParcelable(main, flags)
        parcel.writeValue(add)
        parcel.writeValue(buy)
        parcel.writeValue(call)
        parcel.writeValue(point)
        parcel.writeValue(total)
        parcel.writeValue(wheel)
        parcel.writeByte(if (isNew) 1 else 0)
        parcel.writeValue(count)
        parcel.writeValue(openNum)
        parcel.writeValue(rechargeNum)
        parcel.writeValue(cardType)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives Java the static CREATOR field that Parcelable requires,
     * and it is also what createTypedArrayList(CommissionDetailModel) receives.
     */
    companion object CREATOR : Parcelable.Creator<CommissionDetailModel> {
        override fun createFromParcel(parcel: Parcel): CommissionDetailModel {
            return CommissionDetailModel(parcel)
        }

        override fun newArray(size: Int): Array<CommissionDetailModel?> {
            return arrayOfNulls(size)
        }
    }
}
