package com.torvivo.www.repository

/**
 * Wraps a plain search callback so it can serve as a suspending collector.
 */
class OrgSearchCollector(private val search: (String) -> Unit) : suspend (String) -> Unit {
    override suspend fun invoke(key: String) {
        search(key)
    }

}
