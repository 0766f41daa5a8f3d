/*
 * Passes each text it receives straight to search, from a suspend call.
 */
package com.torvivo.www.repository

/**
 * 搜索编辑框监听回调
 */
internal class SearchTextCollector(val search: (text: String) -> Unit) {
    suspend operator fun invoke(text: String) = search(text)
}
