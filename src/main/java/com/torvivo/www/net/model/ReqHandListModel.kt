package com.torvivo.www.net.model

import android.content.Context
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Hand card list of the shop.
 */
class ReqHandListModel(ctx: Context) : ReqBaseModel(ctx)
