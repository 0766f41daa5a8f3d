package com.torvivo.www.ui

import android.content.Intent
import com.torvivo.www.App

/**
 * 商品下单 from an empty room's menu in batch mode: opens the goods-order screen, where the room or
 * area is chosen.
 */
class GoodsOrderAction : () -> Unit {
    override fun invoke() {
        val app = App.instance ?: return
        app.startActivity(Intent(app, GoodsOrderActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
