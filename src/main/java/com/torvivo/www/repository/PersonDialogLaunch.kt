package com.torvivo.www.repository

import kotlinx.coroutines.CoroutineScope

/**
 * Started on the staff picker's scope once the staff list arrived. The list is then filled by the
 * collector itself, so there is nothing more to run here.
 */
class PersonDialogLaunch : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
    }
}
