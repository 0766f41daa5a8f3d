package com.torvivo.www.net.model

import android.content.Context
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * All coupons and tickets of the shop.
 */
class ReqCouponsTicketAllModel(ctx: Context) : ReqBaseModel(ctx)
