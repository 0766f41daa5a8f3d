/*
 * Suspending wrapper that passes each collected search string to a plain callback.
 */
package com.torvivo.www.utils.picker

class HandSearchKeyCollector(
    private val searchKey: (String) -> Unit
) : suspend (String) -> Unit {
    override suspend fun invoke(value: String) {
        searchKey(value)
    }
}
