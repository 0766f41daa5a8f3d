/*
 * Suspending collector that hands each emitted key straight to search.
 */
package com.torvivo.www.repository

//根据关键字过滤集合
class OrgSearchCollector(private val search: (String) -> Unit) : suspend (String) -> Unit {
    override suspend fun invoke(key: String) {
        search(key)
    }

}
