/*
 * A staff record that Gson maps from and to the server. The same record is Parcelable, so it can
 * travel between screens. The Parcel code also backs copy(), which writes the person into a pooled
 * Parcel and reads a new one back. Its Item list and deputy-post list are rebuilt through their
 * CREATORs, and each deputy post is itself a full RetDataPerson. The editor-only state,
 * selItemList and checked, never enters the parcel. The alias properties forward to the real
 * fields and hold nothing of their own.
 */
package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.torvivo.www.utils.ItemCheckable

/**
 * A staff member of the store (floor staff deptId 1, technicians deptId 2) as the person lists
 * return it and as the staff editors send it back to be saved.
 */
class RetDataPerson() : ItemCheckable, Parcelable {
    @SerializedName("Id")
    var id: String? = null
    @SerializedName("Code")
    var code: String? = null
    @SerializedName("Name")
    var name: String? = null
    @SerializedName("Phone")
    var phone: String? = null
    /** 1 male, 0 female */
    @SerializedName("Sex")
    var sex: Int? = null
    @SerializedName("OrgId")
    var orgId: String? = null
    /** 1 floor staff, 2 technician */
    @SerializedName("DeptId")
    var deptId: Int? = null
    @SerializedName("PostId")
    var postId: String? = null
    @SerializedName("PostName")
    var postName: String? = null
    @SerializedName("PostType")
    var postType: Int? = null
    /** 1 main post, 2 deputy post */
    @SerializedName("IsMajor")
    var isMajor: Int? = null
    /** true while employed */
    @SerializedName("IsJob")
    var isJob: Boolean? = null
    /** 1-based index of the clock device permission (全部权限, 技师权限 …) */
    @SerializedName("AIClockAuth")
    var aIClockAuth: Int? = null
    @SerializedName("Discount")
    var discount: Double? = null
    @SerializedName("ClassId")
    var classId: String? = null
    @SerializedName("ClassName")
    var className: String? = null
    @SerializedName("LevelId")
    var levelId: String? = null
    @SerializedName("TechRoomId")
    var techRoomId: String? = null
    @SerializedName("TechRoomName")
    var techRoomName: String? = null
    /** yyyy-MM-dd HH:mm:ss */
    @SerializedName("HireDate")
    var hireDate: String? = null
    /** yyyy-MM-dd HH:mm:ss */
    @SerializedName("Birthday")
    var birthday: String? = null
    /** 1-based: 所有能做的项目, 仅限派工项目, 高于派工项目, 自由选项目 */
    @SerializedName("PersonUpClockScene")
    var personUpClockScene: Int? = null
    @SerializedName("IdCard")
    var idCard: String? = null
    @SerializedName("Birthplace")
    var birthplace: String? = null
    @SerializedName("Address")
    var address: String? = null
    @SerializedName("IndustryExp")
    var industryExp: String? = null
    /** The items the person may serve on this post, as saved. */
    @SerializedName("ItemList")
    var itemList: List<Item>? = null
    /** The person's deputy posts, one entry per post. */
    @SerializedName("ExtraList")
    var extraList: MutableList<RetDataPerson> = mutableListOf()

    /** The items being picked in an editor before they are saved; not sent. */
    @Transient
    var selItemList: MutableList<Item> = mutableListOf()

    /**
     * Selection flag for ItemCheckable lists. It is not parcelled, so copies and unparcelled
     * instances start as false.
     */
    override var checked: Boolean = false

    /** Same value as isMajor, under the name the editors set. */
    var major: Int?
        @JvmName("getMajorAlias") get() = isMajor
        @JvmName("setMajorAlias") set(value) {
            isMajor = value
        }

    /** Same value as isJob, under the name the editors set. */
    var job: Boolean?
        @JvmName("getJobAlias") get() = isJob
        /**
         * Renamed for the same reason: isJob already owns setJob(Boolean) on the JVM.
         */
        @JvmName("setJobAlias") set(value) {
            isJob = value
        }

    /** Same value as aIClockAuth. */
    var AIClockAuth: Int?
        @JvmName("getAIClockAuthAlias") get() = aIClockAuth
        /**
         * aIClockAuth's default accessors are getAIClockAuth and setAIClockAuth, the same names
         * this property would get. So both accessors here are renamed.
         */
        @JvmName("setAIClockAuthAlias") set(value) {
            aIClockAuth = value
        }

    /**
     * A deep copy of the saved fields (item and deputy lists included); the copy starts unchecked
     * with an empty selItemList.
     */
    fun copy(): RetDataPerson {
        // The Parcel comes from the platform pool. Recycling it in finally returns it even when
        // the read throws.
        val parcel = Parcel.obtain()
        try {
            writeToParcel(parcel, 0)
            // Rewinds to the start of the data that was just written. Without this, reading would
            // begin at the end and find nothing.
            parcel.setDataPosition(0)
            // The result shares no list or Item object with this one, because the nested lists are
            // rebuilt from bytes. For example, adding to the copy's extraList leaves this
            // extraList unchanged.
            return RetDataPerson(parcel)
        } finally {
            parcel.recycle()
        }
    }

    /**
     * Reads the same 28 entries that writeToParcel writes, in the same order. A change on one side
     * only shifts every later field.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        code = parcel.readString()
        name = parcel.readString()
        phone = parcel.readString()
        // readValue pairs with writeValue, so a null sex stays null instead of becoming 0.
        sex = parcel.readValue(Int::class.java.classLoader) as? Int
        orgId = parcel.readString()
        deptId = parcel.readValue(Int::class.java.classLoader) as? Int
        postId = parcel.readString()
        postName = parcel.readString()
        postType = parcel.readValue(Int::class.java.classLoader) as? Int
        isMajor = parcel.readValue(Int::class.java.classLoader) as? Int
        isJob = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        aIClockAuth = parcel.readValue(Int::class.java.classLoader) as? Int
        discount = parcel.readValue(Double::class.java.classLoader) as? Double
        classId = parcel.readString()
        className = parcel.readString()
        levelId = parcel.readString()
        techRoomId = parcel.readString()
        techRoomName = parcel.readString()
        hireDate = parcel.readString()
        birthday = parcel.readString()
        personUpClockScene = parcel.readValue(Int::class.java.classLoader) as? Int
        idCard = parcel.readString()
        birthplace = parcel.readString()
        address = parcel.readString()
        industryExp = parcel.readString()
        // createTypedArrayList gives null when writeTypedList wrote a null list. So a missing
        // itemList stays null after a copy.
        itemList = parcel.createTypedArrayList(Item)
        // Each deputy post is read back as a full RetDataPerson with its own nested lists. The
        // elvis operator keeps extraList non-null if the parcel held a null list.
        extraList = parcel.createTypedArrayList(CREATOR) ?: mutableListOf()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(code)
        parcel.writeString(name)
        parcel.writeString(phone)
        parcel.writeValue(sex)
        parcel.writeString(orgId)
        parcel.writeValue(deptId)
        parcel.writeString(postId)
        parcel.writeString(postName)
        parcel.writeValue(postType)
        parcel.writeValue(isMajor)
        parcel.writeValue(isJob)
        parcel.writeValue(aIClockAuth)
        parcel.writeValue(discount)
        parcel.writeString(classId)
        parcel.writeString(className)
        parcel.writeString(levelId)
        parcel.writeString(techRoomId)
        parcel.writeString(techRoomName)
        parcel.writeString(hireDate)
        parcel.writeString(birthday)
        parcel.writeValue(personUpClockScene)
        parcel.writeString(idCard)
        parcel.writeString(birthplace)
        parcel.writeString(address)
        parcel.writeString(industryExp)
        // Item is written through its own writeToParcel, one entry per element, behind a count.
        parcel.writeTypedList(itemList)
        parcel.writeTypedList(extraList)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the framework finds it when it rebuilds a RetDataPerson. The Parcel
     * constructor also passes it to read the nested deputy posts.
     */
    companion object CREATOR : Parcelable.Creator<RetDataPerson> {
        override fun createFromParcel(parcel: Parcel): RetDataPerson {
            return RetDataPerson(parcel)
        }

        override fun newArray(size: Int): Array<RetDataPerson?> {
            return arrayOfNulls(size)
        }
    }

    /** A service item the person may serve; jobType 1 full time (全职), 2 part time (兼职). */
    class Item() : Parcelable {
        @SerializedName("ItemId")
        var itemId: String? = null
        @SerializedName("ItemCode")
        var itemCode: String? = null
        @SerializedName("ItemName")
        var itemName: String? = null
        /** 1 main item, 2 additional item */
        @SerializedName("ItemCategory")
        var itemCategory: Int? = null
        @SerializedName("JobType")
        var jobType: Int? = null

        /**
         * Copies the five fields one by one, with no parcel. The strings are shared, which is
         * harmless because Kotlin strings are immutable.
         */
        fun copy(): Item = Item().also {
            it.itemId = itemId
            it.itemCode = itemCode
            it.itemName = itemName
            it.itemCategory = itemCategory
            it.jobType = jobType
        }

        /**
         * Reads the five values in the order writeToParcel writes them.
         */
        constructor(parcel: Parcel) : this() {
            itemId = parcel.readString()
            itemCode = parcel.readString()
            itemName = parcel.readString()
            itemCategory = parcel.readValue(Int::class.java.classLoader) as? Int
            jobType = parcel.readValue(Int::class.java.classLoader) as? Int
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(itemId)
            parcel.writeString(itemCode)
            parcel.writeString(itemName)
            parcel.writeValue(itemCategory)
            parcel.writeValue(jobType)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The constructor of RetDataPerson passes this object as Item to createTypedArrayList when
         * it reads itemList.
         */
        companion object CREATOR : Parcelable.Creator<Item> {
            override fun createFromParcel(parcel: Parcel): Item {
                return Item(parcel)
            }

            override fun newArray(size: Int): Array<Item?> {
                return arrayOfNulls(size)
            }
        }
    }
}
