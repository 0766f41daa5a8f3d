/*
 * Fetches a box's detail by taking the first value from the network client's detail flow, or null
 * if the flow completes empty.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.ResBoxDetailV2Model
import kotlinx.coroutines.flow.firstOrNull

internal suspend fun BoxManagerEditActivity.boxDetailDeferred(boxId: String): ResBoxDetailV2Model? =
    netClient.boxDetailV2(boxId).firstOrNull()
