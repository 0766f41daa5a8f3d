package com.torvivo.www.ui

import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.lifecycleScope
import com.torvivo.www.R
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.ui.view.CounterView
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.getClockTypeName
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.oe1
import com.torvivo.www.utils.show
import com.torvivo.www.utils.picker.during
import com.torvivo.www.utils.picker.pickerItemSku
import com.torvivo.www.utils.picker.pickerPackageO
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

fun EasyHolder<PersonItem>.showOnUI(activity: ConsumeAddActivity, car: Boolean = false, bu: Boolean = false) {
    item?.let { item ->
        setText(R.id.item_goods_name, item.name)
        val category = item.category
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
            setText(R.id.item_goods_unit, "(${item.units.oe1})")
        }
        setText(R.id.item_goods_price, "￥${item.showPrice(car)}")
        val countView = getView(R.id.item_goods_count) as CounterView
        val change: (Double) -> Unit = {
            if (item.category in listOf(1, 2) && item.clockType != 1) {
                // A -0.5 from the counter is stored as 0.0, so the count of these clock items
                // never drops below zero.
                item.count = if (it == -0.5) 0.0 else it
                activity.carAdd.tryEmit(item.count to  item)
            } else {
                // For all other items a count of 0.5 is treated as emptied and stored as 0.0
                // before it is emitted.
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
                            // The picker gets a copy with no spec selected, so this row keeps its
                            // current spec unless a sku is actually chosen.
                            val skuItem = item.copy()
                            skuItem.selSpec = null
                            activity.pickerItemSku(skuItem, it.retData) { sku ->
                                item.selSpec = sku
                                // The count rises by one only after a sku is picked, for example
                                // from 2.0 to 3.0, and it is emitted through change.
                                change(countView.count + 1)
                            }
                        }
                        .launchIn(activity.lifecycleScope)
                // Spec items return false, because their count changes only through the picker
                // callback above.
                false
            } else {
                true
            }
        }
        countView.init(item.count, change)
        countView.onAdd = onAdd
        countView.onReduce = {
            // Reducing a spec item never changes its count here. It reveals the consume_car_top
            // view instead.
            if (item.category == 3 && item.specType == 2 && !car && !bu) {
                val top = activity.findViewById<RelativeLayout>(R.id.consume_car_top)
                top.visibility = View.VISIBLE
                false
            } else {
                true
            }
        }
        if (car) {
            setGone(R.id.text_package_flag, category != 4)
            setVisible(R.id.item_goods_unit, category != 4)
            // The info line is shown only for category 4, or for category 3 once a spec has been
            // chosen.
            val infoVisible = category == 4 || (category == 3 && item.selSpec != null)
            setVisible(R.id.text_package_info, infoVisible)
            val info = if (category != 4) {
                // Spec values are joined with dashes, so ["L", "Red"] becomes "L-Red".
                item.selSpec?.propVals?.joinToString(separator = "-")
            } else {
                "子项目${item.bindItemList?.size ?: 0}件"
            }
            setText(R.id.text_package_info, "$info")
            setVisible(R.id.image_edit, category == 4)
            setVisible(R.id.item_goods_count, item.count != 0.0 && category in listOf(1, 2, 3, 4))
            // Category 4 items cannot be increased from the car.
            if (category == 4) countView.canAdd = false else countView.canAdd = true
        } else {
            setVisible(R.id.item_goods_count, item.count != 0.0 && (category !in listOf(1, 2) || item.clockType in listOf(1, 4)))
        }
        if (car) {
            setVisible(R.id.item_goods_add, false)
        } else {
            // Outside the car, clock items of category 1 or 2 other than types 1 and 4 always show
            // this control. Other items show it only while their count is 0.0.
            setVisible(R.id.item_goods_add, item.count == 0.0 || category in listOf(1, 2) && item.clockType !in listOf(1, 4))
        }
        val count = item.imgUrl
        val icon = when (category) {
            1 -> R.mipmap.icon_default_item
            2 -> R.mipmap.icon_default_item_ex
            3 -> R.mipmap.icon_default_goods
            4 -> R.mipmap.icon_default_goods
            else -> R.mipmap.icon_default_goods
        }
        setImageUrl(R.id.item_goods_img, count, icon)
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
            setImageResource(R.id.item_goods_add, R.mipmap.icon_delete_1)
        }
        if (car) {
            setClick(R.id.image_edit) {
                activity.pickerPackageO(item.copy(), bu) {
                    item.bindItemList = it.bindItemList
                }
            }
        }
    }
}

fun PersonItem.showPrice(car: Boolean): Double {
    // Outside the car the wheel price is always used, whatever the clock type.
    if (!car) {
        return wheelPrice.oe
    }
    // Unknown clock types fall back to the wheel price.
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

fun PersonItem.showDuration(): Int {
    // Unknown clock types fall back to the wheel duration.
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
 * Codes other than 0, 1 and 2 give an empty string.
 */
private fun Int.getSexStr(): String = when (this) {
    0 -> "女"
    1 -> "男"
    2 -> "不限"
    else -> ""
}
