/*
 * Wraps a list flow so that each collection groups every upstream list into one map through
 * PickerGroupedCollector.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.net.model.PersonItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PickerGroupedFlow(val upstream: Flow<List<PersonItem>>) : Flow<LinkedHashMap<String, List<PersonItem>>> {
    override suspend fun collect(collector: FlowCollector<LinkedHashMap<String, List<PersonItem>>>) {
        upstream.collect(
            PickerGroupedCollector(collector)
        )
    }
}
