package com.torvivo.www.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.util.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flow
import java.io.Closeable
import kotlin.coroutines.CoroutineContext

/**
 * A scope whose children fail alone: a crash in one launch is logged and the others go on.
 * close() cancels everything it started.
 */
class SafeCoroutineScope(context: CoroutineContext) : CoroutineScope, Closeable {
    override val coroutineContext: CoroutineContext =
        SupervisorJob() + context + CoroutineExceptionHandler { _, e -> Log.e("SafeCoroutineScope", "uncaught", e) }

    override fun close() = coroutineContext.cancel()
}

/** The scope that lives as long as the app. */
val appScope = SafeCoroutineScope(Dispatchers.Default)

@JvmName("appScopeOf")
fun getAppScope() = appScope

/** A new scope of its own, for an owner that closes it when done. */
val newAppScope: SafeCoroutineScope get() = SafeCoroutineScope(Dispatchers.Default)

@JvmName("newAppScopeOf")
fun getNewAppScope() = newAppScope

/** Runs block on the main thread after ms milliseconds. */
fun delayBy(ms: Long, block: () -> Unit) = uiHandler.postDelayed(block, ms)

@JvmName("delayByOf")
fun Long.delayBy(block: () -> Unit) = delayBy(this, block)

/** Counts ticks 0, 1, 2 …: one at once and then one every ms milliseconds, while collected. */
fun tickEvery(ms: Long): Flow<Long> = flow {
    var tick = 0L
    while (true) {
        emit(tick++)
        delay(ms)
    }
}

/** Counts down from this number of seconds to 0, one value a second. */
fun Long.countDown(): Flow<Long> = flow {
    for (left in this@countDown downTo 0) {
        emit(left)
        if (left > 0) delay(1000)
    }
}

/** 1 each time a network becomes available, 0 each time one is lost. */
val Context.networkFlow: Flow<Int>
    get() = callbackFlow {
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                trySend(1)
            }

            override fun onLost(network: Network) {
                trySend(0)
            }
        }
        connectManager.registerDefaultNetworkCallback(callback)
        awaitClose { connectManager.unregisterNetworkCallback(callback) }
    }
