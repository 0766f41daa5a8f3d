package com.torvivo.www.socket

import com.google.gson.reflect.TypeToken

/**
 * The type ClockServiceStartFilterOne2 parses its exit push as: any JSON value, only its presence
 * counts.
 */
class ClockServiceStartFilterOne2Type : TypeToken<Any>()
