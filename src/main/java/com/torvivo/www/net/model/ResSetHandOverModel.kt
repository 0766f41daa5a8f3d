package com.torvivo.www.net.model

import com.torvivo.www.net.ext.ResBaseModel

/**
 * The answer to handing over the shift's cash to another person; callers only check success.
 */
class ResSetHandOverModel : ResBaseModel()
