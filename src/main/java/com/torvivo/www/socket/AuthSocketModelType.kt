package com.torvivo.www.socket

import com.google.gson.reflect.TypeToken
import com.torvivo.www.ui.model.AuthSocketModel

/**
 * The type of the permission-request push AuthRequestNotifier parses.
 */
class AuthSocketModelType : TypeToken<AuthSocketModel>()
