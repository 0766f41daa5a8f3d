/*
 * Holds one booking's charging rule as parsed from JSON by Gson and passes it between Android
 * components as a Parcelable. The duration methods build on each other: getValidDuration subtracts
 * getPauseTotalDuration from getTimingDuration, and getPauseTotalDuration adds the stored
 * pauseMinites to getPauseDuration. Every time-based method works on counts from the current clock
 * and the "yyyy-MM-dd HH:mm:ss" strings, so results change between calls. The Parcel constructor
 * and writeToParcel must keep the same field order.
 */
package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.torvivo.www.utils.MINUTE
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.parseDate
import java.util.Date

/**
 *@Package：com.torvivo.www.net.model
 * 计费规则
 */
data class ChargingRuleModel(@SerializedName("BookingId") var bookingId: String? = null,
                             @SerializedName("ChargingAmount") var chargingAmount: String? = null,
                             @SerializedName("CheckoutStatus") var checkoutStatus: String? = null,
                             @SerializedName("ConsumeId") var consumeId: String? = null,
                             @SerializedName("EndHour") var endHour: Int? = null,
                             @SerializedName("EndTime") var endTime: String? = null,
                             @SerializedName("EndType") var endType: Int? = null,
                             @SerializedName("HandCode") var handCode: String? = null,
                             @SerializedName("HandId") var handId: String? = null,
                             @SerializedName("Id") var id: String? = null,
                             @SerializedName("IsHaveSession") var isHaveSession: String? = null,
                             @SerializedName("IsPausing") var isPausing: Int? = null,
                             @SerializedName("OrgId") var orgId: String? = null,
                             @SerializedName("PauseMinites") var pauseMinites: String? = null,
                             @SerializedName("PauseStart") var pauseStart: String? = null,
                             @SerializedName("Remark") var remark: String? = null,
                             @SerializedName("Sort") var sort: String? = null,
                             @SerializedName("StartTime") var startTime: String? = null,
                             @SerializedName("StartType") var startType: Int? = null,
                             @SerializedName("TemplateId") var templateId: String? = null,
                             @SerializedName("Type") var type: Int? = null,
                             @SerializedName("IsEnd") var isEnd: Int? = null) : Parcelable {
    // Reads fields in exactly the order writeToParcel writes them. Nullable Int fields go through
    // readValue so that a null written by writeValue comes back as null rather than 0.
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Int::class.java.classLoader) as? Int
    ) {
        // totalDuration is not a constructor parameter, so it is read after the other 22 values,
        // matching its last place in writeToParcel.
        totalDuration = parcel.readValue(Long::class.java.classLoader) as? Long
    }

    /**
     * 计费时长  分钟
     */
    fun getTimingDuration(): Long {
        // Both timestamps are truncated by MINUTE separately before subtracting, so the result
        // counts boundary crossings rather than exact elapsed time, and a start in the future is
        // floored to 0.
        val minutes = (Date().time / 1000 / MINUTE) - (parseDate("yyyy-MM-dd HH:mm:ss", startTime).time / 1000 / MINUTE)
        return if (minutes < 0) 0 else minutes
    }

    /**
     * 有效计费时长  分钟
     */
    fun getValidDuration(): Long {
        // Both the pause still open and pauseMinites are subtracted. The result is floored at 0.
        val minutes = getTimingDuration() - getPauseTotalDuration()
        return if (minutes < 0) 0 else minutes
    }

    /**
     * 剩余规定时长
     */
    fun getRemainDuration(): Long {
        // Unlike the other duration methods, the result is not floored and goes negative once the
        // limit has passed.
        return when {
            endType == null -> 0
            // With endType 3 the limit is the fixed endTime.
            endType == 3 -> (parseDate("yyyy-MM-dd HH:mm:ss", endTime).time / 1000 / MINUTE) - (Date().time / 1000 / MINUTE)
            // With endType 2 the limit is endHour hours after the start, for example a start count
            // of 600 with endHour 2 and a current count of 690 gives 600 + 120 - 690 = 30.
            endType == 2 -> (parseDate("yyyy-MM-dd HH:mm:ss", startTime).time / 1000 / MINUTE) + (endHour.oe * 60) - (Date().time / 1000 / MINUTE)
            else -> 0
        }
    }

    /**
     * 暂停计费时长---暂停时间分钟
     */
    fun getPauseDuration(): Long {
        // A blank pauseStart means no pause is open and gives 0. Otherwise the open pause runs up
        // to the current clock.
        return if (pauseStart.oe.isEmpty()) 0 else (Date().time / 1000 / MINUTE) - (parseDate("yyyy-MM-dd HH:mm:ss", pauseStart).time / 1000 / MINUTE)
    }

    /**
     * 暂停总计时长
     */
    fun getPauseTotalDuration(): Long {
        // pauseMinites holds pauses already closed. A null or non-numeric value counts as 0, so
        // only the open pause is used.
        return getPauseDuration() + (pauseMinites?.toLongOrNull() ?: 0)
    }

    /**
     * 完整时长
     */
    fun getTotalDuration(): Long {
        // Uses only the two stored strings and not the clock, and the result is not floored if
        // endTime precedes startTime.
        return (parseDate("yyyy-MM-dd HH:mm:ss", endTime).time / 1000 / MINUTE) - (parseDate("yyyy-MM-dd HH:mm:ss", startTime).time / 1000 / MINUTE)
    }

    // The write order here defines the Parcel layout and must stay in step with the Parcel
    // constructor.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bookingId)
        parcel.writeString(chargingAmount)
        parcel.writeString(checkoutStatus)
        parcel.writeString(consumeId)
        parcel.writeValue(endHour)
        parcel.writeString(endTime)
        parcel.writeValue(endType)
        parcel.writeString(handCode)
        parcel.writeString(handId)
        parcel.writeString(id)
        parcel.writeString(isHaveSession)
        parcel.writeValue(isPausing)
        parcel.writeString(orgId)
        parcel.writeString(pauseMinites)
        parcel.writeString(pauseStart)
        parcel.writeString(remark)
        parcel.writeString(sort)
        parcel.writeString(startTime)
        parcel.writeValue(startType)
        parcel.writeString(templateId)
        parcel.writeValue(type)
        parcel.writeValue(isEnd)
        parcel.writeValue(totalDuration)
    }

    // Returns 0 because the object writes no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Android finds the creator through a static field named CREATOR, so the companion keeps that
    // name.
    companion object CREATOR : Parcelable.Creator<ChargingRuleModel> {
        override fun createFromParcel(parcel: Parcel): ChargingRuleModel {
            return ChargingRuleModel(parcel)
        }

        override fun newArray(size: Int): Array<ChargingRuleModel?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * 预计计费时长  分钟（预计计费接口返回）
     */
    @SerializedName("TotalDuration")
    var totalDuration: Long? = null
}
