package com.torvivo.www.socket

import com.google.gson.reflect.TypeToken

/**
 * The type ClockServiceStartFilterOne3 parses its exit push as: any JSON value, only its presence
 * counts.
 */
class ClockServiceStartFilterOne3Type : TypeToken<Any>()
