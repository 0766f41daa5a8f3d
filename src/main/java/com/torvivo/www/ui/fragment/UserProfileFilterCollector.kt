package com.torvivo.www.ui.fragment

import com.torvivo.www.socket.AppActionModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes on only the punch action (code 2), after which the profile reloads its attendance card;
 * every other in-app action is dropped.
 */
class UserProfileFilterCollector(
    private val downstream: FlowCollector<AppActionModel>
) : FlowCollector<AppActionModel> {
    override suspend fun emit(value: AppActionModel) {
        if (value.code == 2) downstream.emit(value)
    }
}
