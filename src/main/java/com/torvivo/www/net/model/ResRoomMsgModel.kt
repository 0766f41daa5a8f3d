package com.torvivo.www.net.model

import com.torvivo.www.net.ext.ResBaseModel

/**
 * The answer of the room and hand card message calls (留言); no screen reads more than the envelope.
 */
class ResRoomMsgModel : ResBaseModel()
