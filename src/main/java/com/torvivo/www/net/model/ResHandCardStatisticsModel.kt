package com.torvivo.www.net.model

import com.torvivo.www.net.ext.ResBaseModel

/**
 * The answer of the hand card statistics call; no screen reads more than the envelope.
 */
class ResHandCardStatisticsModel : ResBaseModel()
