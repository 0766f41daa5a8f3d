/*
 * A suspend helper that passes value straight to block and returns once block finishes.
 */
package com.torvivo.www.ui

suspend fun paymentScanSub3(value:Any?,block:(Any?)->Unit){
    block(value)
}
