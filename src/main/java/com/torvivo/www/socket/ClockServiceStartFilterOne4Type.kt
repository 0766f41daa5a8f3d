package com.torvivo.www.socket

import com.google.gson.reflect.TypeToken
import com.torvivo.www.ui.model.AuthSocketModel

/**
 * The type of the permission-request push ClockServiceStartFilterOne4 parses.
 */
class ClockServiceStartFilterOne4Type : TypeToken<AuthSocketModel>()
