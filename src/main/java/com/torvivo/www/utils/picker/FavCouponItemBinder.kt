/*
 * Binds one favor entry to a picker list row. A coupon gets a type label and colour from its
 * coupon type, a name, and a deduction text. Any other entry is shown as a card ticket with a
 * count of remaining uses. A row is outlined in red when it matches the picker's selectedFav. The
 * picker's sConsume decides which coupon item supplies the deduction, and the consume list is used
 * only to count tickets already taken.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color
import com.lihang.ShadowLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.ConsumeFavModel
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.net.model.TicketType
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getOe

internal class FavCouponItemBinder(
    private val holder: EasyHolder<ConsumeFavModel>,
    private val picker: MchFavCouponPicker,
    private val consumeList: List<ResConsumeListModel.RetData.Consume>?
) : (ConsumeFavModel) -> Unit {

    override fun invoke(fav: ConsumeFavModel) {
        if (fav.isCoupon) {
            // Coupon types without a case here set no label text or colour.
            when (TicketType.fromInt(fav.couponType)) {
                TicketType.free -> {
                    holder.setText(R.id.text_type_name, "全免券")
                    holder.setBackgroundColor(
                        R.id.text_type_name,
                        Color.parseColor("#D0021B")
                    )
                }
                TicketType.discount -> {
                    holder.setText(R.id.text_type_name, "折扣券")
                    holder.setBackgroundColor(
                        R.id.text_type_name,
                        Color.parseColor("#F5A623")
                    )
                }
                TicketType.cash -> {
                    holder.setText(R.id.text_type_name, "现金券")
                    holder.setBackgroundColor(
                        R.id.text_type_name,
                        Color.parseColor("#3D31DE")
                    )
                }
                TicketType.coupon -> {
                    holder.setText(R.id.text_type_name, "优惠券")
                    holder.setBackgroundColor(
                        R.id.text_type_name,
                        Color.parseColor("#7ED321")
                    )
                }
                // The deducation type reuses the discount label text and colour.
                TicketType.deducation -> {
                    holder.setText(R.id.text_type_name, "折扣券")
                    holder.setBackgroundColor(
                        R.id.text_type_name,
                        Color.parseColor("#F5A623")
                    )
                }
                TicketType.fullDiscount -> {
                    holder.setText(R.id.text_type_name, "满减券")
                    holder.setBackgroundColor(
                        R.id.text_type_name,
                        Color.parseColor("#7ED321")
                    )
                }
                else -> {}
            }
            val layoutContent = holder.getView<ShadowLayout>(com.saas.xyu.R.id.layout_content)
            // Coupons are matched to the selection by id.
            layoutContent.setStrokeColor(
                if (picker.selectedFav?.id == fav.id) {
                    Color.parseColor("#D0021B")
                } else Color.TRANSPARENT
            )
            holder.setText(com.saas.xyu.R.id.text_name, getOe(fav.couponTypeName))
            val couponType = TicketType.fromInt(fav.couponType)
            //找到与当前选择服务关联的明细
            val item = fav.items?.find { it.id == picker.sConsume?.itemId }
            // The matching item's deductionAmount is used first. If no item matches, or its amount
            // is null, the coupon's own deductionAmount goes through getOe, and ticketDeduction
            // formats the value for the coupon type.
            val dec = item?.deductionAmount ?: getOe(fav.deductionAmount)
            holder.setText(R.id.text_deduction_amount, couponType.ticketDeduction(dec))
        } else {
            holder.setText(R.id.text_type_name, "次卡")
            holder.setBackgroundColor(
                R.id.text_type_name,
                Color.parseColor("#9013FE")
            )
            val layoutContent = holder.getView<ShadowLayout>(com.saas.xyu.R.id.layout_content)
            // Card tickets are matched by ticketId rather than id, since the entries grouped in
            // loadData are keyed by ticketId.
            layoutContent.setStrokeColor(
                if (picker.selectedFav?.ticketId == fav.ticketId) {
                    Color.parseColor("#D0021B")
                } else Color.TRANSPARENT
            )
            holder.setText(com.saas.xyu.R.id.text_name, getOe(fav.ticketName))
            val userTicketId = fav.ticketList
            // Counts the consume entries whose chosen favor is a card ticket with this ticketId,
            // and subtracts that count from the size of ticketList. For example, 5 tickets in
            // ticketList and 2 such entries show 剩余3次 (3 remaining).
            val usedTicketListSize = consumeList?.filter {
                it.sFav?.isCoupon == false
            }?.filter {
                it.sFav?.ticketId == fav.ticketId
            }?.size
            holder.setText(
                R.id.text_deduction_amount,
                "剩余" + (getOe(userTicketId?.size) - getOe(usedTicketListSize)) + "次"
            )
        }
        // Expiry time and organisation name are set for both coupons and card tickets.
        holder.setText(com.saas.xyu.R.id.text_expire_time, "过期时间：${fav.expireTime}")
        holder.setText(com.saas.xyu.R.id.text_org_name, getOe(fav.orgName))
    }

}
