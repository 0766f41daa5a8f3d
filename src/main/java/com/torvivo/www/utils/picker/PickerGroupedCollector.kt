/*
 * Turns each emitted list into one map of items grouped by type name, with a missing name becoming
 * the empty key. Only categories 1 and 2 are kept. Category-one groups come first in sorted order,
 * then, also sorted, the category-two groups whose key category one lacks.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.net.model.PersonItem
import java.util.SortedMap
import kotlinx.coroutines.flow.FlowCollector

class PickerGroupedCollector(val collector: FlowCollector<LinkedHashMap<String, List<PersonItem>>>) : FlowCollector<List<PersonItem>> {
    override suspend fun emit(value: List<PersonItem>) {
        val result = LinkedHashMap<String, List<PersonItem>>()

        val categoryOneGroups: SortedMap<String, List<PersonItem>> =
            value
                .filter { it.category == 1 }
                .groupBy { it.itemTypeName.orEmpty() }
                .toSortedMap(CategoryOneComparator())

        val categoryTwoGroups: SortedMap<String, List<PersonItem>> =
            value
                .filter { it.category == 2 }
                .groupBy { it.itemTypeName.orEmpty() }
                .toSortedMap(CategoryTwoComparator())

// 合并列表
        for ((key, categoryOneItems) in categoryOneGroups) {
            val otherList = categoryTwoGroups[key]
            // Removing the shared key from category two keeps it from appearing twice in the
            // result.
            if (!otherList.isNullOrEmpty()) {
                // Replacing an existing key's value leaves categoryOneGroups' structure unchanged,
                // so iteration continues; category 1 items come first.
                categoryOneGroups[key] = (categoryOneItems + otherList).toMutableList()
                categoryTwoGroups.remove(key)
            }
        }
        // Insertion order fixes output order: category-one keys A, C and category-two keys B, C
        // give A, C (merged), B.
        result.putAll(categoryOneGroups)
        result.putAll(categoryTwoGroups)
        collector.emit(result)
    }
}
