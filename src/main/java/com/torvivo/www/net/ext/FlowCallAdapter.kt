/*
 * Turns Retrofit calls declared as returning Flow into cold flows. The factory inspects the
 * declared type, and decides whether to emit the parsed body or the whole Response. On each
 * collection it runs a clone of the call synchronously inside callbackFlow on the IO dispatcher.
 * processing converts a response into exactly one emission followed by close, or cancels the
 * producer scope with a CancellationException carrying the error text. callEnqueueFlow is an
 * asynchronous alternative that hands responses to the same processing.
 */
package com.torvivo.www.net.ext

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.onClosed
import kotlinx.coroutines.channels.onFailure
import kotlinx.coroutines.channels.onSuccess
import kotlinx.coroutines.channels.trySendBlocking
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit
import retrofit2.Callback
import retrofit2.Response

/**
 * Enqueued calls deliver onResponse on Retrofit's callback thread, where processing runs.
 */
fun <R> ProducerScope<Any>.callEnqueueFlow(call: Call<R>, isBody: Boolean) {
    call.enqueue(object : Callback<R> {
        override fun onFailure(call: Call<R>, throwable: Throwable) {
            // A transport failure is only printed here, so the scope is neither closed nor
            // cancelled by this path.
            throwable.printStackTrace()
        }

        override fun onResponse(call: Call<R>, response: Response<R>) {
            processing(response, isBody)
        }
    })
}

fun <R> ProducerScope<Any>.callExecuteFlow(call: Call<R>, isBody: Boolean) {
    try {
        // Any throwable from execute, from body conversion or from processing becomes a
        // cancellation that keeps the original as its cause.
        processing(call.execute(), isBody)
    } catch (e: Throwable) {
        cancel(CancellationException(e.localizedMessage, e))
    }
}

// Sends the body (or the whole response) and closes the channel; any failure cancels the scope.
fun <R> ProducerScope<Any>.processing(response: Response<R>, isBody: Boolean) {
    if (response.isSuccessful) {
        val body = response.body()
        // A 2xx with a null body or status 204 is treated as failure, for example a 204 cancels
        // with "HTTP status code: 204".
        if (body != null && response.code() != 204) {
            val result = if (isBody) {
                // trySendBlocking blocks the current thread until the channel accepts, which is
                // acceptable because the flow runs on Dispatchers.IO.
                trySendBlocking(body)
            } else {
                trySendBlocking(response)
            }
            // Closing after the single send makes every collection emit once and lets awaitClose
            // return.
            result.onSuccess { close() }
                .onClosed { cancel(CancellationException(it?.localizedMessage, it)) }
                .onFailure { cancel(CancellationException(it?.localizedMessage, it)) }
        } else {
            cancel(CancellationException("HTTP status code: ${response.code()}"))
        }
    } else {
        // Reading errorBody consumes it, and an empty or missing text falls back to the HTTP
        // status message.
        val msg = response.errorBody()?.string()
        cancel(CancellationException(if (msg.isNullOrEmpty()) response.message() else msg))
    }
}

/**
 * Lets NetItFace return Flow<T>: each collection runs a fresh copy of the call on the IO dispatcher
 * and emits its body once, or the whole retrofit Response when T is Response<X>.
 */
class FlowCallAdapterFactory : CallAdapter.Factory() {
    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Returning null lets Retrofit offer the method to other adapter factories.
        if (getRawType(returnType) != Flow::class.java || returnType !is ParameterizedType) return null
        val type = getParameterUpperBound(0, returnType)
        val isBody = getRawType(type) != Response::class.java
        // For Flow<Response<User>> isBody is false and responseType becomes User, so the converter
        // parses User while the Response itself is emitted.
        val responseType = if (isBody) type else getParameterUpperBound(0, type as ParameterizedType)
        return object : CallAdapter<Any, Flow<Any>> {
            override fun responseType() = responseType

            override fun adapt(call: Call<Any>): Flow<Any> = callbackFlow {
                // A Call can run only once, so each collector gets its own clone.
                callExecuteFlow(call.clone(), isBody)
                // callbackFlow requires awaitClose, and it suspends until processing closes or
                // cancels the scope.
                awaitClose()
            }.flowOn(Dispatchers.IO)
        }
    }
}
