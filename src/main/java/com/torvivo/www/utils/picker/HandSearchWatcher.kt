/*
 * Turns text changes in the search field into debounced search callbacks; watch suspends while it
 * collects, so it must run in a coroutine.
 */
package com.torvivo.www.utils.picker

import android.widget.EditText
import com.torvivo.www.utils.changeFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce

class HandSearchWatcher(
    private val viewSearch: EditText,
    private val searchKey: (String) -> Unit
) {
    // Forwards the search text once typing has paused for 300 ms
    suspend fun CoroutineScope.watch() {
        // collectLatest cancels a forward that is still running when newer text arrives.
        viewSearch.changeFlow
            .debounce(300L)
            .collectLatest(HandSearchKeyCollector(searchKey))
    }
}
