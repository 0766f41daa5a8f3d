package com.torvivo.www.net.model

import com.torvivo.www.net.ext.ResBaseModel

/**
 * The answer to linking or unlinking hand cards; callers only check success.
 */
class ResHandCardLinkModel : ResBaseModel()
