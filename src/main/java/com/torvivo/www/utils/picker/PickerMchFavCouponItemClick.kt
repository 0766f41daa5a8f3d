/*
 * Handles a tap on a coupon or card item in the picker by working out what the tap should select,
 * then storing it on the owner. A whole-order selection is stored without checks. A per-consume
 * selection first passes price, count and payment-rule checks, and any failed check shows a toast
 * and leaves state untouched. On success, the list is refreshed and the callback receives the
 * owner's current whole coupon, consume and mode.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.net.model.ConsumeFavModel
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.ItemModel
import com.torvivo.www.utils.multiply
import com.torvivo.www.utils.oe

class PickerMchFavCouponItemClick(private val owner: PickerMchFavCoupon, private val consumeList: List<ResConsumeListModel.RetData.Consume>?, private val isWholeCoupon: Boolean, private val activity: BaseActivity, private val block: (ConsumeFavModel?, ResConsumeListModel.RetData.Consume?, Boolean) -> Unit) : (ItemModel<ConsumeFavModel>) -> Unit {

    override fun invoke(it: ItemModel<ConsumeFavModel>) {

        // A card item resolves to the first ticket in its ticketList whose id no consume already
        // holds as a card fav with the same ticketId. For example, with tickets 1, 2 and 3 and
        // consumes holding 1 and 2, ticket 3 is picked.
        val picked = if (owner.selectedFav != null) {
            if (owner.selectedFav!!.isCoupon) {
                // clicking the selected coupon again clears the selection
                if (owner.selectedFav!!.id == it.item.id) null else {
                    if (!it.item.isCoupon) {
                        // pay with a ticket of this card that no consume is using yet
                        it.item.ticketList?.find { ticket ->
                            !((consumeList?.filter { consume -> consume.sFav?.isCoupon == false && consume.sFav?.ticketId == it.item.ticketId }?.map { consume ->
                                consume.sFav?.id
                            } ?: emptyList()).contains(ticket.id))
                        }

                    } else it.item

                }

            } else if (owner.selectedFav!!.ticketId == it.item.ticketId) null else if (it.item.isCoupon) {
                // A card is selected and the tapped item has a different ticketId, so a coupon
                // replaces the card as is. Tapping the same ticketId clears the selection.
                it.item
            } else {
                // find a ticket that no consume is using yet
                it.item.ticketList?.find { ticket ->
                    !((consumeList?.filter { consume -> consume.sFav?.isCoupon == false && consume.sFav?.ticketId == it.item.ticketId }?.map { consume ->
                        consume.sFav?.id
                    } ?: emptyList()).contains(
                        ticket.id
                    ))
                }
            }
        } else {
            // With nothing selected, a coupon is taken directly and a card falls back to a free
            // ticket.
            if (it.item.isCoupon) {
                it.item
            } else {
                // find a ticket that no consume is using yet
                it.item.ticketList?.find { ticket ->
                    !((consumeList?.filter { consume -> consume.sFav?.isCoupon == false && consume.sFav?.ticketId == it.item.ticketId }?.map { consume ->
                        consume.sFav?.id
                    } ?: emptyList()).contains(ticket.id))
                }
            }
        }

        if (isWholeCoupon) {
            // No checks apply here, so a null pick clears the whole-order coupon.
            owner.sWholeCoupon = picked
        } else {
            // A zero total, such as price 0 times count 3, rejects the pick and also skips the
            // refresh and the callback.
            if (owner.sConsume?.price.multiply(owner.sConsume?.count) == 0.0) {
                activity.showToast("免费项目或者商品,不允许使用" + if (it.item.isCoupon) "优惠券" else "次卡")
                return
            }
            // Only a count of exactly 1 is accepted.
            if (owner.sConsume?.count.oe == 1.0) {
            } else {
                activity.showToast("数量不为1个的项目或者商品,不允许使用" + if (it.item.isCoupon) "优惠券" else "次卡")
                return
            }

            if (owner.sConsume?.cardIsAllowPay.oe) {
            } else {
                activity.showToast("该项目限制现金结账,不允许使用" + if (it.item.isCoupon) "优惠券" else "次卡")
                return
            }

            if (owner.sConsume?.isOnlyCash.oe) {
                activity.showToast("该项目限制现金结账,不允许使用" + if (it.item.isCoupon) "优惠券" else "次卡")
                return
            }

            // A null pick, from a repeat tap or no free ticket, clears this consume's fav.
            owner.sConsume?.sFav = picked

        }
        // The refresh and callback run only after a successful store; every early return skips
        // both.
        it.adapter.notifyDataSetChanged()
        block(owner.sWholeCoupon, owner.sConsume, isWholeCoupon)

    }
}
