/*
 * Writes the swap-from class's person list onto the swap-to class id, the mirror of
 * SaveSwapFromClassRequest, so both together exchange lists.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.RetResultModel
import kotlinx.coroutines.flow.firstOrNull

class SaveSwapToClassRequest(private val activity: ManagerTechClassicActivity) {
    suspend operator fun invoke(): ResModel<RetResultModel>? = activity.netClient.savePersonClass(activity.swapToClass?.id, activity.swapFromClass?.personList).firstOrNull()
}
