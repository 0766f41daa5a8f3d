/*
 * Collector wrapper that casts each value to ResBaseModel and forwards it only when isSuccess
 * passes for the activity's me; other values are dropped.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.ext.ResBaseModel
import kotlinx.coroutines.flow.FlowCollector

internal class RoomManagerDetailSettleActivityNightFilter<T>(
    private val collector: FlowCollector<T>,
    private val activity: RoomManagerDetailSettleActivity
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        if ((value as ResBaseModel).isSuccess(activity.me)) {
            collector.emit(value)
        }
    }
}
