package com.torvivo.www.ui

import android.os.Bundle
import com.torvivo.www.ui.base.BaseActivity

/**
 * 商品下单 for a room in batch mode: a PickerGoodsModel (room code, floor id and floor name) comes
 * in as "key_obj". Ordering goods is ConsumeAddActivity's 商品下单 (orderType 2) with the floor as
 * the area, so this screen hands the room over to it and closes.
 */
class GoodsOrderActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val goods = intent.getParcelableExtra<PickerGoodsModel>("key_obj")
        if (goods != null) {
            jump(
                ConsumeAddActivity::class.java,
                "roomCode" to goods.roomCode,
                "orderType" to 2,
                "areaId" to goods.floorId,
                "areaName" to goods.floorName,
                "channel" to 1,
            )
        }
        finish()
    }
}
