/*
 * Request model for deposit order fields, built on ReqBaseModel with an optional Context. Gson
 * serialises it under the annotated keys, and Android components pass it as a Parcelable. The
 * parcel constructor and writeToParcel move the seven own fields plus the inherited orgId in one
 * fixed order.
 */
package com.torvivo.www.net.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

class OpenHandDepositModel @JvmOverloads constructor(
    ctx: Context? = null
) : ReqBaseModel(ctx), Parcelable {

    @SerializedName("key")
    var key: String? = null

    @SerializedName("mchntCd")
    var mchntCd: String? = null

    @SerializedName("mchntOrderNo")
    var mchntOrderNo: String? = null

    @SerializedName("randomStr")
    var randomStr: String? = null

    @SerializedName("orderType")
    var orderType: String? = null

    @SerializedName("sign")
    var sign: String? = null

    @SerializedName("DepositNo")
    var depositNo: String? = null

    /**
     * Delegates to the no-arg constructor, so ctx is null after unparcelling. Reads must follow
     * writeToParcel's order exactly, because parcelled strings carry no names and a swap would
     * silently shift values between fields.
     */
    constructor(parcel: Parcel) : this() {
        key = parcel.readString()
        mchntCd = parcel.readString()
        mchntOrderNo = parcel.readString()
        randomStr = parcel.readString()
        orderType = parcel.readString()
        sign = parcel.readString()
        depositNo = parcel.readString()
        // orgId is inherited and restored last, matching the final write.
        orgId = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(mchntCd)
        parcel.writeString(mchntOrderNo)
        parcel.writeString(randomStr)
        parcel.writeString(orderType)
        parcel.writeString(sign)
        parcel.writeString(depositNo)
        parcel.writeString(orgId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OpenHandDepositModel> {
        override fun createFromParcel(parcel: Parcel): OpenHandDepositModel {
            return OpenHandDepositModel(parcel)
        }

        override fun newArray(size: Int): Array<OpenHandDepositModel?> {
            return arrayOfNulls(size)
        }
    }
}
