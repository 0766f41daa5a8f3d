/*
 * Emits once, in original order, the items that match the search key.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.utils.isEmpty
import kotlinx.coroutines.flow.FlowCollector

internal class PickerFilteredList(val tmpData: MutableList<PersonItem>, val key: String?) : suspend (FlowCollector<List<PersonItem>>) -> Unit {
    override suspend fun invoke(it: FlowCollector<List<PersonItem>>) {
        // A null key, or one that isEmpty accepts, keeps every item. Name matching is
        // case-sensitive, while letter is matched against the uppercased key, so "ab" hits "AB".
        it.emit(
            tmpData.filter { item ->
                key == null || key.isEmpty() || item.name?.contains(key) == true || item.letter?.contains(key.uppercase()) == true
            }
        )
    }
}
