/*
 * Suppressing these checks lets the internal LowPriorityInOverloadResolution annotation be used.
 * The service owns a main-thread scope that onDestroy closes, so every flow started through sub
 * ends with the service. The three sub overloads all collect in that scope and return the Job.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.torvivo.www.socket

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.text.TextUtils
import android.widget.Toast

import com.torvivo.www.utils.SafeCoroutineScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

open class LifeCycleService : Service() {
    protected val lifeCycleScope = SafeCoroutineScope(Dispatchers.Main.immediate)

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        lifeCycleScope.close()
        super.onDestroy()
    }

    protected fun showToast(msg: String?) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * The lower priority makes a call with a plain lambda resolve to the receiver form below, so
     * the value can be used as this.
     */
    @kotlin.internal.LowPriorityInOverloadResolution
    protected fun <T> Flow<T>.sub(block: (T) -> Unit = {}): Job =
        onEach { block(it) }.launchIn(lifeCycleScope)

    /** The same, with the value both receiver and argument of block, as most callers write it. */
    protected fun <T> Flow<T>.sub(block: T.(T) -> Unit): Job = sub(object : (T) -> Unit {
        override fun invoke(value: T) = value.block(value)
    })

    /**
     * The JVM name keeps this top-level form from clashing with the extension forms.
     */
    @JvmName("subOf")
    protected fun <T> sub(flow: Flow<T>, block: T.(T) -> Unit = {}): Job = flow.sub(block)
}
