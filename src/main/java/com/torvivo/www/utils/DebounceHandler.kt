/*
 * Runs an action on the main thread only after no further debounce call with the same key arrives
 * within the delay; each call cancels that key's pending job and schedules a fresh one, so keys
 * never delay each other.
 */
package com.torvivo.www.utils

import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DebounceHandler {
    private val debounceJobs = ConcurrentHashMap<String, Job>()
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    fun debounce(
        key: String,
        delayMs: Long = 300L,
        action: () -> Unit
    ) {
        val existingJob = debounceJobs[key]
        existingJob?.cancel()

        debounceJobs[key] = scope.launch {
            delay(delayMs)
            action()
            debounceJobs.remove(key)
        }
    }

    fun cancel() {
        debounceJobs.values.forEach { it.cancel() }
        debounceJobs.clear()
        // The scope stays cancelled afterwards, so jobs launched by later debounce calls never
        // run.
        scope.cancel()
    }
}
