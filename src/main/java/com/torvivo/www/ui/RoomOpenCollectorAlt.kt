/*
 * Stores each room-open reply in the caller's refs: a success raises the flag, and a failure keeps
 * its message.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.ext.ResBaseModel

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.flow.FlowCollector

internal class RoomOpenCollectorAlt(
    private val succeed: Ref.BooleanRef,
    private val errorMsg: Ref.ObjectRef<String>
) : FlowCollector<ResBaseModel> {
    override suspend fun emit(value: ResBaseModel) {
        if (value.isSuccess()) {
            // Nothing here resets the flag, so a single success stays true.
            succeed.element = true
        } else {
            // Only the latest failure message remains.
            errorMsg.element = value.msg
        }
    }
}
