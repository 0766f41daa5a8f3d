/*
 * Applies a selection event: true sets the shared selected item to the pair's item and false
 * clears it. Then every fragment refreshes against the new selection.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.net.model.PersonItem
import kotlin.jvm.internal.Ref

internal class PickerItemSelected(val selItem: Ref.ObjectRef<PersonItem?>, val fragmentList: MutableList<ItemListFragment>) : suspend (Pair<Boolean, PersonItem?>) -> Unit {
    override suspend fun invoke(it: Pair<Boolean, PersonItem?>) {
        selItem.element = if (it.first) it.second else null
        fragmentList.forEach { fragment ->
            fragment.refreshDataList(selItem.element)
        }
    }
}
