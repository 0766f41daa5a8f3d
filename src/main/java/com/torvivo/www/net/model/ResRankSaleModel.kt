package com.torvivo.www.net.model

import com.torvivo.www.net.ext.ResBaseModel

/**
 * The answer of the sales ranking report call; no screen reads more than the envelope.
 */
class ResRankSaleModel : ResBaseModel()
