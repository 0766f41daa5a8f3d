/*
 * Holds one room's state as sent by the server, filled from JSON through Gson's @SerializedName
 * keys, and lets it be passed between Android components as a Parcelable. The Parcel constructor
 * and writeToParcel are a matched pair: they must handle the same fields in the same order, or
 * every value after the first mismatch lands in the wrong field. The nested RoomTech class follows
 * the same pattern for each technician entry, and RoomModel writes and reads those entries through
 * RoomTech's CREATOR. The fields checked, itemType, roomGroup and groupChildList exist only in
 * memory, so a copy rebuilt from a Parcel gets their defaults back.
 */
package com.torvivo.www.ui.model

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import com.torvivo.www.utils.ItemCheckable

/**
 * The empty primary constructor lets Gson create the object with every property at its declared
 * default, so any key missing from the JSON stays null, false, 0 or an empty list. The Parcel
 * constructor delegates to it before it reads anything.
 */
class RoomModel() : Parcelable, ItemCheckable, MultiItemEntity {
    /**
     * This selection flag satisfies ItemCheckable and is not written to the Parcel, so a parceled
     * copy always reads false.
     */
    override var checked: Boolean = false
    /**
     * The multi-item adapter reads this view type to pick a layout for the row. It is not
     * parceled, so it returns to 0 after a round trip.
     */
    override var itemType: Int = 0

    var roomGroup : String? = null
    /**
     * The default is a non-null empty list, so callers can iterate it without a null check when
     * nothing was assigned. Like roomGroup, it is lost when the object is parceled.
     */
    var groupChildList : List<RoomModel> = emptyList()

    /**
     * 已服务
     */
    @SerializedName("AlreadyNum")
    var alreadyNum: Int? = null

    /**
     * 床数
     */
    @SerializedName("BedCount")
    var bedCount: Int? = null

    /**
     * 床名称
     */
    @SerializedName("BedName")
    var bedName: String? = null

    /**
     * C编码
     */
    @SerializedName("CCode")
    var cCode: String? = null

    /**
     * 客
     */
    @SerializedName("CName")
    var cName: String? = null

    /**
     * 钟未接
     */
    @SerializedName("DispatchNum")
    var dispatchNum: Int? = null

    /**
     * 楼层Id
     */
    @SerializedName("FloorId")
    var floorId: String? = null

    /**
     * 楼层名称
     */
    @SerializedName("FloorName")
    var floorName: String? = null

    /**
     * 未绑定IC卡
     */
    @SerializedName("HandCardCodeList")
    var handCardCodeList: List<String>? = null

    /**
     * 是否技术不足
     */
    @SerializedName("IsLackTech")
    var isLackTech: Boolean? = null

    /**
     * 是否有关联房间
     */
    @SerializedName("IsLink")
    var isLink: Boolean? = null

    /**
     * 内宾
     */
    @SerializedName("LinkName")
    var linkName: String? = null
    /**
     * 是否需要绑卡才能开锁
     */
    @SerializedName("IsNeedHandCardToOpenRoom")
    var isNeedHandCardToOpenRoom: Boolean? = null

    /**
     * 是否当日锁房
     */
    @SerializedName("IsNight")
    var isNight: Boolean? = null

    /**
     * 是否结账
     */
    @SerializedName("IsSettle")
    var isSettle: Boolean? = null

    /**
     * 关联房号
     */
    @SerializedName("LinkRoomCode")
    var linkRoomCode: String? = null

    /**
     * 开房时间
     */
    @SerializedName("OpenTime")
    var openTime: String? = null

    /**
     * 门锁端口号
     */
    @SerializedName("Port")
    var port: String? = null

    /**
     * 休息时间/分钟
     */
    @SerializedName("RestTime")
    var restTime: Int? = null

    /**
     * 房号
     */
    @SerializedName("RoomCode")
    var roomCode: String? = null

    /**
     * 房ID
     */
    @SerializedName("RoomId")
    var roomId: String? = null

    /**
     * 房名
     */
    @SerializedName("RoomName")
    var roomName: String? = null

    /**
     * 房间状态(1空闲2预锁3预开4开房5脏房6维修7锁房9超时10预计脏房)
     */
    @SerializedName("RoomState")
    var roomState: Int? = null

    /**
     * 房间状态描述
     */
    @SerializedName("RoomStateName")
    var roomStateName: String? = null

    /**
     * 房间技师详情列表
     */
    @SerializedName("RoomTechList")
    var roomTechList: List<RoomTech>? = null

    /**
     * 房型ID
     */
    @SerializedName("RoomTypeId")
    var roomTypeId: String? = null

    /**
     * 房型名称
     */
    @SerializedName("RoomTypeName")
    var roomTypeName: String? = null

    /**
     * 脏房时间
     */
    @SerializedName("StartDirtyTime")
    var startDirtyTime: String? = null

    /**
     * 开始结算时间
     */
    @SerializedName("StartSettleTime")
    var startSettleTime: String? = null

    /**
     * 用于显示已开房到规定时间多少时的显示时间，格式为05:33:20，分别代表相差小时，分钟，秒
     */
    @SerializedName("TmpShowClockTime")
    var tmpShowClockTime: String? = null

    /**
     * 当前消费
     */
    @SerializedName("TotalConsume")
    var totalConsume: Double? = null

    /**
     * 总到店人数
     */
    @SerializedName("TotalNum")
    var totalNum: Int? = null

    /**
     * 触发服务铃声（脏房）时间
     */
    @SerializedName("TriggerCallTime")
    var triggerCallTime: String? = null

    /**
     * 服务完成触发服务铃声（脏房）时间
     */
    @SerializedName("TriggerTime")
    var triggerTime: String? = null

    /**
     * 钟未到
     */
    @SerializedName("UnClockingNum")
    var unClockingNum: Int? = null

    /**
     * 钟未安排
     */
    @SerializedName("UnDispatchNum")
    var unDispatchNum: Int? = null

    /**
     * 等下单时间,如果没有时间限制,返回0,前端判断是>0,则显示等下单用时（秒）,否则不显示
     */
    @SerializedName("WaitSettleTime")
    var waitSettleTime: Int? = null

    /**
     * 门锁设备
     */
    @SerializedName("Equipment")
    var equipment: String? = null

    /**
     * Ip
     */
    @SerializedName("Ip")
    var ip: String? = null

    /**
     * 剩余
     */
    @SerializedName("MaxRemainTime")
    var maxRemainTime: Int? = null

    /**
     * ShowTime 已开多久 秒
     */
    @SerializedName("ShowTime")
    var showTime: Int? = null

    /**
     * LeaveMessage
     */
    @SerializedName("LeaveMessage")
    var leaveMessage: String? = null

    /**
     * LinkId
     */
    @SerializedName("LinkId")
    var linkId: String? = null

    /**
     * 等开钟, 用 正数表示 等开钟时间
     */
    @SerializedName("WaitRemainTime")
    var waitRemainTime: Int? = null

    /**
     * The JSON key "Sort" is stored in roomTypeSort, while "RoomSort" goes into the next field, so
     * the two sort values must not be confused.
     */
    @SerializedName("Sort")
    var roomTypeSort :Int? = null

    @SerializedName("RoomSort")
    var roomSort :Int? = null

    /**
     * This list is parceled with createTypedArrayList(RoomCard), so RoomCard must expose a
     * Parcelable.Creator companion, the same way RoomTech does below.
     */
    @SerializedName("RoomCards")
    var roomCards : List<RoomCard>? = null

    /**
     * 是否在充值
     */
    @SerializedName("IsCharging")
    var isCharging : Int? = null


    /**
     * 是否暂停充值
     */
    @SerializedName("IsPausing")
    var isPausing : Int? = null
    /**
     * 充值模式(0充值前结帐，1充值后结帐，2随时结帐
     */
    @SerializedName("IsSetCharging")
    var isSetCharging : Int? = null
    /**
     * 暂停时间，秒
     */
    @SerializedName("PauseMinutes")
    var pauseMinutes : Int? = null
    /**
     * 充值件钟
     */
    @SerializedName("ChargingTimeType")
    var chargingTimeType : Int? = null
    /**
     * 充值总时长,分钟
     */
    @SerializedName("ChargingMinutes")
    var chargingMinutes : Int? = null

    /**
     * The annotation value must match the server key exactly as spelled, or Gson leaves this field
     * null.
     */
    @SerializedName("IsCommingSoon")
    var isCommingSoon : Int? = null


    /**
     * The primary constructor runs first, so every property initializer has already run, including
     * those for zoneName, type and createBy declared lower down. The body then overwrites each
     * field in the exact sequence writeToParcel produced.
     */
    constructor(parcel: Parcel) : this() {
        // Nullable numbers and booleans use readValue, which reads back the type tag that
        // writeValue stored. For example, writeValue(7) returns Integer 7, while writeValue(null)
        // returns null, and the "as? Int" cast keeps a null as null instead of throwing.
        alreadyNum = parcel.readValue(Int::class.java.classLoader) as? Int
        bedCount = parcel.readValue(Int::class.java.classLoader) as? Int
        bedName = parcel.readString()
        cCode = parcel.readString()
        cName = parcel.readString()
        dispatchNum = parcel.readValue(Int::class.java.classLoader) as? Int
        floorId = parcel.readString()
        floorName = parcel.readString()
        // This reads the list that writeStringList wrote. A null list comes back as null, and an
        // empty list comes back as an empty ArrayList.
        handCardCodeList = parcel.createStringArrayList()
        isLackTech = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        isLink = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        linkName = parcel.readString()
        isNeedHandCardToOpenRoom = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        isNight = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        isSettle = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        linkRoomCode = parcel.readString()
        openTime = parcel.readString()
        port = parcel.readString()
        restTime = parcel.readValue(Int::class.java.classLoader) as? Int
        roomCode = parcel.readString()
        roomId = parcel.readString()
        roomName = parcel.readString()
        roomState = parcel.readValue(Int::class.java.classLoader) as? Int
        roomStateName = parcel.readString()
        // This passes RoomTech's companion as the Creator, which pairs with
        // writeTypedList(roomTechList). A list that was written as null is read back as null.
        roomTechList = parcel.createTypedArrayList(RoomTech)
        roomTypeId = parcel.readString()
        roomTypeName = parcel.readString()
        startDirtyTime = parcel.readString()
        startSettleTime = parcel.readString()
        tmpShowClockTime = parcel.readString()
        // This is the only Double in the record. writeValue tags it as a Double, so the matching
        // cast here must stay "as? Double".
        totalConsume = parcel.readValue(Double::class.java.classLoader) as? Double
        totalNum = parcel.readValue(Int::class.java.classLoader) as? Int
        triggerCallTime = parcel.readString()
        triggerTime = parcel.readString()
        unClockingNum = parcel.readValue(Int::class.java.classLoader) as? Int
        unDispatchNum = parcel.readValue(Int::class.java.classLoader) as? Int
        waitSettleTime = parcel.readValue(Int::class.java.classLoader) as? Int
        equipment = parcel.readString()
        ip = parcel.readString()
        maxRemainTime = parcel.readValue(Int::class.java.classLoader) as? Int
        showTime = parcel.readValue(Int::class.java.classLoader) as? Int
        leaveMessage = parcel.readString()
        linkId = parcel.readString()
        waitRemainTime = parcel.readValue(Int::class.java.classLoader) as? Int
        roomTypeSort = parcel.readValue(Int::class.java.classLoader) as? Int
        roomSort = parcel.readValue(Int::class.java.classLoader) as? Int
        roomCards = parcel.createTypedArrayList(RoomCard)
        isCharging =  parcel.readValue(Int::class.java.classLoader) as? Int
        isPausing =  parcel.readValue(Int::class.java.classLoader) as? Int
        isSetCharging =  parcel.readValue(Int::class.java.classLoader) as? Int
        pauseMinutes =  parcel.readValue(Int::class.java.classLoader) as? Int
        chargingTimeType =  parcel.readValue(Int::class.java.classLoader) as? Int
        chargingMinutes =  parcel.readValue(Int::class.java.classLoader) as? Int
        isCommingSoon =  parcel.readValue(Int::class.java.classLoader) as? Int
        // These three properties are declared after the nested class but are written last in
        // writeToParcel, so they must also be read last here.
        zoneName = parcel.readString()
        type = parcel.readString()
        createBy = parcel.readString()
    }

    /**
     * The write order here defines the Parcel layout. To add a field, insert it at the same
     * position here and in the Parcel constructor, and use the matching method pair on both sides:
     * writeValue with readValue, writeString with readString, or writeTypedList with
     * createTypedArrayList. The flags argument is not used.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(alreadyNum)
        parcel.writeValue(bedCount)
        parcel.writeString(bedName)
        parcel.writeString(cCode)
        parcel.writeString(cName)
        parcel.writeValue(dispatchNum)
        parcel.writeString(floorId)
        parcel.writeString(floorName)
        // This is paired with createStringArrayList in the constructor. A null list is written as
        // a length marker that reads back as null.
        parcel.writeStringList(handCardCodeList)
        parcel.writeValue(isLackTech)
        parcel.writeValue(isLink)
        parcel.writeString(linkName)
        parcel.writeValue(isNeedHandCardToOpenRoom)
        parcel.writeValue(isNight)
        parcel.writeValue(isSettle)
        parcel.writeString(linkRoomCode)
        parcel.writeString(openTime)
        parcel.writeString(port)
        parcel.writeValue(restTime)
        parcel.writeString(roomCode)
        parcel.writeString(roomId)
        parcel.writeString(roomName)
        parcel.writeValue(roomState)
        parcel.writeString(roomStateName)
        // Each RoomTech is flattened through its own writeToParcel. Its field order is governed
        // separately by the nested class.
        parcel.writeTypedList(roomTechList)
        parcel.writeString(roomTypeId)
        parcel.writeString(roomTypeName)
        parcel.writeString(startDirtyTime)
        parcel.writeString(startSettleTime)
        parcel.writeString(tmpShowClockTime)
        parcel.writeValue(totalConsume)
        parcel.writeValue(totalNum)
        parcel.writeString(triggerCallTime)
        parcel.writeString(triggerTime)
        parcel.writeValue(unClockingNum)
        parcel.writeValue(unDispatchNum)
        parcel.writeValue(waitSettleTime)
        parcel.writeString(equipment)
        parcel.writeString(ip)
        parcel.writeValue(maxRemainTime)
        parcel.writeValue(showTime)
        parcel.writeString(leaveMessage)
        parcel.writeString(linkId)
        parcel.writeValue(waitRemainTime)
        parcel.writeValue(roomTypeSort)
        parcel.writeValue(roomSort)
        // The RoomCard entries are written with their own Parcelable implementation. They are read
        // back in the same position through RoomCard's Creator.
        parcel.writeTypedList(roomCards)
        parcel.writeValue(isCharging)
        parcel.writeValue(isPausing)
        parcel.writeValue(isSetCharging)
        parcel.writeValue(pauseMinutes)
        parcel.writeValue(chargingTimeType)
        parcel.writeValue(chargingMinutes)
        parcel.writeValue(isCommingSoon)
        parcel.writeString(zoneName)
        parcel.writeString(type)
        parcel.writeString(createBy)
    }

    /**
     * Returns 0 because nothing written here is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so Android can find the static CREATOR field when it rebuilds
     * a RoomModel from a Parcel. Callers can also pass it wherever a Parcelable.Creator<RoomModel>
     * is expected.
     */
    companion object CREATOR : Parcelable.Creator<RoomModel> {
        /**
         * Delegates to the Parcel constructor, which assumes the Parcel is positioned at the start
         * of a RoomModel written by writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel): RoomModel {
            return RoomModel(parcel)
        }

        /**
         * Supplies an array of the requested size with every slot null, which the Parcel machinery
         * then fills.
         */
        override fun newArray(size: Int): Array<RoomModel?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Describes one technician entry inside roomTechList, with its own Gson keys and its own
     * Parcel layout. That layout is independent of the outer class, so changing it does not shift
     * RoomModel's fields.
     */
    class RoomTech() : Parcelable {
        /**
         * 是否为钟未到房间
         */
        @SerializedName("UnClockOrWait")
        var unClockOrWait: Boolean? = null

        /**
         * 消费状态（1 说话中 2 下钟 3 未开始）
         */
        @SerializedName("ConsumeState")
        var consumeState: Int? = null

        /**
         * 下钟阶段时长(分钟)
         */
        @SerializedName("Duration")
        var duration: Int? = null

        /**
         * 备注
         */
        @SerializedName("Remark")
        var remark: String? = null

        /**
         * 技师编码
         */
        @SerializedName("TechCode")
        var techCode: String? = null

        /**
         * 计划钟
         */
        @SerializedName("UnDispatchNum")
        var unDispatchNum: Int? = null

        /**
         * 女性计划钟
         */
        @SerializedName("UnDispatchNum_Sex0")
        var unDispatchNumSex0: Int? = null

        /**
         * 男性计划钟
         */
        @SerializedName("UnDispatchNum_Sex1")
        var unDispatchNumSex1: Int? = null

        /**
         * 不分性别计划钟
         */
        @SerializedName("UnDispatchNum_Sex2")
        var unDispatchNumSex2: Int? = null

        /**
         * 当前已消费消费时间
         */
        @SerializedName("ConsumeDuration")
        var consumeDuration: Int? = null

        /**
         * The read order follows writeToParcel, not the declaration order. unClockOrWait is
         * declared first but is read last because it is written last, so the two methods must keep
         * matching each other.
         */
        constructor(parcel: Parcel) : this() {
            // Like the outer class, nullable Ints go through readValue and "as? Int", so a null
            // that was written comes back as null.
            consumeState = parcel.readValue(Int::class.java.classLoader) as? Int
            duration = parcel.readValue(Int::class.java.classLoader) as? Int
            remark = parcel.readString()
            techCode = parcel.readString()
            unDispatchNum = parcel.readValue(Int::class.java.classLoader) as? Int  //计划钟
            unDispatchNumSex0 = parcel.readValue(Int::class.java.classLoader) as? Int //女性计划钟
            unDispatchNumSex1 = parcel.readValue(Int::class.java.classLoader) as? Int  //男性计划钟
            unDispatchNumSex2 = parcel.readValue(Int::class.java.classLoader) as? Int  //不分性别计划钟
            consumeDuration = parcel.readValue(Int::class.java.classLoader) as? Int  /// 当前已消费消费时间
            // The Boolean is read with Boolean's class loader, and a written null stays null
            // through the "as? Boolean" cast.
            unClockOrWait = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        }

        /**
         * This must list the same fields in the same sequence as the Parcel constructor above.
         * Swapping two Int fields would not fail, but it would silently exchange their values.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeValue(consumeState)
            parcel.writeValue(duration)
            parcel.writeString(remark)
            parcel.writeString(techCode)
            parcel.writeValue(unDispatchNum)
            parcel.writeValue(unDispatchNumSex0)
            parcel.writeValue(unDispatchNumSex1)
            parcel.writeValue(unDispatchNumSex2)
            parcel.writeValue(consumeDuration)
            parcel.writeValue(unClockOrWait)
        }

        /**
         * Returns 0 because no file descriptors are written.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * The outer class passes this companion to createTypedArrayList when it reads
         * roomTechList.
         */
        companion object CREATOR : Parcelable.Creator<RoomTech> {
            /**
             * Expects the Parcel to be positioned at a RoomTech written by writeToParcel, which
             * writeTypedList ensures for each element.
             */
            override fun createFromParcel(parcel: Parcel): RoomTech {
                return RoomTech(parcel)
            }

            /**
             * Returns a null-filled array of the requested length.
             */
            override fun newArray(size: Int): Array<RoomTech?> {
                return arrayOfNulls(size)
            }
        }
    }

    /** The zone (area) name shown before the room name. */
    @SerializedName("ZoneName")
    var zoneName: String? = null

    /**
     * 房间类型标记，含「充电」的房间为充电房（房态筛选「充电」时只留这些）
     */
    @SerializedName("Type")
    var type: String? = null

    /**
     * 开房人，「我开的房」筛选与之比较
     */
    @SerializedName("CreateBy")
    var createBy: String? = null
}
