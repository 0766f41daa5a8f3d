/*
 * Writes the swap-to class's person list onto the swap-from class id; returns the flow's first
 * response, or null.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.RetResultModel
import kotlinx.coroutines.flow.firstOrNull

class SaveSwapFromClassRequest(private val activity: ManagerTechClassicActivity) {
    suspend operator fun invoke(): ResModel<RetResultModel>? = activity.netClient.savePersonClass(activity.swapFromClass?.id, activity.swapToClass?.personList).firstOrNull()
}
