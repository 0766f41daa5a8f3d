/*
 * Reloads the settle screen by calling the activity's loadData.
 */
package com.torvivo.www.ui

/**
 * 刷新结算详情。
 */
internal class ChargingRefreshAction(
    private val activity: RoomManagerDetailSettleActivity
) : () -> Unit {

    override fun invoke() {
        activity.loadData()
    }
}
