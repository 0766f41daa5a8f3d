package com.torvivo.www.net.model

import com.torvivo.www.net.ext.ResBaseModel

/**
 * The answer of the room type list call (换房); no screen reads more than the envelope.
 */
class ResRoomTypeListModel : ResBaseModel()
