package com.torvivo.www.net.model

import com.torvivo.www.net.ext.ResBaseModel

/**
 * The answer of the person message list call (授权动态); no screen reads more than the envelope.
 */
class ResPersonMsgListModel : ResBaseModel()
