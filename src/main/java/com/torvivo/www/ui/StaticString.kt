package com.torvivo.www.ui

/**
 * Intent extra keys of the room screens.
 */
object StaticString {
    /** The RoomModel a room screen works on. */
    const val ROOM_MODEL = "key_obj"

    /** The code of the room a screen works on. */
    const val ROOM_CODE = "roomCode"

    /** The code of the room a reservation is made for. */
    const val ROOM_PRE = "roomCode"
}
