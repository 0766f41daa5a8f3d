package com.torvivo.www.repository

/**
 * Collects the staff picker's debounced search text and filters the list by it.
 */
class PersonCollect(private val search: (String) -> Unit) : suspend (String) -> Unit {
    override suspend fun invoke(text: String) {
        search(text)
    }
}
