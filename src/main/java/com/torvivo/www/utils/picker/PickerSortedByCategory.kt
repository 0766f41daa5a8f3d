/*
 * Orders items by category by comparing the getOe value of each item's category; compareValues
 * places null before any non-null value.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.net.model.ItemModel
import com.torvivo.www.utils.getOe

class PickerSortedByCategory<T> : Comparator<ItemModel> {

    override fun compare(o1: ItemModel, o2: ItemModel): Int {
        return compareValues(o1.category.getOe(), o2.category.getOe())
    }
}
