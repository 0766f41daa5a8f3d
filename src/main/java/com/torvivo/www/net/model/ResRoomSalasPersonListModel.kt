package com.torvivo.www.net.model

import com.torvivo.www.net.ext.ResBaseModel

/**
 * The answer of the room sales person call (开房请钟); no screen reads more than the envelope.
 */
class ResRoomSalasPersonListModel : ResBaseModel()
