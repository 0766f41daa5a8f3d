/*
 * Adapts a flow of item lists into a flow of insertion-ordered maps from item type name to items.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.net.model.PersonItem
import kotlinx.coroutines.flow.FlowCollector

/**
 * Groups category 1 items, then category 2 items, by item type name, each group sorted by name.
 */
class ItemTypeGroupCollector(
    private val downstream: FlowCollector<LinkedHashMap<String?, List<PersonItem>>>
) : FlowCollector<List<PersonItem>> {
    /**
     * Each upstream list yields exactly one map downstream, and an empty list yields an empty map.
     */
    override suspend fun emit(value: List<PersonItem>) {
        downstream.emit(LinkedHashMap<String?, List<PersonItem>>().apply {
            putAll(value.filter {
                it.category == 1
            }.groupBy { item -> item.itemTypeName }.toSortedMap(ItemTypeNameComparator()))
            // A type name present in both categories keeps its category 1 position, but its value
            // becomes the category 2 group.
            putAll(value.filter {
                it.category == 2
            }.groupBy { item -> item.itemTypeName }.toSortedMap(ItemTypeNameComparatorExt()))
        })
    }
}
