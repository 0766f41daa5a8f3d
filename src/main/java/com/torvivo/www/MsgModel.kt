package com.torvivo.www

/**
 * One message on the app's Bus: a code and, when the sender passed an item, that item as JSON
 * (msg) and as itself (data).
 */
class MsgModel(val code: Int, val msg: String? = null, val data: Any? = null) {
    /** The event a message reports beside its code; no sender sets one yet. */
    val eventCode: Int? = null
}
