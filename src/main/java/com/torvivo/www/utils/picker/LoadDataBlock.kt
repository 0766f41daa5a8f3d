package com.torvivo.www.utils.picker

import android.view.View
import com.torvivo.www.net.model.ConsumeFavModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Builds the rows of the member-favour picker and shows them. Per item: usable coupons (plus the
 * current one) and one row per count card, grouped by card, oldest first. Whole order: the
 * whole-order coupons (plus the current one), newest first.
 */
class LoadDataBlock(
    private val isWholeCoupon: Boolean,
    private val owner: PickerMchFavCouponDialog
) {
    suspend operator fun invoke() {
        val items = mutableListOf<ConsumeFavModel>()
        val selected = owner.getSelectedFav()
        if (!isWholeCoupon) {
            items.addAll(owner.getAvailableCoupons())
            // The coupon chosen before stays on offer although it is now in use.
            selected?.takeIf { it.isCoupon }?.let { fav ->
                if (items.none { it.id == fav.id }) items.add(fav)
            }
            // One row per card: its tickets, named and dated after the oldest.
            owner.getAvailableTickets().groupBy { it.ticketId }.forEach { (ticketId, tickets) ->
                val sorted = tickets.sortedBy { it.time }
                val first = sorted.firstOrNull()
                if (ticketId != null && first != null) {
                    items.add(ConsumeFavModel().apply {
                        this.ticketId = ticketId
                        ticketName = first.ticketName
                        ticketType = first.ticketType
                        expireTime = first.expireTime
                        time = first.time
                        ticketList = sorted.toMutableList()
                    })
                }
            }
            items.sortBy { it.time }
        } else {
            items.addAll(owner.getAvailableWholeCoupons())
            selected?.let { fav ->
                if (items.none { it.id == fav.id }) items.add(fav)
            }
            items.sortByDescending { it.time }
        }
        withContext(Dispatchers.Main) {
            owner.dataList.clear()
            owner.dataList.addAll(items)
            owner.loadingView.visibility = View.GONE
            // The adapter gets its own copy of the rows.
            owner.adapter.setNewInstance(ArrayList(items))
        }
    }
}
