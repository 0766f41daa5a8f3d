package com.torvivo.www.ui

import kotlin.jvm.internal.Ref

/**
 * Opens a room with no hand card checked in; the outcome lands in succeed and errorMsg.
 */
internal object RoomOpenTask {
    suspend operator fun invoke(
        activity: RoomManagerDetailActivity,
        roomCode: String,
        succeed: Ref.BooleanRef,
        errorMsg: Ref.ObjectRef<String>,
    ) = RoomOpenRequest(activity, roomCode, succeed, errorMsg).execute()
}
