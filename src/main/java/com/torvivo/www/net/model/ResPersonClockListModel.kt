package com.torvivo.www.net.model

import com.torvivo.www.net.ext.ResBaseModel

/**
 * The answer of the person clock list call (a technician's clocks); no screen reads more than the envelope.
 */
class ResPersonClockListModel : ResBaseModel()
