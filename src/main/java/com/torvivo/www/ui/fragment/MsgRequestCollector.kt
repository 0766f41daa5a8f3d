/*
 * Sits between an upstream of socket messages and a Unit collector. Room-message and hand-card
 * messages call fragment.show(), and every message is then passed on as Unit.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.net.MsgSocketReceiver
import com.torvivo.www.net.TYPE_HAND_CARD_INFO
import com.torvivo.www.net.TYPE_ROOM_MESSAGE
import kotlinx.coroutines.flow.FlowCollector

class MsgRequestCollector(
    private val downstream: FlowCollector<Unit>,
    private val fragment: HomeManagerFragment
) : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        // The cast throws if upstream emits anything other than a MsgSocketReceiver.
        val msgSocketReceiver = value as MsgSocketReceiver
        when {
            msgSocketReceiver.requestType == TYPE_ROOM_MESSAGE -> {
                fragment.show()
            }
            msgSocketReceiver.requestType == TYPE_HAND_CARD_INFO -> {
                fragment.show()
            }
        }
        // Emits Unit for every message, not only room and hand-card messages.
        downstream.emit(Unit)
    }
}
