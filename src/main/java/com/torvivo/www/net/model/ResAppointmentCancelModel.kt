package com.torvivo.www.net.model

import com.torvivo.www.net.ext.ResBaseModel

/**
 * The answer to cancelling an appointment group (or some of its rooms); callers only check
 * success.
 */
class ResAppointmentCancelModel : ResBaseModel()
