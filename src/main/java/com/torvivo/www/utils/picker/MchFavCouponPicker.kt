package com.torvivo.www.utils.picker

import android.view.View
import com.torvivo.www.net.model.ConsumeFavModel

/**
 * The member-favour picker as its loader and row binder see it: besides the choice state, what
 * the member may use here and the rows on show.
 */
interface MchFavCouponPicker : PickerMchFavCoupon {
    /** Coupons not yet used on another consume that may go on sConsume's item. */
    val availableCoupons: List<ConsumeFavModel>

    /** Count-card tickets that may go on sConsume's item. */
    val availableTickets: List<ConsumeFavModel>

    /** Favours usable on the whole order; full-reduction ones only above their threshold. */
    val availableWholeCoupons: List<ConsumeFavModel>

    /** The rows the list shows, rebuilt on every load. */
    val dataList: MutableList<ConsumeFavModel>

    /** The spinner shown while the rows load. */
    val loadingView: View
}
