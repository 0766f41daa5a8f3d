/*
 * Suspend wrapper that forwards each collected search-box string to searchKey unchanged.
 */
package com.torvivo.www.utils.picker

//收搜索框的输入
class SearchKeyCollector(
    private val searchKey: (String) -> Unit,
) : suspend (String) -> Unit{
    override suspend fun invoke(k: String) {
        searchKey(k)
    }
}
