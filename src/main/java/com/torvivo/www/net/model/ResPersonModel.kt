package com.torvivo.www.net.model

import com.torvivo.www.net.ext.ResBaseModel

/**
 * The answer of the person lookup call (技师详情); no screen reads more than the envelope.
 */
class ResPersonModel : ResBaseModel()
