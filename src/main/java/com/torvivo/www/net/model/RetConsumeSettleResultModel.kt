/*
 * Carries the settle id and settle number returned after a consumption settlement, on top of the
 * fields of RetResultModel, and can be passed between Android components as a Parcelable. Writing
 * and reading keep one order: parent data first, then settleId, then settleNo.
 */
package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * @描述 消费的结算返回的对象。父对象中，包含了付款提示信息
 */
class RetConsumeSettleResultModel()  : RetResultModel() ,Parcelable {

    @SerializedName("SettleId")
    var settleId: String? = null
    @SerializedName("SettleNo")
    var settleNo: String? = null

    constructor(parcel: Parcel) : this() {
        // Comes before the two string reads to mirror writeToParcel, where super writes before
        // settleId and settleNo, because Parcel reads are positional.
        readFromParcel(parcel)
        settleId = parcel.readString()
        settleNo = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(settleId)
        parcel.writeString(settleNo)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the static CREATOR field that Android looks up when it
     * rebuilds the object.
     */
    companion object CREATOR : Parcelable.Creator<RetConsumeSettleResultModel> {
        override fun createFromParcel(parcel: Parcel): RetConsumeSettleResultModel {
            return RetConsumeSettleResultModel(parcel)
        }

        override fun newArray(size: Int): Array<RetConsumeSettleResultModel?> {
            return arrayOfNulls(size)
        }
    }

}
