package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The member of a card opening or recharge: an existing member by id, or a new one with name, sex,
 * birthday, card password (twice) and whether card changes are sent to them by SMS.
 */
class ReqUserModel() : Parcelable {

    @SerializedName("Id")
    var id: String? = null

    @SerializedName("Name")
    var name: String? = null

    @SerializedName("Phone")
    var phone: String? = null

    @SerializedName("Sex")
    var sex: Int? = null

    @SerializedName("Birthday")
    var birthday: String? = null

    @SerializedName("Pwd")
    var pwd: String? = null

    @SerializedName("PwdEnsure")
    var pwdEnsure: String? = null

    @SerializedName("IsBindSMS")
    var isBindSMS: Boolean? = null

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        name = parcel.readString()
        phone = parcel.readString()
        sex = parcel.readValue(Int::class.java.classLoader) as? Int
        birthday = parcel.readString()
        pwd = parcel.readString()
        pwdEnsure = parcel.readString()
        isBindSMS = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(phone)
        parcel.writeValue(sex)
        parcel.writeString(birthday)
        parcel.writeString(pwd)
        parcel.writeString(pwdEnsure)
        parcel.writeValue(isBindSMS)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReqUserModel> {
        override fun createFromParcel(parcel: Parcel): ReqUserModel {
            return ReqUserModel(parcel)
        }

        override fun newArray(size: Int): Array<ReqUserModel?> {
            return arrayOfNulls(size)
        }
    }
}
