/*
 * Restarts a search on each text change: the job held in the shared Ref is cancelled and a new
 * RoomManagerSearch block is launched on the IO dispatcher in the fragment's lifecycle scope.
 */
package com.torvivo.www.ui.fragment

import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.lifecycleScope
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class RoomManagerSearchWatcher(
    private val searchJob: Ref.ObjectRef<Job?>,
    private val fragment: RoomManagerFragment
) : TextWatcher {
    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
        // Restart the search, dropping any search still running
        searchJob.element?.cancel()
        // Storing the new job in the Ref lets the next change cancel it, and lifecycleScope
        // cancels it when the fragment's lifecycle is destroyed.
        searchJob.element = fragment.lifecycleScope.launch(Dispatchers.IO, block = RoomManagerSearch(
            fragment
        ))
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
