package com.torvivo.www.ui.fragment

import com.torvivo.www.net.MsgSocketReceiver
import kotlinx.coroutines.flow.FlowCollector

class MsgRequestCollector(
    private val downstream: FlowCollector<Unit>,
    private val fragment: HomeManagerFragment
) : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        // Every value must be a MsgSocketReceiver. Anything else throws ClassCastException.
        val msgSocketReceiver = value as MsgSocketReceiver
        when {
            msgSocketReceiver.requestType == 1 -> {
                fragment.show()
            }
            msgSocketReceiver.requestType == 9 -> {
                fragment.show()
            }
        }
        // Emits Unit for every message, not only types 1 and 9.
        downstream.emit(Unit)
    }
}
