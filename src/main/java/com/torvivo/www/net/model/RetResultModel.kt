/*
 * Holds the common result envelope (result, flag, message, points) as nullable values. The class
 * is open, and parcel reading goes through the overridable readFromParcel, so a subclass can
 * extend both the fields and how they are parceled.
 */
package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class RetResultModel() : Parcelable {
	/**结果*/
    @SerializedName("Result")
    var result:Boolean?=null
	/**true标志成功false失败*/
    @SerializedName("Flag")
    var flag:Boolean?=null
	/**提示消息*/
    @SerializedName("Msg")
    var msg: String? = null
	/**充值或消费获取到的积分*/
    @SerializedName("Integral")
    var integral: Double? = null

    constructor(parcel: Parcel) : this() {
        readFromParcel(parcel)
    }

	protected open fun readFromParcel(parcel: Parcel) {
        // writeValue and readValue keep null apart from false or 0, which plain boolean or double
        // writes could not do. The safe cast yields null if the stored value has another type.
        result = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        flag = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        msg = parcel.readString()
        integral = parcel.readValue(Double::class.java.classLoader) as? Double
    }

    /**
     * Must match readFromParcel's order: result, flag, msg, integral.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(result)
        parcel.writeValue(flag)
        parcel.writeString(msg)
        parcel.writeValue(integral)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RetResultModel> {
        override fun createFromParcel(parcel: Parcel): RetResultModel {
            return RetResultModel(parcel)
        }

        override fun newArray(size: Int): Array<RetResultModel?> {
            return arrayOfNulls(size)
        }
    }
}
