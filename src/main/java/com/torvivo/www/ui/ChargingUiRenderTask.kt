/*
 * Renders the charging UI once, on the caller's coroutine.
 */
package com.torvivo.www.ui

/** 刷新计时 UI。 */
internal class ChargingUiRenderTask(
    private val activity: RoomManagerDetailSettleActivity,
) {
    suspend fun run() {
        activity.renderChargingUi()
    }
}
