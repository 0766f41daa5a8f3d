/*
 * Holds one charging rule that Gson fills from JSON, with start and end times kept as raw strings
 * and durations as nullable minute counts. It implements Parcelable, and its Parcel constructor
 * reads the eight fields in the same order that writeToParcel writes them.
 */
package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class ConsumeChargingRuleModel() :Parcelable{
    @SerializedName("Name") var name: String? = null
    @SerializedName("StartTime") var startTime: String? = null
    @SerializedName("EndTime") var endTime: String? = null
    /**
     * The key PauseMinites must match the server JSON exactly as written, even though the property
     * is spelled pauseMinutes.
     */
    @SerializedName("PauseMinites") var pauseMinutes :Int? =null
    @SerializedName("TotalMinutes") var totalMinutes:Int? = null
    /**
     * Kept as a nullable Int, so any code that tests it must handle null as well as its number.
     */
    @SerializedName("IsEnd") var isEnd:Int? = null
    @SerializedName("Type") var type:Int? = null
    @SerializedName("TypeName") var typeName:String? = null


    /**
     * Strings come back null if null was written, and the Int fields go through readValue so null
     * is kept too.
     */
    constructor(parcel: Parcel) : this() {
        name = parcel.readString()
        startTime = parcel.readString()
        endTime = parcel.readString()
        pauseMinutes = parcel.readValue(Int::class.java.classLoader) as? Int
        totalMinutes = parcel.readValue(Int::class.java.classLoader) as? Int
        isEnd = parcel.readValue(Int::class.java.classLoader) as? Int
        type = parcel.readValue(Int::class.java.classLoader) as? Int
        typeName = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(startTime)
        parcel.writeString(endTime)
        parcel.writeValue(pauseMinutes)
        parcel.writeValue(totalMinutes)
        parcel.writeValue(isEnd)
        parcel.writeValue(type)
        parcel.writeString(typeName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ConsumeChargingRuleModel> {
        override fun createFromParcel(parcel: Parcel): ConsumeChargingRuleModel {
            return ConsumeChargingRuleModel(parcel)
        }

        override fun newArray(size: Int): Array<ConsumeChargingRuleModel?> {
            return arrayOfNulls(size)
        }
    }

}
