/*
 * Closes the picker dialog, clears the whole-order coupon or the current consume's fav, refreshes
 * the owner's list and reports the resulting state through the callback.
 */
package com.torvivo.www.utils.picker

import android.view.View
import com.torvivo.www.net.model.ConsumeFavModel
import com.torvivo.www.net.model.ResConsumeListModel

class PickerMchFavCouponDismiss(private val dialog: DialogModel, private val isWholeCoupon: Boolean, private val owner: PickerMchFavCoupon, private val block: (ConsumeFavModel?, ResConsumeListModel.RetData.Consume?, Boolean) -> Unit):(View) -> Unit {
    override fun invoke(it: View) {

        dialog.dismiss()
        // clear the current selection
        if (isWholeCoupon) {
            owner.sWholeCoupon = null

        } else {
            owner.sConsume?.sFav = null
        }
        owner.adapter?.notifyDataSetChanged()

        // The callback sees the state after clearing, so the cleared slot arrives as null and the
        // other value is passed unchanged.
        block(owner.sWholeCoupon, owner.sConsume, isWholeCoupon)
    }
}
