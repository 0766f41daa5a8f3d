package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.torvivo.www.utils.GSON

/**
 * A discount plan a role may grant. Parcelable because it travels inside PersonRoleModel.
 */
class PersonRoleDiscModel() : Parcelable {
    @SerializedName("Id")
    var id: String? = null

    @SerializedName("Name")
    var name: String? = null

    /**
     * A separate instance with the same values, so editing the selection leaves the loaded list
     * alone.
     */
    fun copy(): PersonRoleDiscModel {
        return GSON.fromJson(GSON.toJson(this), PersonRoleDiscModel::class.java)
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        name = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PersonRoleDiscModel> {
        override fun createFromParcel(parcel: Parcel): PersonRoleDiscModel {
            return PersonRoleDiscModel(parcel)
        }

        override fun newArray(size: Int): Array<PersonRoleDiscModel?> {
            return arrayOfNulls(size)
        }
    }
}
