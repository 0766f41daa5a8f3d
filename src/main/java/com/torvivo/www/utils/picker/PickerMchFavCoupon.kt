package com.torvivo.www.utils.picker

import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.net.model.ConsumeFavModel
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.utils.EasyHolder

/**
 * The choice state of the member-favour (coupon / count card) picker that its item click and its
 * "don't use" button change: the whole-order coupon, the consume a per-item coupon goes on, and
 * the list that shows them.
 */
interface PickerMchFavCoupon {
    /** The current choice: the whole-order coupon, or the favour on sConsume. */
    val selectedFav: ConsumeFavModel?

    /** The chosen whole-order coupon. */
    var sWholeCoupon: ConsumeFavModel?

    /** The consume the picker was opened for; its sFav holds the per-item choice. */
    val sConsume: ResConsumeListModel.RetData.Consume?

    val adapter: BaseQuickAdapter<ConsumeFavModel, EasyHolder<ConsumeFavModel>>?
}
