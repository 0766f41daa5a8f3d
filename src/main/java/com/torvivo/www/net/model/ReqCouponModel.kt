package com.torvivo.www.net.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * A coupon: either one given with a card opening or recharge (its type, number and count), or, as
 * a request of its own, the coupon code to void, extend to delayTime or restore.
 */
class ReqCouponModel(ctx: Context? = null) : ReqBaseModel(ctx), Parcelable {

    @SerializedName("TypeId")
    var typeId: String? = null

    @SerializedName("Num")
    var num: Int? = null

    @SerializedName("Count")
    var count: Int? = null

    /** Written only through setId. */
    @SerializedName("Id")
    private var id: String? = null

    /** Written only through setDelayTime. */
    @SerializedName("DelayTime")
    private var delayTime: String? = null

    fun setId(id: String?) {
        this.id = id
    }

    fun setDelayTime(delayTime: String?) {
        this.delayTime = delayTime
    }

    /**
     * Starts from no context and then restores the inherited ids, because writeToParcel writes
     * them first.
     */
    constructor(parcel: Parcel) : this(null) {
        orgId = parcel.readString()
        personId = parcel.readString()
        optId = parcel.readString()
        typeId = parcel.readString()
        num = parcel.readValue(Int::class.java.classLoader) as? Int
        count = parcel.readValue(Int::class.java.classLoader) as? Int
        id = parcel.readString()
        delayTime = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orgId)
        parcel.writeString(personId)
        parcel.writeString(optId)
        parcel.writeString(typeId)
        parcel.writeValue(num)
        parcel.writeValue(count)
        parcel.writeString(id)
        parcel.writeString(delayTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReqCouponModel> {
        override fun createFromParcel(parcel: Parcel): ReqCouponModel {
            return ReqCouponModel(parcel)
        }

        override fun newArray(size: Int): Array<ReqCouponModel?> {
            return arrayOfNulls(size)
        }
    }
}
