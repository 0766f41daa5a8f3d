/*
 * Records room-open replies in refs the caller reads after collection: a success sets the flag,
 * and a failure stores its message.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.ext.ResBaseModel

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.flow.FlowCollector

internal class RoomOpenCollector(
    private val succeed: Ref.BooleanRef,
    private val errorMsg: Ref.ObjectRef<String>
) : FlowCollector<ResBaseModel> {
    override suspend fun emit(value: ResBaseModel) {
        if (value.isSuccess()) {
            // The flag is only set to true, never cleared, so one success stays recorded.
            succeed.element = true
        } else {
            // Each failure overwrites the message stored before it.
            errorMsg.element = value.msg
        }
    }
}
