package com.torvivo.www.repository

//根据关键字过滤集合
internal class OrgSearchCollector(private val search: (String) -> Unit) : suspendCallBack<String> {
    /**
     * Passes each debounced key unchanged to search.
     */
    override suspend fun invoke(key: String) {
        search(key)
    }
}
