/*
 * Binds a TechnicianInfo into a technician row through the EasyHolder extension withItem, and
 * defines the TechnicianInfo model along with its nested clock-count class. withItem chooses texts
 * from personState, consumeState and clockType, and gets each color and background from
 * ThemeTechUtil, passing a dark-mode flag that is true only when isDeepColorMode is 1. The private
 * icon helpers take no mode argument; they read the file-level isDeepColorMode when they are
 * called. TechnicianInfo is filled by Gson and is Parcelable, and it writes its nested
 * ClockTypeNumInfo and its child list recursively. PERSON_SEX and PERSON_STATUS hold the same
 * labels that sexName and personStateStr produce, as maps.
 */
package com.torvivo.www.ui.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import com.torvivo.www.R
import com.torvivo.www.themes.ThemeTechUtil
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.ItemCheckable
import com.torvivo.www.utils.getOe
import kotlin.math.absoluteValue

fun EasyHolder<TechnicianInfo>.withItem(item: TechnicianInfo, deepColorMode: Int) {
    // Every theme call below compares this value with 1, so any other value selects the light
    // style.
    isDeepColorMode = deepColorMode
    setText(R.id.item_manager_tech_code, item.code)
    setTextColor(
        R.id.item_manager_tech_code,
        ThemeTechUtil.shared().techCodeTxtColor(
            isDeepColorMode == 1,
            item.personState, item.clockType
        )
    )
    // Only sex 1 gets the male icon; 0, null and any other value get the female icon.
    setImageResource(
        R.id.item_manager_tech_sex,
        if (item.sex == 1) getMalRes(item.personState) else getFemalRes(item.personState)
    )
    setText(
        R.id.item_manager_tech_work_type, item.className
    )

    setTextColor(
        R.id.item_manager_tech_work_type,
        ThemeTechUtil.shared().techClassicTxtColor(
            isDeepColorMode == 1,
            item.personState, item.clockType
        )
    )
    // The room and clock-type block is shown only when the technician has a room code.
    setVisible(
        R.id.item_manager_tech_code_layout,
        !TextUtils.isEmpty(item.consumeRoomCode)
    )
    setBackgroundDrawable(
        R.id.item_manager_tech_code_layout,
        ThemeTechUtil.shared().techCenterBg(
            isDeepColorMode == 1,
            item.personState
        )
    )
    // Example: room "A12" with clockType 2 shows "A12 / 点"; a null or unlisted clockType shows
    // "轮".
    setText(
        R.id.item_manager_tech_room_code,
        item.consumeRoomCode + " / "+getClockTypeText(item.clockType)
    )
    setTextColor(
        R.id.item_manager_tech_room_code,
        ThemeTechUtil.shared().techCenterTxtColor(
            isDeepColorMode == 1,
            item.personState, item.clockType
        )
    )
    // The icon depends only on the colour mode, not on the technician.
    setBackgroundResource(
        R.id.item_manager_tech_room_img,
        getRoomImgRes()
    )
    //-----项目
    setVisible(
        R.id.item_tech_item_layout,
        !TextUtils.isEmpty(item.consumeItemName)
    )
    setBackgroundDrawable(
        R.id.item_tech_item_layout,
        ThemeTechUtil.shared().techCenterBg(
            isDeepColorMode == 1,
            item.personState
        )
    )
    setText(
        R.id.item_tech_item_name,
        item.consumeItemName
    )
    setTextColor(
        R.id.item_tech_item_name,
        ThemeTechUtil.shared().techCenterTxtColor(
            isDeepColorMode == 1,
            item.personState, item.clockType
        )
    )
    setBackgroundResource(
        R.id.item_tech_item_img,
        getProjImgRes()
    )
    // The status color also depends on consumeState and on getOe applied to consumeDuration.
    setTextColor(
        R.id.item_manager_tech_status,
        ThemeTechUtil.shared().techStatusTxt(
            isDeepColorMode == 1,
            item.personState, item.consumeState, getOe(item.consumeDuration), item.clockType
        )
    )
    // The size is set back to 10 on every bind, so a row that got 12 for state 2 or 7 on an
    // earlier bind does not keep it.
    setTextSize(
        R.id.item_manager_tech_status,
        10
    )
    // Only states 2 and 7 show a minute count; states 3, 4 and 6 and all other states show the
    // state name supplied by the server.
    when (item.personState) {
        2 -> { //上钟
            setTextSize(R.id.item_manager_tech_status, 12)
            setText(
                R.id.item_manager_tech_status, when (item.consumeState) {
                    // remainTime is consumeDuration, or 0 when that is null. With consumeState 3,
                    // the value 15 shows "剩余15'" and −5 shows "超时5'". Any other consumeState shows
                    // "等待" with the absolute value.
                    3 -> (if (item.remainTime >= 0) "剩余" else "超时") + item.remainTime.absoluteValue + "'"
                    else -> "等待" + item.remainTime.absoluteValue + "'"
                }
            )
        }
        3, //圈牌
        4, //预约
        6 -> { //休假
            setText(
                R.id.item_manager_tech_status, "${item.personStateName}"
            )
        }
        7 -> { //待钟
            setTextSize(R.id.item_manager_tech_status, 12)
            setText(
                R.id.item_manager_tech_status, when (item.consumeState) {
                    // This is the same rule as for state 2, but a negative value reads "超过"
                    // instead of "超时".
                    3 -> (if (item.remainTime >= 0) "剩余" else "超过") + item.remainTime.absoluteValue + "'"
                    else -> "等待" + item.remainTime.absoluteValue + "'"
                }
            )
        }
        else -> {
            setText(
                R.id.item_manager_tech_status, item.personStateName
            )

        }
    }


    // When clockTypeNumInfo is null, run is skipped and the text is set to null. Otherwise %.0f
    // rounds each count, so wheel 3.0 and point 1.0 show "轮3 点1".
    setText(
        R.id.item_manager_tech_clock_info,
        item.clockTypeNumInfo?.run {
            String.format(
                "轮%.0f 点%.0f",
                wheel,
                point
            )
        }
    )
    setTextColor(
        R.id.item_manager_tech_clock_info,
        ThemeTechUtil.shared().techClockTxtColor(
            isDeepColorMode == 1,
            item.personState, item.clockType
        )
    )


    //--------seletor
    setBackgroundDrawable(
        R.id.rl_tean,
        ThemeTechUtil.shared().techBg(
            isDeepColorMode == 1,
            item.personState,
            item.clockType
        )
    )

    setBackgroundDrawable(
        R.id.item_manager_tech_bottom_layout,
        ThemeTechUtil.shared().techBottomBg(
            isDeepColorMode == 1,
            item.personState,
            item.clockType
        )
    )

    // setGone is passed true to hide the view, so a flag that is null or false hides its badge and
    // only true shows it.
    setGone(
        R.id.tv_jia,
        !(item.isAddClass ?: false)
    )
    setGone(R.id.tv_zhi, !(item.isDuty ?: false))
    setGone(
        R.id.tv_yu,
        !(item.isAppointment ?: false)
    )
}
/**
 * Same labels as sexName, but looking up a missing key returns null where sexName gives "不限".
 */
val PERSON_SEX: Map<Int, String> = mapOf(
    0 to "女",
    1 to "男"
)
/**
 * Same labels as personStateStr, keyed by the personState code.
 */
val PERSON_STATUS: Map<Int, String> = mapOf(
    1 to "空闲",
    2 to "上钟",
    3 to "圈牌",
    4 to "预约",
    5 to "下班",
    6 to "休假",
    7 to "待钟",
    8 to "退钟",
    9 to "点钟",
    10 to "离职"
)
/**
 * In dark mode, states 2, 6 and 7 get the alternate male icon; light mode and all other states use
 * the plain icon.
 */
private fun getMalRes(personState: Int?): Int {
    return when (personState) {
        2, 6 , 7-> when (isDeepColorMode) {
            1-> R.mipmap.icon_sex_male_2
            else-> R.mipmap.icon_sex_male
        }
        else-> R.mipmap.icon_sex_male
    }
}
/**
 * Unlike the male icon, only states 2 and 7 switch in dark mode, so a female technician in state 6
 * keeps the plain icon.
 */
private fun getFemalRes(personState: Int?): Int {
    return when (personState) {
        2, 7 -> when (isDeepColorMode) {
            1-> R.mipmap.icon_sex_female_2
            else ->R.mipmap.icon_sex_female
        }
        else-> R.mipmap.icon_sex_female
    }
}

private fun getRoomImgRes(): Int {
    return when (isDeepColorMode) {
        1 -> R.mipmap.icon_tech_room_white
        else -> R.mipmap.icon_tech_room_gray
    }
}

private fun getProjImgRes(): Int {
    return when (isDeepColorMode) {
        1 -> R.mipmap.icon_tech_proj_white
        else -> R.mipmap.icon_tech_proj_gray
    }
}
/**
 * This is a single value shared by every row, and the helpers above read whatever it holds when
 * they are called.
 */
private var isDeepColorMode = 0 // 1深色，0浅色
/**
 * Codes 2 to 5 get short labels; 1, null and any unlisted code fall back to "轮".
 */
private fun getClockTypeText(clockTypeText: Int?): String {
    return when (clockTypeText) {
        2 -> "点" //点钟
        3 -> "Call" //Call钟
        4 -> "加" //加钟
        5 -> "选" //选钟
        else -> "轮" //轮钟
    }
}

/**
 * A technician as listed by the server and pushed over the socket (requestType 2): who they are,
 * their post and shift, their state (1 idle, 2 on a clock, 3 circle-carded, 4 booked, 5 off duty,
 * 6 on leave, 7 waiting for a clock …) and the clock they are on. In the grouped boards a row with
 * itemType 1 is a post header whose groupChildList holds the post's technicians.
 */
class TechnicianInfo() : MultiItemEntity, ItemCheckable, Parcelable {
    @SerializedName("Id")
    var id: String? = null

    /** The technician's number. */
    @SerializedName("Code")
    var code: String? = null

    @SerializedName("Name")
    var name: String? = null

    /** 0 female, 1 male. */
    @SerializedName("Sex")
    var sex: Int? = null

    @SerializedName("Phone")
    var phone: String? = null

    @SerializedName("PostId")
    var postId: String? = null

    @SerializedName("PostName")
    var postName: String? = null

    /** 2 marks an extra-work post. */
    @SerializedName("PostType")
    var postType: Int? = null

    /** The shift (班次) name. */
    @SerializedName("ClassName")
    var className: String? = null

    @SerializedName("PersonState")
    var personState: Int? = null

    @SerializedName("PersonStateName")
    var personStateName: String? = null

    /** Clock type of the current clock: 1 rotation, 2 requested, 3 call, 4 added, 5 chosen. */
    @SerializedName("ClockType")
    var clockType: Int? = null

    @SerializedName("ConsumeId")
    var consumeId: String? = null

    /** 1 running, 2 finished, 3 not started. */
    @SerializedName("ConsumeState")
    var consumeState: Int? = null

    /**
     * Minutes of the current clock: left to run while on a clock, waited so far while waiting.
     * The technician list counts it down or up once a minute between pushes.
     */
    @SerializedName("ConsumeDuration")
    var consumeDuration: Int? = null

    @SerializedName("ConsumeRoomCode")
    var consumeRoomCode: String? = null

    @SerializedName("ConsumeHandCardCode")
    var consumeHandCardCode: String? = null

    @SerializedName("ConsumeItemCode")
    var consumeItemCode: String? = null

    @SerializedName("ConsumeItemName")
    var consumeItemName: String? = null

    /** Length of the current item in minutes. */
    @SerializedName("ConsumeItemDuration")
    var consumeItemDuration: Int? = null

    /** Minutes until free, negative when overtime. */
    @SerializedName("TotalDuration")
    var totalDuration: Int? = null

    /** Rotation clocks done (轮). */
    @SerializedName("WClock")
    var wClock: Int? = null

    /**
     * withItem formats it as the "轮… 点…" line on the card.
     */
    @SerializedName("ClockTypeNumInfo")
    var clockTypeNumInfo: ClockTypeNumInfo? = null

    @SerializedName("IsAddClass")
    var isAddClass: Boolean? = null

    @SerializedName("IsDuty")
    var isDuty: Boolean? = null

    @SerializedName("IsAppointment")
    var isAppointment: Boolean? = null

    /** Whether the technician works overtime (加班). */
    @SerializedName("IsAddWork")
    var isAddWork: Boolean? = null

    /** Set when the technician was picked for an item they do not do, after the user confirmed. */
    @SerializedName("Force")
    var force: Boolean = false

    /** 0 technician row, 1 post header. */
    override var itemType: Int = 0

    /** Technicians under a post header. */
    var groupChildList: List<TechnicianInfo> = emptyList()

    /** Position of a header's post in the post list. */
    var postTypeSort: Int? = null

    /**
     * Check flag required by ItemCheckable. It is not written to the parcel, so a copy rebuilt
     * from a Parcel starts unchecked.
     */
    override var checked: Boolean = false

    /** The same flag as force, under the name the dispatch requests copy. */
    val isForce: Boolean
        get() = force

    /** Minutes shown on the card: the same value as consumeDuration, 0 when unknown. */
    val remainTime: Int
        get() = consumeDuration ?: 0

    /** Name of personState. */
    val personStateStr: String?
        get() = when (personState) {
            1 -> "空闲"
            2 -> "上钟"
            3 -> "圈牌"
            4 -> "预约"
            5 -> "下班"
            6 -> "休假"
            7 -> "待钟"
            8 -> "退钟"
            9 -> "点钟"
            10 -> "离职"
            else -> null
        }

    /** Name of sex. */
    val sexName: String
        get() = when (sex) {
            0 -> "女"
            1 -> "男"
            else -> "不限"
        }

    /**
     * The reads follow the exact order of writeToParcel. The as? casts give null rather than
     * throwing when a value is missing or of another type.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        code = parcel.readString()
        name = parcel.readString()
        sex = parcel.readValue(Int::class.java.classLoader) as? Int
        phone = parcel.readString()
        postId = parcel.readString()
        postName = parcel.readString()
        postType = parcel.readValue(Int::class.java.classLoader) as? Int
        className = parcel.readString()
        personState = parcel.readValue(Int::class.java.classLoader) as? Int
        personStateName = parcel.readString()
        clockType = parcel.readValue(Int::class.java.classLoader) as? Int
        consumeId = parcel.readString()
        consumeState = parcel.readValue(Int::class.java.classLoader) as? Int
        consumeDuration = parcel.readValue(Int::class.java.classLoader) as? Int
        consumeRoomCode = parcel.readString()
        consumeHandCardCode = parcel.readString()
        consumeItemCode = parcel.readString()
        consumeItemName = parcel.readString()
        consumeItemDuration = parcel.readValue(Int::class.java.classLoader) as? Int
        totalDuration = parcel.readValue(Int::class.java.classLoader) as? Int
        wClock = parcel.readValue(Int::class.java.classLoader) as? Int
        // Reads the nested counts with their own CREATOR; a null that was written reads back as
        // null.
        clockTypeNumInfo = parcel.readParcelable(ClockTypeNumInfo::class.java.classLoader)
        isAddClass = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        isDuty = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        isAppointment = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        isAddWork = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        force = parcel.readByte() != 0.toByte()
        itemType = parcel.readInt()
        // Rebuilds the child rows with this class's CREATOR, so each child reads its own children
        // the same way; a null list becomes empty.
        groupChildList = parcel.createTypedArrayList(CREATOR) ?: emptyList()
        postTypeSort = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    /**
     * Nullable fields use writeValue so that null is kept. force and itemType are written as a
     * byte and an Int, and they must stay in this order for the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(code)
        parcel.writeString(name)
        parcel.writeValue(sex)
        parcel.writeString(phone)
        parcel.writeString(postId)
        parcel.writeString(postName)
        parcel.writeValue(postType)
        parcel.writeString(className)
        parcel.writeValue(personState)
        parcel.writeString(personStateName)
        parcel.writeValue(clockType)
        parcel.writeString(consumeId)
        parcel.writeValue(consumeState)
        parcel.writeValue(consumeDuration)
        parcel.writeString(consumeRoomCode)
        parcel.writeString(consumeHandCardCode)
        parcel.writeString(consumeItemCode)
        parcel.writeString(consumeItemName)
        parcel.writeValue(consumeItemDuration)
        parcel.writeValue(totalDuration)
        parcel.writeValue(wClock)
        // The nested object is written with its class name ahead of its fields, which
        // readParcelable uses to find the CREATOR.
        parcel.writeParcelable(clockTypeNumInfo, flags)
        parcel.writeValue(isAddClass)
        parcel.writeValue(isDuty)
        parcel.writeValue(isAppointment)
        parcel.writeValue(isAddWork)
        parcel.writeByte(if (force) 1 else 0)
        parcel.writeInt(itemType)
        // Writes each child with its own writeToParcel, so a post header carries its whole
        // subtree.
        parcel.writeTypedList(groupChildList)
        parcel.writeValue(postTypeSort)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcelable needs this companion to be named CREATOR; it is also passed to
     * createTypedArrayList for the child rows.
     */
    companion object CREATOR : Parcelable.Creator<TechnicianInfo> {
        override fun createFromParcel(parcel: Parcel): TechnicianInfo {
            return TechnicianInfo(parcel)
        }

        override fun newArray(size: Int): Array<TechnicianInfo?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The technician's clock counts shown on the card: rotation clocks (轮) and requested clocks
     * (点).
     */
    class ClockTypeNumInfo() : Parcelable {
        /**
         * A Double that withItem rounds to a whole number for display.
         */
        @SerializedName("Wheel")
        var wheel: Double? = null

        @SerializedName("Point")
        var point: Double? = null

        /**
         * wheel is read before point, matching the order in writeToParcel.
         */
        constructor(parcel: Parcel) : this() {
            wheel = parcel.readValue(Double::class.java.classLoader) as? Double
            point = parcel.readValue(Double::class.java.classLoader) as? Double
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeValue(wheel)
            parcel.writeValue(point)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<ClockTypeNumInfo> {
            override fun createFromParcel(parcel: Parcel): ClockTypeNumInfo {
                return ClockTypeNumInfo(parcel)
            }

            override fun newArray(size: Int): Array<ClockTypeNumInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
