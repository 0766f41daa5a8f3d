/*
 * Fetches the class combo-box list and suspends until its first non-null emission, or null.
 */
package com.torvivo.www.ui

import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.mapNotNull

class ClassicListLoader(private val activity: ManagerTechClassicActivity) {
    suspend operator fun invoke() = activity.netClient.getClassComBoxList().mapNotNull {
        it
    }.firstOrNull()
}
