/*
 * Waits 250 ms, then on the main thread shows the pull-to-refresh spinner and copies the search
 * box text into the fragment's searchText.
 */
package com.torvivo.www.ui.fragment

import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torvivo.www.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal suspend fun delayedSearchRefresh(fragment: RoomManagerFragment) {
    // If the calling coroutine is cancelled during this delay, neither UI update happens.
    delay(250)
    // Runs in the fragment's lifecycleScope, so it is cancelled with the fragment's lifecycle
    // rather than with the caller.
    fragment.lifecycleScope.launch(Dispatchers.Main) {
        fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.room_manager_refresh).run {
            isRefreshing = true
        }
        // requireView throws if the fragment's view is gone when this runs.
        fragment.searchText = fragment.requireView().findViewById<EditText>(R.id.room_manager_search_et).text.toString()
    }
}
