/*
 * Fetches the room tech type list as the first value from the client's flow, or null if the flow
 * emits nothing.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.ResRoomTechTypeListModel
import kotlinx.coroutines.flow.firstOrNull

internal suspend fun BoxManagerEditActivity.techRoomTypeListDeferred(): ResRoomTechTypeListModel? =
    netClient.getRoomTechTypeList().firstOrNull()
