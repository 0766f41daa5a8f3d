package com.torvivo.www.net.model

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.ItemCheckable

/**
 * A service item, goods or package of the shop (category 1 主项, 2 附项, 3 商品, 4 套餐) with its
 * price and duration per clock kind, as listed in pickers and the order cart. The same object
 * carries the choices made while ordering (count, clock kind, technician, sex, SKU, package
 * contents) and, in the technician editor, the row kind (itemType 0 item, 1 category header,
 * 2 deputy-post header). Parcelable so lists of it can be passed to fragments.
 *
 * The constructor takes the fields the callers fill from a consume line.
 */
class PersonItem(
    @SerializedName("ItemId")
    var itemId: String? = null,
    @SerializedName("TechSex")
    var techSex: Int? = null,
    /** 1 主项, 2 附项, 3 商品, 4 套餐 */
    @SerializedName("Category")
    var category: Int? = null,
    @SerializedName("TechCode")
    var techCode: String? = null,
    /** 1 轮, 2 点, 3 Call, 4 加, 5 选, 6 M */
    @SerializedName("ClockType")
    var clockType: Int = 0
) : MultiItemEntity, ItemCheckable, Parcelable {

    @SerializedName("Id")
    var id: String? = null

    @SerializedName("Code")
    var code: String? = null

    @SerializedName("Name")
    var name: String? = null

    @SerializedName("ItemCode")
    var itemCode: String? = null

    @SerializedName("ItemName")
    var itemName: String? = null

    @SerializedName("ItemTypeName")
    var itemTypeName: String? = null

    @SerializedName("ItemTypeSort")
    var itemTypeSort: Int? = null

    @SerializedName("ImgUrl")
    var imgUrl: String? = null

    /** 单位 */
    @SerializedName("Units")
    var units: String? = null

    /** 2 when the goods has SKUs to pick */
    @SerializedName("SpecType")
    var specType: Int? = null

    /** minutes */
    @SerializedName("Duration")
    var duration: Int = 0

    @SerializedName("WheelPrice")
    var wheelPrice: Double? = null

    @SerializedName("PointPrice")
    var pointPrice: Double? = null

    @SerializedName("CallPrice")
    var callPrice: Double? = null

    @SerializedName("AddPrice")
    var addPrice: Double? = null

    @SerializedName("ChoosePrice")
    var choosePrice: Double? = null

    @SerializedName("BuyPrice")
    var buyPrice: Double? = null

    @SerializedName("WheelDuration")
    var wheelDuration: Int? = null

    @SerializedName("PointDuration")
    var pointDuration: Int? = null

    @SerializedName("CallDuration")
    var callDuration: Int? = null

    @SerializedName("AddDuration")
    var addDuration: Int? = null

    @SerializedName("ChooseDuration")
    var chooseDuration: Int? = null

    @SerializedName("BuyDuration")
    var buyDuration: Int? = null

    @SerializedName("TechId")
    var techId: String? = null

    @SerializedName("TechName")
    var techName: String? = null

    @SerializedName("TechGroupId")
    var techGroupId: String? = null

    /** 0 女, 1 男, 2 不限 */
    @SerializedName("Sex")
    var sex: Int? = null

    /** quantity in the cart, or uses a ticket card gives on the item */
    @SerializedName("Count")
    var count: Double = 0.0

    /** clocks of an add-clock order */
    @SerializedName("Num")
    var num: Double = 0.0

    /** clocks chosen in the consume picker */
    @SerializedName("Clock")
    var clock: Double? = null

    /** technicians wanted per sex for a 轮钟 order */
    @SerializedName("CountTechMale")
    var countTechMale: Int? = null

    @SerializedName("CountTechFemale")
    var countTechFemale: Int? = null

    @SerializedName("CountTechAll")
    var countTechAll: Int? = null

    /** the technician picked for the item */
    @SerializedName("JobCharge")
    var jobCharge: String? = null

    /** the technician is put on an item they do not usually do */
    @SerializedName("Force")
    var force: Boolean = false

    @SerializedName("IsAddClassTemp")
    var isAddClassTemp: Boolean? = null

    /** the chosen SKU of a goods item */
    @SerializedName("SelSpec")
    var selSpec: SkuModel? = null

    /** the items chosen in a package */
    @SerializedName("BindItemList")
    var bindItemList: List<ItemModel>? = null

    /** the deputy post this row belongs to in the technician editor */
    @SerializedName("PostId")
    var postId: String? = null

    /** local: pinyin initials of name, for search */
    var letter: String? = null

    /** local: -1 none, 0 some, 1 all items of a header's category are selected */
    var selType: Int = 0

    /** local: row kind in multi-type lists */
    override var itemType: Int = 0

    override var checked: Boolean = false

    /** force, under the name the pickers read */
    val isForce: Boolean
        get() = force

    /**
     * Price for a clock kind: 1 轮, 2 点, 3 Call, 4 加, 5 选, 6 M; any other kind uses the 轮钟
     * price. A missing price is 0.
     */
    fun priceByType(type: Int?): Double {
        val price = when (type) {
            2 -> pointPrice
            3 -> callPrice
            4 -> addPrice
            5 -> choosePrice
            6 -> buyPrice
            else -> wheelPrice
        }
        return price ?: 0.0
    }

    /**
     * A separate instance with the same values, so the cart and pickers can change it freely.
     */
    fun copy(): PersonItem {
        return GSON.fromJson(GSON.toJson(this), PersonItem::class.java)
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    constructor(parcel: Parcel) : this() {
        itemId = parcel.readString()
        techSex = parcel.readValue(Int::class.java.classLoader) as? Int
        category = parcel.readValue(Int::class.java.classLoader) as? Int
        techCode = parcel.readString()
        clockType = parcel.readInt()
        id = parcel.readString()
        code = parcel.readString()
        name = parcel.readString()
        itemCode = parcel.readString()
        itemName = parcel.readString()
        itemTypeName = parcel.readString()
        itemTypeSort = parcel.readValue(Int::class.java.classLoader) as? Int
        imgUrl = parcel.readString()
        units = parcel.readString()
        specType = parcel.readValue(Int::class.java.classLoader) as? Int
        duration = parcel.readInt()
        wheelPrice = parcel.readValue(Double::class.java.classLoader) as? Double
        pointPrice = parcel.readValue(Double::class.java.classLoader) as? Double
        callPrice = parcel.readValue(Double::class.java.classLoader) as? Double
        addPrice = parcel.readValue(Double::class.java.classLoader) as? Double
        choosePrice = parcel.readValue(Double::class.java.classLoader) as? Double
        buyPrice = parcel.readValue(Double::class.java.classLoader) as? Double
        wheelDuration = parcel.readValue(Int::class.java.classLoader) as? Int
        pointDuration = parcel.readValue(Int::class.java.classLoader) as? Int
        callDuration = parcel.readValue(Int::class.java.classLoader) as? Int
        addDuration = parcel.readValue(Int::class.java.classLoader) as? Int
        chooseDuration = parcel.readValue(Int::class.java.classLoader) as? Int
        buyDuration = parcel.readValue(Int::class.java.classLoader) as? Int
        techId = parcel.readString()
        techName = parcel.readString()
        techGroupId = parcel.readString()
        sex = parcel.readValue(Int::class.java.classLoader) as? Int
        count = parcel.readDouble()
        num = parcel.readDouble()
        clock = parcel.readValue(Double::class.java.classLoader) as? Double
        countTechMale = parcel.readValue(Int::class.java.classLoader) as? Int
        countTechFemale = parcel.readValue(Int::class.java.classLoader) as? Int
        countTechAll = parcel.readValue(Int::class.java.classLoader) as? Int
        jobCharge = parcel.readString()
        force = parcel.readValue(Boolean::class.java.classLoader) as? Boolean ?: false
        isAddClassTemp = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        selSpec = parcel.readParcelable(SkuModel::class.java.classLoader)
        bindItemList = parcel.createTypedArrayList(ItemModel.CREATOR)
        postId = parcel.readString()
        letter = parcel.readString()
        selType = parcel.readInt()
        itemType = parcel.readInt()
        checked = parcel.readValue(Boolean::class.java.classLoader) as? Boolean ?: false
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(itemId)
        parcel.writeValue(techSex)
        parcel.writeValue(category)
        parcel.writeString(techCode)
        parcel.writeInt(clockType)
        parcel.writeString(id)
        parcel.writeString(code)
        parcel.writeString(name)
        parcel.writeString(itemCode)
        parcel.writeString(itemName)
        parcel.writeString(itemTypeName)
        parcel.writeValue(itemTypeSort)
        parcel.writeString(imgUrl)
        parcel.writeString(units)
        parcel.writeValue(specType)
        parcel.writeInt(duration)
        parcel.writeValue(wheelPrice)
        parcel.writeValue(pointPrice)
        parcel.writeValue(callPrice)
        parcel.writeValue(addPrice)
        parcel.writeValue(choosePrice)
        parcel.writeValue(buyPrice)
        parcel.writeValue(wheelDuration)
        parcel.writeValue(pointDuration)
        parcel.writeValue(callDuration)
        parcel.writeValue(addDuration)
        parcel.writeValue(chooseDuration)
        parcel.writeValue(buyDuration)
        parcel.writeString(techId)
        parcel.writeString(techName)
        parcel.writeString(techGroupId)
        parcel.writeValue(sex)
        parcel.writeDouble(count)
        parcel.writeDouble(num)
        parcel.writeValue(clock)
        parcel.writeValue(countTechMale)
        parcel.writeValue(countTechFemale)
        parcel.writeValue(countTechAll)
        parcel.writeString(jobCharge)
        parcel.writeValue(force)
        parcel.writeValue(isAddClassTemp)
        parcel.writeParcelable(selSpec, flags)
        parcel.writeTypedList(bindItemList)
        parcel.writeString(postId)
        parcel.writeString(letter)
        parcel.writeInt(selType)
        parcel.writeInt(itemType)
        parcel.writeValue(checked)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PersonItem> {
        override fun createFromParcel(parcel: Parcel): PersonItem {
            return PersonItem(parcel)
        }

        override fun newArray(size: Int): Array<PersonItem?> {
            return arrayOfNulls(size)
        }
    }
}
