package com.torvivo.www.ui

/**
 * Room operation types sent with a room request model.
 */
object OpType {
    /** A reserved room opened when its guest arrives (预约入客). */
    const val BOOK_OPEN = "book_room_open_model"
}
