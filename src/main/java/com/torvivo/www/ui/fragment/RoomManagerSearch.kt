package com.torvivo.www.ui.fragment

import kotlinx.coroutines.CoroutineScope

/**
 * One search of the room board, started on each change of the search text: after a 250 ms pause
 * it applies the text as the search filter. The watcher cancels it when newer text arrives first.
 */
class RoomManagerSearch(private val fragment: RoomManagerFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delayedSearchRefresh(fragment)
    }
}
