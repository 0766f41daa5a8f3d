/*
 * A predicate over consume records that accepts a record when couponGroupId, passed through getOe,
 * is not empty, or when isDonate is set.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.isNotEmpty

object CouponOrDonateFilter: (ResConsumeListModel.RetData.Consume) -> Boolean {
    override fun invoke(consume: ResConsumeListModel.RetData.Consume): Boolean {
        return consume.couponGroupId.getOe().isNotEmpty() || consume.isDonate
    }
}
