/*
 * Records the latest search text in the shared key, then reruns handleData on the full list, so
 * each search starts unfiltered.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.net.model.PersonItem
import kotlin.jvm.internal.Ref

internal class PickerSearchHandler(val searchKey: Ref.ObjectRef<String?>, val handleData: (tmpData: MutableList<PersonItem>, key: String?) -> Unit, val list: MutableList<PersonItem>) : suspend (String) -> Unit {
    override suspend fun invoke(it: String) {
        searchKey.element = it
        handleData(list, searchKey.element)
    }
}
