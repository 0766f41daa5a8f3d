package com.torvivo.www.ui.fragment

import com.google.gson.reflect.TypeToken
import com.torvivo.www.ui.model.TechOrder

/**
 * Subclassing keeps the TechOrder type (the rotation lists, waiting technicians among them), so
 * Gson can read the technician-order socket reply.
 */
class TechOrderListToken : TypeToken<TechOrder>()
