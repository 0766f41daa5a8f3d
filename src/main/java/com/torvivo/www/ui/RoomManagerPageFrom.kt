/*
 * Maps an integer code to a constant, and a null or unmatched code such as 5 gives unknown.
 */
package com.torvivo.www.ui

enum class RoomManagerPageFrom (val value: Int) {
    unknown(-1),
    floorHome(0),
    room(1),
    ;

    companion object {
        fun fromInt(value: Int?): RoomManagerPageFrom
            = RoomManagerPageFrom.values().find { (value != null && it.value == value) } ?: RoomManagerPageFrom.unknown
    }
}
