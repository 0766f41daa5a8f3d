package com.torvivo.www.net.model

import android.content.Context
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Room list request body sent by NetClient.getRoomList.
 */
class ReqRoomListModel(ctx: Context) : ReqBaseModel(ctx)
