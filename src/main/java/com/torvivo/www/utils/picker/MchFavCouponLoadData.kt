/*
 * Rebuilds the picker's dataList from its available lists, then gives the adapter a copy on the
 * main thread. In normal mode it combines the coupons, the previous coupon selection and the card
 * tickets grouped per ticketId, and sorts them by ascending time. In whole-coupon mode it takes
 * the whole coupons plus the previous selection, newest first. The function switches to
 * Dispatchers.Main only for the view updates.
 */
package com.torvivo.www.utils.picker

import android.view.View
import com.torvivo.www.net.model.ConsumeFavModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MchFavCouponPicker.loadData(isWholeCoupon: Boolean) {

    if (!isWholeCoupon) {
        val items = mutableListOf<ConsumeFavModel>()
        items.addAll(availableCoupons)
        //上一次选中的优惠券，如果不在可用优惠券里面，则添加进去
        this.selectedFav?.takeIf { it.isCoupon }?.let { fav ->
            if (!items.any { it.id == fav.id }) {
                items.add(fav)
            }
        }
        // Tickets sharing a ticketId become one entry. Name, type, expiry and time come from the
        // earliest ticket by time. Tickets with a null ticketId are dropped.
        val wholeTickets = availableTickets.groupBy { it.ticketId }
        wholeTickets.forEach { (ticketId, models) ->
            val consumeTickets = models.sortedBy { it.time }
            if (ticketId != null && consumeTickets.isNotEmpty()) {
                val item = ConsumeFavModel()
                item.ticketId = ticketId
                item.ticketName = consumeTickets.firstOrNull()?.ticketName
                item.ticketType = consumeTickets.firstOrNull()?.ticketType
                item.expireTime = consumeTickets.firstOrNull()?.expireTime
                item.time = consumeTickets.firstOrNull()?.time
                // ticketList keeps every ticket in the group, and the item binder uses its size as
                // the total for the remaining-uses text.
                item.ticketList = consumeTickets.toMutableList()
                items.add(item)
            }
        }
        dataList.clear()
        // Coupons and grouped tickets are sorted together, oldest time first.
        dataList.addAll(items.sortedBy { it.time })
    } else {
        val items = mutableListOf<ConsumeFavModel>()
        items.addAll(availableWholeCoupons)
        //上一次选中的兑换券，如果不在可用里面，则添加进去
        this.selectedFav?.let { fav ->
            if (!items.any { it.id == fav.id }) {
                items.add(fav)
            }
        }
        if (items.size > 1) {
            items.sortByDescending { it.time }
        }
        dataList.clear()
        dataList.addAll(items)
    }
    // The adapter gets its own ArrayList, so a later clear of dataList does not change the
    // adapter's data.
    withContext(Dispatchers.Main) {
        loadingView.visibility = View.GONE
        adapter?.apply {
            val data = ArrayList<ConsumeFavModel>()
            data.addAll(dataList)
            setNewInstance(data)
        }
    }
}
