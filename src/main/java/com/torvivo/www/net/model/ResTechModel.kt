package com.torvivo.www.net.model

import com.torvivo.www.net.ext.ResBaseModel

/**
 * The answer of the technician list call for changing clocks (换钟); no screen reads more than the
 * envelope.
 */
class ResTechModel : ResBaseModel()
