/*
 * Waits 250 ms, then, on the main thread in the fragment's lifecycle scope, turns on the
 * pull-to-refresh indicator and copies the search box text into the fragment's searchText.
 */
package com.torvivo.www.ui.fragment

import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torvivo.www.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DelayThenRefresh(private val fragment: HandCodeManagerFragment) {
    suspend fun run(){
        delay(250);
        fragment.run {
            lifecycleScope.launch(Dispatchers.Main) {
                // Nothing happens when the fragment has no view.
                view?.run {

                    findViewById<SwipeRefreshLayout>(R.id.hand_manger_refresh).isRefreshing = true
                    searchText = findViewById<EditText>(R.id.hand_code_manager_search_et)
                        .text.toString()
                }
            }
        }
    }
}
