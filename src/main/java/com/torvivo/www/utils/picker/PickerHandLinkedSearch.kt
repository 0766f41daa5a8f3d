/*
 * Sends search text to searchKey once it has gone 300 ms without changing; the call suspends for
 * as long as the text flow is collected.
 */
package com.torvivo.www.utils.picker

import android.widget.EditText
import com.torvivo.www.utils.changeFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce

suspend fun CoroutineScope.pickerHandLinkedSearch(viewSearch: EditText, searchKey: (String) -> Unit) {
    viewSearch.changeFlow.debounce(300L).collectLatest { searchKey(it) }
}
