/*
 * Fetches the people of one classic by its id and returns the first non-null retData the flow
 * emits, or null if none arrives.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.RetClassicModel
import com.torvivo.www.net.model.RetDataPerson

import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.mapNotNull

internal suspend fun ManagerTechClassicActivity.loadPersons(
    model: RetClassicModel
): List<RetDataPerson>? {
    return netClient.getPersonListWith(2, 2, model.id)
        .mapNotNull {
            it.retData
        }
        .firstOrNull()
}
