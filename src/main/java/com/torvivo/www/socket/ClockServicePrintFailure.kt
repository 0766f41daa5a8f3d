/*
 * Prints a flow error's stack trace inside a catch block and emits nothing, so the flow then
 * completes.
 */
package com.torvivo.www.socket

import com.torvivo.www.net.MsgSocketReceiver

import kotlinx.coroutines.flow.FlowCollector

suspend inline fun FlowCollector<MsgSocketReceiver>.printFailure(e: Throwable) {
    e.printStackTrace()
}
