package com.torvivo.www.net.model

import com.torvivo.www.net.ext.ResBaseModel

/**
 * The answer to settling a bill; callers check success and show msg on failure.
 */
class ResDoSettleModel : ResBaseModel()
