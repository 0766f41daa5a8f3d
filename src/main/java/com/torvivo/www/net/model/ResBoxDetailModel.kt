package com.torvivo.www.net.model

import com.torvivo.www.net.ext.ResBaseModel

/**
 * The answer of the first version of the box lookup (by id or MAC); no screen reads more than
 * the envelope.
 */
class ResBoxDetailModel : ResBaseModel()
