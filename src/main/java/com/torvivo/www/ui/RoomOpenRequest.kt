/*
 * Runs the roomOpen call without cards and suspends until its flow ends, leaving the result in the
 * caller's refs through RoomOpenCollector.
 */
package com.torvivo.www.ui

import kotlin.jvm.internal.Ref

internal class RoomOpenRequest(
    private val activity: RoomManagerDetailActivity,
    private val roomCode: String,
    private val succeed: Ref.BooleanRef,
    private val errorMsg: Ref.ObjectRef<String>
) {
    suspend fun execute() = activity.netClient.roomOpen(roomCode).collect(RoomOpenCollector(succeed, errorMsg))
}
