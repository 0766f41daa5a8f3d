/*
 * Gson fills this response for one technician: RetData carries the skill list and a TechDetail,
 * and TechDetail nests the served clocks and the operation-log rows. Only ConsumeDetail is
 * Parcelable, so a single clock record can be put in an Intent or Bundle. Its Parcel constructor
 * and writeToParcel must move the same nine values in the same order.
 */
package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/**
 * A technician's skills, clocks served (上钟动态) and operation log, for the technician detail
 * screen.
 */
class ResTechDetailSkillModel : ResBaseModel() {

    /**
     * Stays null when the response has no RetData, because Gson leaves the default in place.
     */
    @SerializedName("RetData")
    var retData: RetData? = null

    class RetData {
        /** The items the technician can serve. */
        @SerializedName("SkillList")
        var skillList: List<Skill>? = null
        @SerializedName("TechDetail")
        var techDetail: TechDetail? = null
    }

    class Skill {
        @SerializedName("ItemName")
        var itemName: String? = null
    }

    class TechDetail {
        @SerializedName("ConsumeDetailList")
        var consumeDetailList: List<ConsumeDetail>? = null
        /**
         * The rows take their type from ResOptRecListModel.RetData, so Gson maps them with that
         * class's field names.
         */
        @SerializedName("OptRecList")
        var optRecList: List<ResOptRecListModel.RetData>? = null
    }

    /**
     * One clock the technician served: item and clock type, room and hand card, when it was
     * ordered, dispatched, started and ended, and whether it was cancelled.
     */
    class ConsumeDetail() : Parcelable {
        @SerializedName("ClockTypeName")
        var clockTypeName: String? = null
        @SerializedName("ItemName")
        var itemName: String? = null
        @SerializedName("RoomCode")
        var roomCode: String? = null
        @SerializedName("HandCardCode")
        var handCardCode: String? = null
        /** 下单 */
        @SerializedName("CTime")
        var cTime: String? = null
        /** 派工 */
        @SerializedName("WaitTime")
        var waitTime: String? = null
        /** 上钟时间 */
        @SerializedName("STime")
        var sTime: String? = null
        /** 下钟时间 */
        @SerializedName("ETime")
        var eTime: String? = null
        @SerializedName("IsCancel")
        var isCancel: Boolean? = null

        /**
         * Reads exactly the order writeToParcel writes. Moving or adding a field on one side only
         * shifts every later value into the wrong property.
         */
        constructor(parcel: Parcel) : this() {
            clockTypeName = parcel.readString()
            itemName = parcel.readString()
            roomCode = parcel.readString()
            handCardCode = parcel.readString()
            cTime = parcel.readString()
            waitTime = parcel.readString()
            sTime = parcel.readString()
            eTime = parcel.readString()
            // readValue is paired with writeValue so that null, true and false all come back as
            // written. The as? cast turns any value that is not a Boolean into null instead of
            // throwing.
            isCancel = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(clockTypeName)
            parcel.writeString(itemName)
            parcel.writeString(roomCode)
            parcel.writeString(handCardCode)
            parcel.writeString(cTime)
            parcel.writeString(waitTime)
            parcel.writeString(sTime)
            parcel.writeString(eTime)
            // Written last to mirror the read order in the Parcel constructor.
            parcel.writeValue(isCancel)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The companion is named CREATOR so the Android framework finds the static creator it
         * needs to rebuild a ConsumeDetail from a Parcel.
         */
        companion object CREATOR : Parcelable.Creator<ConsumeDetail> {
            override fun createFromParcel(parcel: Parcel): ConsumeDetail {
                return ConsumeDetail(parcel)
            }

            /**
             * The framework asks for an array of this size, and every slot starts as null.
             */
            override fun newArray(size: Int): Array<ConsumeDetail?> {
                return arrayOfNulls(size)
            }
        }
    }

    /** One row of the technician's operation log: what changed, when, and who did it. */
    class OptRec {
        @SerializedName("OptRemark")
        var optRemark: String? = null
        @SerializedName("OptTime")
        var optTime: String? = null
        @SerializedName("OptName")
        var optName: String? = null
    }
}
