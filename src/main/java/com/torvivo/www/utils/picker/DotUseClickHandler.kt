package com.torvivo.www.utils.picker

import android.annotation.SuppressLint
import com.torvivo.www.net.model.ConsumeFavModel
import com.torvivo.www.net.model.ResConsumeListModel

/**
 * "不使用" in the member-favour picker: closes it and clears the slot it was opened for (the
 * whole-order coupon, or the consume's favour), then reports the state like a pick does.
 */
class DotUseClickHandler(
    private val dialog: DialogModel,
    private val isWholeCoupon: Boolean,
    private val owner: PickerMchFavCouponDialog,
    private val block: (ConsumeFavModel?, ResConsumeListModel.RetData.Consume?, Boolean) -> Unit
) {
    @SuppressLint("NotifyDataSetChanged")
    fun handleItem() {
        dialog.dismiss()
        if (isWholeCoupon) owner.sWholeCoupon = null else owner.sConsume?.sFav = null
        owner.adapter.notifyDataSetChanged()
        block(owner.sWholeCoupon, owner.sConsume, isWholeCoupon)
    }
}
