/*
 * Holds a person's role record, mapped by Gson from the server's JSON names, and lets it travel
 * between Android components as a Parcelable. The Parcel constructor and writeToParcel must handle
 * the same fields in the same order, with areaList last. Adding or moving a field in one without
 * the other shifts every later read. Nullable numbers and flags go through writeValue/readValue so
 * a null survives the round trip, and CREATOR is the entry point Android uses to rebuild an
 * instance.
 */
package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class PersonRoleModel(): Parcelable {

    /** Starts empty, so areas picked for a new user are kept. */
    @SerializedName(value = "AreaList") var areaList: MutableList<AreaModel>? = mutableListOf()

    @SerializedName(value = "DeptId") var deptId: Int? = null

    @SerializedName(value = "DiscList") var discList: List<PersonRoleDiscModel>? = null

    /**
     * Not written to or read from the Parcel, so an unparceled copy always starts with this list
     * empty, and any selection must be rebuilt after crossing a Parcel.
     */
    var selDiscList = mutableListOf<PersonRoleDiscModel>()

    @SerializedName(value = "FavourableMoney") var favourableMoney: Double? = null

    @SerializedName(value = "Id") var id: String? = null

    @SerializedName(value = "IsManager") var isManager: Boolean? = null

    @SerializedName(value = "Is_Allow_APP_Busi") var isAllowAppBusi: Boolean? = null

    @SerializedName(value = "Is_Allow_App_Tech") var isAllowAppTech: Boolean? = null

    @SerializedName(value = "Is_Allow_PC") var isAllowPC: Boolean? = null

    @SerializedName(value = "LastLoginTime") var lastLoginTime: String? = null

    @SerializedName(value = "PersonCode") var personCode: String? = null

    @SerializedName(value = "PersonId") var personId: String? = null

    @SerializedName(value = "PersonName") var personName: String? = null

    @SerializedName(value = "PersonPhone") var personPhone: String? = null

    @SerializedName(value = "RoleId") var roleId: String? = null

    @SerializedName(value = "RoleName") var roleName: String? = null

    @SerializedName(value = "SingleDisCount") var singleDisCount: Double? = null

    @SerializedName(value = "WholeDisCount") var wholeDisCount: Double? = null

    /**
     * Runs this() first, so the defaults apply, then overwrites each parceled field in the order
     * writeToParcel wrote them.
     */
    constructor(parcel: Parcel) : this() {
        // The safe cast leaves the field null when the stored value was null.
        deptId = parcel.readValue(Int::class.java.classLoader) as? Int
        discList = parcel.createTypedArrayList(PersonRoleDiscModel)
        favourableMoney = parcel.readValue(Double::class.java.classLoader) as? Double
        id = parcel.readString()
        isManager = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        isAllowAppBusi = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        isAllowAppTech = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        isAllowPC = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        lastLoginTime = parcel.readString()
        personCode = parcel.readString()
        personId = parcel.readString()
        personName = parcel.readString()
        personPhone = parcel.readString()
        roleId = parcel.readString()
        roleName = parcel.readString()
        singleDisCount = parcel.readValue(Double::class.java.classLoader) as? Double
        wholeDisCount = parcel.readValue(Double::class.java.classLoader) as? Double
        // writeTypedList stores a marker for a null list, so a null areaList comes back null here
        // rather than as the empty default.
        areaList = parcel.createTypedArrayList(AreaModel)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(deptId)
        parcel.writeTypedList(discList)
        parcel.writeValue(favourableMoney)
        parcel.writeString(id)
        parcel.writeValue(isManager)
        parcel.writeValue(isAllowAppBusi)
        parcel.writeValue(isAllowAppTech)
        parcel.writeValue(isAllowPC)
        parcel.writeString(lastLoginTime)
        parcel.writeString(personCode)
        parcel.writeString(personId)
        parcel.writeString(personName)
        parcel.writeString(personPhone)
        parcel.writeString(roleId)
        parcel.writeString(roleName)
        parcel.writeValue(singleDisCount)
        parcel.writeValue(wholeDisCount)
        parcel.writeTypedList(areaList)
    }

    /**
     * Zero means no file descriptors are written into the Parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so that it compiles to the static field Android looks up when unparceling.
     */
    companion object CREATOR : Parcelable.Creator<PersonRoleModel> {
        override fun createFromParcel(parcel: Parcel): PersonRoleModel {
            return PersonRoleModel(parcel)
        }

        override fun newArray(size: Int): Array<PersonRoleModel?> {
            return arrayOfNulls(size)
        }
    }

}
