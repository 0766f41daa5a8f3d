/*
 * Builds a consumption order. It reads the room, area and hand-card context from the intent and
 * loads the items of categories 1 to 4 into one page each, beside a cart list. Every cart change
 * goes through the `carAdd` shared flow as a (count, item) pair. A single collector in `onCreate`
 * applies each pair to `adapterCar` and then refreshes the totals. `showOnUI` binds both page rows
 * and cart rows, and its counter callbacks emit into `carAdd`. `showPrice` and `showDuration` pick
 * the price or duration field that matches the item's `clockType`.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.R
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.net.model.isBatch
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.ui.view.CounterView
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.getClockTypeName
import com.torvivo.www.utils.getDoubleValue
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.getShow
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.oe1
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.onClickNt
import com.torvivo.www.utils.picker.during
import com.torvivo.www.utils.picker.pickerItemSku
import com.torvivo.www.utils.picker.pickerPackageO
import com.torvivo.www.utils.show
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach

/**
 * The cart only works once the item list has arrived, because `adapterCar` and the `carAdd`
 * collector are both set up inside that list's callback.
 */
class ConsumeAddActivity : BaseActionbarActivity(R.layout.activity_consume_add) {
    /**
     * Read from the "bu" extra. It picks the 补单 or 录单 title, it is passed on to the item pages,
     * and it turns off sex splitting and the spec picker for items.
     */
    var bu: Boolean = false
    /**
     * Read from the "orderType" extra. The values -1, 1 and 2 pick the title, and 1 also switches
     * the batch tip wording to 派工.
     */
    var orderType: Int = 0
    /**
     * Assigned only inside the item-list callback. Touching it before that throws
     * `UninitializedPropertyAccessException`.
     */
    lateinit var adapterCar: BaseQuickAdapter<PersonItem, EasyHolder<PersonItem>>

    // first >= 0 sets the cart count (0 removes the item), -2.0 adds the item, any other negative clears the cart
    val carAdd =
        MutableSharedFlow<Pair<Double, PersonItem?>>(0, 5, BufferOverflow.DROP_LATEST)
    /**
     * Sent with the item-list request and to every page. `areaName` only feeds the batch tip.
     */
    internal var areaId: String? = null
    internal var areaName: String? = null
    /**
     * Defaults to 1 when the intent has no "channel" extra.
     */
    internal var channel: Int = 1

    /**
     * Reads the intent extras, sets the title and batch tip, then loads the item list. When the
     * list arrives it builds the four category pages, the search, the cart adapter, the buttons
     * and the `carAdd` collector, in that order.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bu = intent.getBooleanExtra("bu", false)
        orderType = intent.getIntExtra("orderType", 0)
        areaId = intent.getStringExtra("areaId")
        areaName = intent.getStringExtra("areaName")
        channel = intent.getIntExtra("channel", 1)
        // For example, with `bu` true and `isBatch` true the title is 消费录单. With `bu` false and
        // `orderType` 2 it is 商品下单.
        val title = if (bu) {
            if (isBatch) {
                "消费录单"
            } else {
                "消费补单"
            }
        } else {
            when (orderType) {
                -1 -> {
                    "附项派工"
                }
                1 -> {
                    "技师派工"
                }
                2 -> {
                    "商品下单"
                }
                else -> {
                    "新增消费"
                }
            }
        }
        setTitleActivity(title)
        val roomCode = intent.getStringExtra("roomCode")
        val handCode = intent.getStringExtra("handCode")
        // A missing extra becomes an empty list. Each page bundle gets its own `ArrayList` copy.
        roomHandCodes = intent.getStringArrayListExtra("handCodeList")?.toMutableList() ?: mutableListOf()
        // The tip shows the area name when `roomCode` is null or empty, and the room code
        // otherwise. Its prefix is 派工 only when `orderType` is 1.
        if (isBatch) {
            findViewById<AppCompatTextView>(R.id.consume_add_tips).visibility = View.VISIBLE
            if (roomCode.isNullOrEmpty()) {
                findViewById<AppCompatTextView>(R.id.consume_add_tips).text =
                    "${if (orderType != 1) "下单" else "派工"}区域：${getOe(areaName)}"
            } else {
                findViewById<AppCompatTextView>(R.id.consume_add_tips).text =
                    "${if (orderType != 1) "下单" else "派工"}房间：${getOe(roomCode)}"
            }
        }
        // `mapNotNull` drops failed results, so the page setup below runs only for a successful
        // list. That list is the receiver that the `filter` calls use.
        lifecycleScope.launchWhenCreated {
            netClient.getItemList(
                intArrayOf(1, 2, 3, 4), roomCode = roomCode, areaId = areaId
            ).mapNotNull { it.getOrNull() }.sub {
                // All four pages get the same context arguments and differ by `categoryId`. The
                // goods page takes no "bu" flag but does get an icon and a description text.
                val mainFragment = ItemFragment()
                val bundleMain = Bundle()
                bundleMain.putInt("categoryId", 1)
                bundleMain.putString("roomCode", roomCode)
                bundleMain.putBoolean("bu", bu)
                bundleMain.putStringArrayList("handCodeList", ArrayList(roomHandCodes))
                bundleMain.putString("handCode", handCode)
                bundleMain.putInt("orderType", orderType)
                bundleMain.putString("areaId", areaId)
                bundleMain.putInt("channel", channel)
                mainFragment.arguments = bundleMain
                val extFragment = ItemFragment()
                val bundleV = Bundle()
                bundleV.putInt("categoryId", 2)
                bundleV.putInt("orderType", orderType)
                bundleV.putString("roomCode", roomCode)
                bundleV.putBoolean("bu", bu)
                bundleV.putStringArrayList("handCodeList", ArrayList(roomHandCodes))
                bundleV.putString("handCode", handCode)
                bundleV.putString("areaId", areaId)
                bundleV.putInt("channel", channel)
                extFragment.arguments = bundleV
                val goodFragment = GoodsFragment()
                val bundleGoods = Bundle()
                bundleGoods.putInt("categoryId", 3)
                bundleGoods.putInt("orderType", orderType)
                bundleGoods.putString("roomCode", roomCode)
                bundleGoods.putStringArrayList("handCodeList", ArrayList(roomHandCodes))
                bundleGoods.putString("handCode", handCode)
                bundleGoods.putInt("iconRes", R.drawable.category_good)
                bundleGoods.putString("desc", "库存充足时会门店下单和派工,库存不足或有生产安排，则异步处理\n扫码枪扫条码后放入购物车\n不支持谐音打折能力，支持特价能力\n与技师不挂钩,不生成技师业绩")
                bundleGoods.putString("areaId", areaId)
                bundleGoods.putInt("channel", channel)
                goodFragment.arguments = bundleGoods
                val packageFragment = ItemFragment()
                val bundlePackage = Bundle()
                bundlePackage.putInt("categoryId", 4)
                bundlePackage.putInt("orderType", orderType)
                bundlePackage.putString("roomCode", roomCode)
                bundlePackage.putBoolean("bu", bu)
                bundlePackage.putStringArrayList("handCodeList", ArrayList(roomHandCodes))
                bundlePackage.putString("handCode", handCode)
                bundlePackage.putString("areaId", areaId)
                bundlePackage.putInt("channel", channel)
                packageFragment.arguments = bundlePackage
                // Each page lists the items of its category.
                mainFragment.data = filter { it.category == 1 }
                extFragment.data = filter { it.category == 2 }
                goodFragment.data = filter { it.category == 3 }
                packageFragment.data = filter { it.category == 4 }
                // `commitAllowingStateLoss` does not throw if the activity state was already
                // saved. The cost is that the commit may be lost on restore.
                supportFragmentManager.beginTransaction().add(
                    R.id.fl1,
                    mainFragment
                ).commitAllowingStateLoss()
                supportFragmentManager.beginTransaction().add(
                    R.id.fl2,
                    extFragment
                ).add(
                    R.id.fl_goods,
                    goodFragment
                ).add(
                    R.id.fl_package,
                    packageFragment
                ).commitAllowingStateLoss()
                // Sends the same trimmed query to all four pages, so each one filters its own
                // category.
                findViewById<View>(R.id.v_deep_search).onClickNt {
                    mainFragment.load(it.trim())
                    extFragment.load(it.trim())
                    goodFragment.load(it.trim())
                    packageFragment.load(it.trim())
                }
                // Cart rows bind through `showOnUI` in cart mode, which uses clock-type prices,
                // shows a delete icon and shows package info.
                adapterCar = adapterCreate<PersonItem>(R.layout.res_item_consume_add_car) {
                    onHasItem {
                        this@adapterCreate.showOnUI(this@ConsumeAddActivity, true, bu)
                    }
                }
                findViewById<RecyclerView>(R.id.gv_car).adapter = adapterCar
                // 下单: the room and hand card start as handed in; the order dialog may pick others.
                findViewById<Button>(R.id.consume_submit).onClick(
                    back = ConsumeAddButtonClick(this@ConsumeAddActivity,
                        Ref.ObjectRef<String>().apply { element = roomCode },
                        Ref.ObjectRef<String>().apply { element = handCode })
                )
                // Clearing happens only after the dialog is confirmed. It emits -1.0, which the
                // collector treats as "clear all".
                findViewById<TextView>(R.id.consume_add_clear).onClickNt {
                    dialog("是否清空购物车") {
                        carAdd.tryEmit(-1.0 to null)
                    }
                }
                // Both labels show the number of cart rows, not the summed quantity.
                val countView = listOf<TextView>(
                    findViewById(R.id.cart1),
                    findViewById(R.id.cart2)
                )
                // Applies each (count, item) pair to the cart. The non-negative path sets or
                // removes a row, -2.0 adds one, and any other negative value clears the cart. The
                // totals are recomputed after every pair.
                carAdd.sub {
                    // Items with `specType` 2 match on both the item id and the selected spec id.
                    // The same goods item in two specs therefore makes two separate rows.
                    val sameRow: (PersonItem) -> Boolean = {
                        if (it.specType == 2) {
                            it.id == second?.id && it.selSpec?.id == second?.selSpec?.id
                        } else {
                            it.id == second?.id
                        }
                    }
                    // For an existing row, 0.0 removes every matching row and any other value
                    // replaces the count. A missing item is added as a copy with count 1.0
                    // whatever the value was, so emitting (3.0, x) for an absent x adds x with
                    // count 1.0.
                    if (first >= 0) {
                        val item = adapterCar.data.firstOrNull(sameRow)
                        if (item != null) {
                            if (first == 0.0) {
                                adapterCar.data.removeIf(sameRow)
                                adapterCar.notifyDataSetChanged()
                            } else {
                                item.count = first
                                adapterCar.notifyItemChanged(adapterCar.data.indexOf(item))
                            }
                        } else {
                            second?.also {
                                val newRow = it.copy()
                                newRow.count = 1.0
                                adapterCar.addData(newRow)
                            }
                        }
                    } else {
                        // A null item on this path changes nothing, but the totals are still
                        // refreshed.
                        if (first == -2.0) {
                            // The add path matches rows as the count path does. Only category 3
                            // rows are merged by adding 1 to their count.
                            val item = adapterCar.data.firstOrNull(sameRow)
                            // Rows of other categories are appended as new rows even when a
                            // matching row already exists.
                            if (item != null && item.category == 3) {
                                item.count += 1
                                adapterCar.notifyItemChanged(adapterCar.data.indexOf(item))
                            } else {
                                second?.also {
                                    // Wheel-clock service items outside `bu` mode are split into
                                    // one row per technician sex. Zero counts are skipped. For
                                    // example, all 0, male 2 and female 1 gives two rows: sex 1
                                    // with count 2.0 and sex 0 with count 1.0.
                                    if (it.category in listOf(1, 2) && it.clockType == 1 && !bu) {
                                        if (it.countTechAll != 0) adapterCar.addData(it.copy().apply {
                                            sex = 2
                                            count = countTechAll.getDoubleValue()
                                        })
                                        if (it.countTechMale != 0) adapterCar.addData(it.copy().apply {
                                            sex = 1
                                            count = countTechMale.getDoubleValue()
                                        })
                                        if (it.countTechFemale != 0) adapterCar.addData(it.copy().apply {
                                            sex = 0
                                            count = countTechFemale.getDoubleValue()
                                        })
                                    } else if (it.category in listOf(1, 2) && it.clockType == 4
                                    ) {
                                        // Add-clock items take their count from `num` instead of
                                        // the count on the copied item.
                                        adapterCar.addData(it.copy().apply {
                                            count = num
                                        })
                                    } else adapterCar.addData(it.copy())
                                }
                            }
                        } else {
                            //清空购物车
                            adapterCar.setNewInstance(mutableListOf())
                        }
                    }
                    // For example, rows of (price 98, count 2) and (price 30, count 1) give the
                    // label 合计2件商品, a badge built from 3.0, and the price 226.00. The badge is
                    // hidden when the cart is empty.
                    countView.forEach {
                        it.text = "合计${adapterCar.data.size}件商品"
                    }
                    findViewById<TextView>(R.id.tv_badge).visibility =
                        if (adapterCar.data.isNotEmpty()) View.VISIBLE else View.GONE
                    findViewById<TextView>(R.id.tv_badge).text =
                        getShow(adapterCar.data.sumOf {
                            it.count
                        }).toString()
                    findViewById<TextView>(R.id.consume_price).text = String.format(
                        "%.2f", adapterCar.data.sumOf { it.showPrice(true) * it.count })
                }
            }
        }
    }

    /**
     * Starts empty and is replaced in `onCreate` from the "handCodeList" extra.
     */
    internal var roomHandCodes: List<String> = ArrayList()
}

/**
 * `car` selects cart mode, which affects the price field, the visibility of controls and the
 * delete icon. `bu` suppresses the sex display and the spec picker, as it does in the activity.
 */
fun EasyHolder<PersonItem>.showOnUI(activity: ConsumeAddActivity, car: Boolean = false, bu: Boolean = false) {
    item?.let { item ->
        setText(R.id.item_goods_name, item.name)
        val category = item.category
        // Service items show their duration in the unit text. Wheel clocks outside `bu` mode add
        // sex and count, add-clock (4) and buy-clock (6) show the clock count and technician, and
        // every other type shows the clock name and technician.
        if (category in listOf(1, 2)) {
            when {
                (item.clockType == 1 && !bu) -> {
                    setText(R.id.item_goods_unit, "%d分钟 %s %s(%.0f)".format(item.during.oe,
                            getClockTypeName(item.clockType),
                            item.sex?.getSexStr(),
                            item.count))
                }
                item.clockType == 4 -> {
                    setText(R.id.item_goods_unit, "%d分钟 加%s个钟 %s(%s)".format(item.during.oe,
                            item.count.show,
                            item.techName,
                            item.techCode))
                }
                item.clockType == 6 -> {
                    setText(R.id.item_goods_unit, "%d分钟 买%s个钟 %s(%s)".format(item.during.oe,
                            item.count.show,
                            item.techName,
                            item.techCode))
                }
                else -> {
                    setText(R.id.item_goods_unit, "%d分钟 %s %s(%s)".format(item.during.oe,
                            getClockTypeName(item.clockType),
                            item.techName,
                            item.techCode))
                }
            }
        } else {
            // Items outside categories 1 and 2 show only their units.
            setText(R.id.item_goods_unit, "(${item.units.oe1})")
        }
        setText(R.id.item_goods_price, "￥${item.showPrice(car)}")
        val countView = getView(R.id.item_goods_count) as CounterView
        // Updates `item.count` first and then emits it, so the collector either sets the matching
        // row's count or, at 0.0, removes it. Service items that are not wheel clocks treat -0.5
        // as 0. All other items treat 0.5 as 0.
        val change: (Double) -> Unit = {
            if (item.category in listOf(1, 2) && item.clockType != 1) {
                item.count = if (it == -0.5) 0.0 else it
                activity.carAdd.tryEmit(item.count to  item)
            } else {
                if (it == 0.5) {
                    item.count = 0.0
                    activity.carAdd.tryEmit(item.count to item)
                } else {
                    item.count = it
                    activity.carAdd.tryEmit(item.count to  item)
                }
            }
        }
        // Items with specs open the spec picker instead of adding directly
        val onAdd: () -> Boolean = {
            if (item.category == 3 && item.specType == 2 && !car && !bu) {
                activity.netClient.getItemSku(item.id)
                        .catch {
                            it.printStackTrace()
                        }
                        .onEach {
                            val skuItem = item.copy()
                            skuItem.selSpec = null
                            activity.pickerItemSku(skuItem, it.retData) { sku ->
                                item.selSpec = sku
                                change(countView.count + 1)
                            }
                        }
                        .launchIn(activity.lifecycleScope)
                // The increment happens later, in the picker callback, not here.
                false
            } else {
                true
            }
        }
        // The counter starts from the item's current count and reports every change through
        // `change`.
        countView.init(item.count, change)
        countView.onAdd = onAdd
        // Spec goods in list mode do not decrease here. They reveal the cart's top panel, since
        // each spec has its own cart row.
        countView.onReduce = {
            if (item.category == 3 && item.specType == 2 && !car && !bu) {
                val top = activity.findViewById<RelativeLayout>(R.id.consume_car_top)
                top.visibility = View.VISIBLE
                false
            } else {
                true
            }
        }
        // Only packages (category 4) show the package flag and hide the unit text. Packages show
        // their child-item count, and goods with a chosen spec show its values joined by "-", so
        // ["Red","L"] shows "Red-L".
        if (car) {
            setGone(R.id.text_package_flag, category != 4)
            setVisible(R.id.item_goods_unit, category != 4)
            val infoVisible = category == 4 || (category == 3 && item.selSpec != null)
            setVisible(R.id.text_package_info, infoVisible)
            val info = if (category != 4) {
                item.selSpec?.propVals?.joinToString(separator = "-")
            } else {
                "子项目${item.bindItemList?.size ?: 0}件"
            }
            setText(R.id.text_package_info, "$info")
            setVisible(R.id.image_edit, category == 4)
            setVisible(R.id.item_goods_count, item.count != 0.0 && category in listOf(1, 2, 3, 4))
            // Package quantity cannot be raised from the cart; only the edit picker changes a
            // package.
            if (category == 4) countView.canAdd = false else countView.canAdd = true
        } else {
            // In page mode the counter shows only for a non-zero count on goods or packages, or on
            // wheel or add-clock services.
            setVisible(R.id.item_goods_count, item.count != 0.0 && (category !in listOf(1, 2) || item.clockType in listOf(1, 4)))
        }
        if (car) {
            setVisible(R.id.item_goods_add, false)
        } else {
            // Services of other clock types always keep the add button, so each tap can add
            // another row. Other items show it only at count 0.
            setVisible(R.id.item_goods_add, item.count == 0.0 || category in listOf(1, 2) && item.clockType !in listOf(1, 4))
        }
        // Loads the item's image, with a default icon chosen by category.
        val count = item.imgUrl
        val icon = when (category) {
            1 -> R.mipmap.icon_default_item
            2 -> R.mipmap.icon_default_item_ex
            3 -> R.mipmap.icon_default_goods
            4 -> R.mipmap.icon_default_goods
            else -> R.mipmap.icon_default_goods
        }
        setImageUrl(R.id.item_goods_img, count, icon)
        // Service rows ask for confirmation and then call `removeItem`. Spec goods in page mode
        // open the SKU picker. Every other item emits a count of 1.0.
        setClick(R.id.item_goods_add) {
            when (item.category) {
                in listOf(1, 2) -> {
                    context.dialog("是否删除${if (item.category == 1) "主" else "附"}项") {
                        removeItem(item)
                    }
                }
                else -> {
                    if (item.category == 3 && item.specType == 2 && !car && !bu) {
                        onAdd()
                    } else {
                        change(1.0)
                    }
                }
            }
        }
        if (car) {
            // In cart mode the add button serves as the delete button.
            setImageResource(R.id.item_goods_add, R.mipmap.icon_delete_1)
        }
        if (car) {
            // The package picker edits a copy. Only its `bindItemList` is copied back to the cart
            // row, and the totals are not recomputed.
            setClick(R.id.image_edit) {
                activity.pickerPackageO(item.copy(), bu) {
                    item.bindItemList = it.bindItemList
                }
            }
        }
    }
}

/**
 * Pages always price at `wheelPrice`. The cart uses the field for clock types 1 to 6 and falls
 * back to `wheelPrice`, with every value passed through `oe`.
 */
fun PersonItem.showPrice(car: Boolean): Double {
    if (!car) {
        return wheelPrice.oe
    }
    return when (clockType) {
        1 -> wheelPrice.oe
        2 -> pointPrice.oe
        3 -> callPrice.oe
        4 -> addPrice.oe
        5 -> choosePrice.oe
        6 -> buyPrice.oe
        else -> wheelPrice.oe
    }
}

/**
 * Uses the same clock-type mapping as `showPrice`, with `wheelDuration` as the fallback.
 */
fun PersonItem.showDuration(): Int {
    return when (clockType) {
        1 -> wheelDuration.oe
        2 -> pointDuration.oe
        3 -> callDuration.oe
        4 -> addDuration.oe
        5 -> chooseDuration.oe
        6 -> buyDuration.oe
        else -> wheelDuration.oe
    }
}

/**
 * Keys for intent and bundle extras. Their values match the literals that `onCreate` reads.
 */
const val KEY_AREA_NAME = "areaName"
const val KEY_AREA_ID = "areaId"
const val KEY_ROOM_CODE = "roomCode"
const val KEY_TECH_CODE = "techCode"
const val KEY_ITEM_CODE = "itemCode"
const val KEY_CATE = "cate"
const val KEY_BU = "bu"
const val KEY_CHANNEL = "channel"
const val KEY_HAND_CODE = "handCode"
const val KEY_ORDER_TYPE = "orderType"
const val KEY_HAND_CODE_List = "handCodeList"

/**
 * Sex codes as used by the cart split: 0 女, 1 男, 2 不限. Any other code gives an empty string.
 */
private fun Int.getSexStr(): String = when (this) {
    0 -> "女"
    1 -> "男"
    2 -> "不限"
    else -> ""
}
