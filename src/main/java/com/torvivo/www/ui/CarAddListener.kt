package com.torvivo.www.ui

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvivo.www.R
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.utils.getDoubleValue

/**
 * Applies one carAdd event to the cart: first >= 0 sets the item's count (0 removes it), -2.0 adds
 * the item, any other negative empties the cart. The count labels and the total follow.
 */
class CarAddListener(
    private val activity: ConsumeAddActivity,
    private val textList: List<TextView>
) : (Pair<Double, PersonItem?>) -> Unit {
    override fun invoke(event: Pair<Double, PersonItem?>) {
        val (first, second) = event
        val adapterCar = activity.adapterCar
        // Spec goods match on item and spec, so one item in two specs is two rows.
        val sameRow: (PersonItem) -> Boolean = {
            if (it.specType == 2) it.id == second?.id && it.selSpec?.id == second?.selSpec?.id
            else it.id == second?.id
        }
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
                    adapterCar.addData(it.copy().apply { count = 1.0 })
                }
            }
        } else if (first == -2.0) {
            val item = adapterCar.data.firstOrNull(sameRow)
            if (item != null && item.category == 3) {
                // Goods already in the cart count up instead of adding a row.
                item.count += 1
                adapterCar.notifyItemChanged(adapterCar.data.indexOf(item))
            } else {
                second?.also {
                    if (it.category in listOf(1, 2) && it.clockType == 1 && !activity.bu) {
                        // Wheel clocks split into one row per technician sex: any, male, female.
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
                    } else if (it.category in listOf(1, 2) && it.clockType == 4) {
                        adapterCar.addData(it.copy().apply { count = num })
                    } else adapterCar.addData(it.copy())
                }
            }
        } else {
            adapterCar.setNewInstance(mutableListOf())
        }
        textList.forEach { it.text = "共计${adapterCar.data.size}件商品" }
        activity.findViewById<TextView>(R.id.consume_price).text =
            String.format("%.2f", adapterCar.data.sumOf { it.showPrice(true) * it.count })
        // An emptied cart closes its panel.
        if (adapterCar.data.isEmpty()) {
            activity.findViewById<RelativeLayout>(R.id.consume_car_top).visibility = View.GONE
        }
    }
}
