package com.torvivo.www.net.model

import android.content.Context
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Order request body sent by NetClient.orderConsumer.
 */
class ReqOrderModel(ctx: Context) : ReqBaseModel(ctx)
