package com.torvivo.www.socket

import com.google.gson.reflect.TypeToken
import com.torvivo.www.ui.model.UrgeClockInfo

/**
 * The type of the urge-clock push ClockServiceStartFilterOne1 parses.
 */
class ClockServiceStartFilterOne1Type : TypeToken<UrgeClockInfo>()
