/*
 * Turns edits of the search field into a debounced stream and hands each settled text to the
 * search callback through OrgSearchCollector.
 */
package com.torvivo.www.repository

import androidx.appcompat.widget.AppCompatEditText
import com.torvivo.www.utils.getChangeFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce

internal class OrgSearchDebounce(private val editSearch: AppCompatEditText,private val search: (String) -> Unit) : suspendCallBack<CoroutineScope>{
    override suspend fun invoke(scope: CoroutineScope) {
        // The field must stay quiet for 200 ms before a value passes, and collectLatest cancels a
        // handler still running when newer text arrives.
        editSearch.getChangeFlow()
            .debounce(200)
            .collectLatest(OrgSearchCollector(
                search
            ))
    }

}
