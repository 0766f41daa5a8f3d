package com.torvivo.www.net.model

import com.torvivo.www.net.ext.ResBaseModel

/**
 * The answer of the room card list call (the cards of a room); no screen reads more than the envelope.
 */
class ResRoomCodeListModel : ResBaseModel()
