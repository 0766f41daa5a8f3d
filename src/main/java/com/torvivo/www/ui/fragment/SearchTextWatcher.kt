/*
 * Watches search text and reloads hand card data on each change, storing the reload job in an
 * ObjectRef that the fragment and every keystroke share.
 */
package com.torvivo.www.ui.fragment

import android.text.Editable
import android.text.TextWatcher

import androidx.lifecycle.lifecycleScope

import com.torvivo.www.repository.HandCardRepository

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * searchJob is shared by reference so each call can reach the job the previous call launched.
 */
class SearchTextWatcher(
        private val searchJob: Ref.ObjectRef<Job?>,
        private val fragment: HandCodeManagerFragment,
    ) : TextWatcher {
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            // Cancel the previous search before starting a new one
            searchJob.element?.cancel()
            // The reload runs on Dispatchers.IO within the fragment's lifecycleScope, so it is
            // also cancelled when that lifecycle is destroyed.
            searchJob.element = fragment.lifecycleScope.launch(Dispatchers.IO) {
                HandCardRepository.shared().loadData()
            }
        }

        override fun afterTextChanged(p0: Editable?) {
        }
    }
