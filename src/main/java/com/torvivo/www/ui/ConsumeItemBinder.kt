package com.torvivo.www.ui

import android.graphics.Color
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.add
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.isNotEmpty
import com.torvivo.www.utils.money
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.onePoint
import com.torvivo.www.utils.parseDate
import com.torvivo.www.utils.str
import com.torvivo.www.utils.withRecyclerView

/**
 * Binds one row by itemType: 0 and 2 are items with a menu, 1 a package header, -1 a room header.
 */
class ConsumeItemBinder(
    private val holder: EasyHolder<ResConsumeListModel.RetData.Consume>,
    private val activity: ConsumeSettleActivity
) : (ResConsumeListModel.RetData.Consume) -> Unit {
    override fun invoke(consume: ResConsumeListModel.RetData.Consume) {
        when (consume.itemType) {
            0 -> {
                if (activity.isEdit) {
                    // In edit mode meal-group members get the checkbox hidden via setVisible while
                    // others show it; outside edit mode it is gone.
                    if (consume.mealGroupId.isNotEmpty()) holder.setVisible(R.id.layout_checked, false)
                    else holder.setGone(R.id.layout_checked, false)
                } else {
                    holder.setGone(R.id.layout_checked, true)
                }
                // Checked state is looked up by consumeId, not by instance, so a reloaded object
                // still shows as selected.
                val b = activity.sConsumeList.firstOrNull { i -> i.consumeId == consume.consumeId } != null
                holder.setBackgroundResource(R.id.image_checked, if (b) R.mipmap.ic_check_s else R.mipmap.ic_check_n)
                holder.setText(com.saas.xyu.R.id.text_name, consume.itemName.oe)
                holder.setTextColor(com.saas.xyu.R.id.text_name, if (consume.mealGroupId.oe.isEmpty()) Color.parseColor("#4A4A4A") else Color.parseColor("#9B9B9B"))
                // The label is gone only when none of donate, fullcut or coupon applies.
                holder.setGone(R.id.layout_state, !consume.isDonate && !consume.isFullcut.oe && !consume.couponGroupId.oe.isNotEmpty())
                // Branch order sets priority, so a row that is both donated and coupon-backed
                // shows "赠单".
                holder.setText(com.saas.xyu.R.id.text_state, when {
                    consume.isDonate -> "赠单"
                    consume.isFullcut.oe -> "减免"
                    consume.couponGroupId.isNotEmpty() -> "团购"
                    else -> ""
                })
                holder.setText(com.saas.xyu.R.id.text_count, "x".plus(consume.count.onePoint))
                val techCode = consume.techCode.oe
                val sex = when (consume.techSex) {
                    1 -> "男"
                    0 -> "女"
                    else -> "不限"
                }
                // With a tech code the text is code, space, sex; without one, just sex.
                holder.setText(R.id.text_tech_info, "技师：".plus(if (!techCode.oe.isEmpty()) techCode.plus(" ").plus(sex) else sex))
                holder.setText(R.id.text_price, "¥".plus(consume.price.money))
                holder.setText(R.id.text_clock_info, "钟型：".plus(consume.clockName).plus(" ").plus(consume.duration.oe).plus("分钟"))
                // Reformats cTime to month-day time, dropping the year.
                holder.setText(com.saas.xyu.R.id.text_time, "下单时间：".plus(formatDate("MM-dd HH:mm:ss", parseDate("yyyy-MM-dd HH:mm:ss", consume.cTime))))
                holder.setText(R.id.text_receivables_amount, "¥".plus(consume.realAmount().money))
                // Divider and spacer are complementary: non-last meal-group members show the
                // spacer, every other row shows the divider.
                holder.setGone(R.id.view_divider, consume.mealGroupId.oe.isNotEmpty() && !consume.packageLastIndex)
                holder.setGone(R.id.view_space, consume.mealGroupId.oe.isEmpty() || consume.packageLastIndex)
                // Only the row whose position equals showMenuIndex shows its menu.
                holder.setGone(R.id.rv_menu, activity.showMenuIndex != holder.layoutPosition)
                // Menu key is category and status joined by "_"; a null category puts "null" into
                // the key.
                val ms = "${consume.itemCategory?.str}_${activity.status(holder.item)}"
                adapterCreate(
                    layout = R.layout.item_layout_consume_settle_menu,
                    list = activity.getMenu(ms),
                    holder = ConsumeMenuLambda(activity, consume)
                ).withRecyclerView(holder.getView<RecyclerView>(R.id.rv_menu))
            }
            1 -> {
                holder.setGone(R.id.layout_checked, !(activity.isEdit))
                val b = activity.sConsumeList.firstOrNull { c -> c.consumeId == consume.consumeId } != null
                holder.setBackgroundResource(R.id.image_checked, if (b) R.mipmap.ic_check_s else R.mipmap.ic_check_n)
                holder.setText(R.id.text_package_info, "${consume.itemName.oe}(¥${consume.price.money})")
                holder.setClick(R.id.btn_package_cancel, ConsumePackageCancelLambda(activity, holder))
            }
            2 -> {
                if (activity.isEdit) {
                    if (consume.mealGroupId.isNotEmpty()) holder.setVisible(R.id.layout_checked, false)
                    else holder.setGone(R.id.layout_checked, false)
                } else {
                    holder.setGone(R.id.layout_checked, true)
                }

                // The hint shows only for item code "9994", but its click handler is attached
                // either way.
                holder.setVisible(R.id.layout_msg_hint, consume.itemCode == "9994")

                holder.setClick(R.id.layout_msg_hint, ConsumeMsgHintLambda(holder, activity, consume))

                val b = activity.sConsumeList.firstOrNull { i -> i.consumeId == consume.consumeId } != null
                holder.setBackgroundResource(R.id.image_checked, if (b) R.mipmap.ic_check_s else R.mipmap.ic_check_n)
                holder.setText(com.saas.xyu.R.id.text_name, consume.itemName.oe)
                holder.setTextColor(com.saas.xyu.R.id.text_name, if (consume.mealGroupId.oe.isEmpty()) Color.parseColor("#4A4A4A") else Color.parseColor("#9B9B9B"))
                holder.setGone(R.id.layout_state, !consume.isDonate && !consume.isFullcut.oe && !consume.couponGroupId.oe.isNotEmpty())
                holder.setText(com.saas.xyu.R.id.text_state, when {
                    consume.isDonate -> "赠单"
                    consume.isFullcut.oe -> "减免"
                    consume.couponGroupId.isNotEmpty() -> "团购"
                    else -> ""
                })
                holder.setText(com.saas.xyu.R.id.text_count, "x".plus(consume.count.onePoint))
                holder.setText(R.id.text_price, "¥".plus(consume.price.money))
                holder.setText(com.saas.xyu.R.id.text_time, "下单时间：".plus(formatDate("MM-dd HH:mm:ss", parseDate("yyyy-MM-dd HH:mm:ss", consume.cTime))))
                holder.setText(R.id.text_receivables_amount, "¥".plus(consume.realAmount().money))
                holder.setText(R.id.text_sku, "规格：".plus(consume.skuName.oe))
                holder.setGone(R.id.view_divider, consume.mealGroupId.oe.isNotEmpty() && !consume.packageLastIndex)
                holder.setGone(R.id.view_space, consume.mealGroupId.oe.isEmpty() || consume.packageLastIndex)
                holder.setGone(R.id.rv_menu, activity.showMenuIndex != holder.layoutPosition)
                holder.setGone(R.id.text_sku, consume.skuName.oe.isEmpty())
                val ms = "${consume.itemCategory?.str}_${activity.status(holder.item)}"
                // While the room's isCharging() returns 1, the menu offers only the price change.
                adapterCreate(
                    layout = R.layout.item_layout_consume_settle_menu,
                    list = if (activity.roomInfo?.isCharging() == 1) listOf("改价格") else activity.getMenu(ms),
                    holder = ConsumeChargeLambda(activity, consume)
                ).withRecyclerView(holder.getView<RecyclerView>(R.id.rv_menu))
            }
            -1 -> {
                holder.setText(R.id.text_room_code, consume.roomCode.oe.plus("房"))
                // Only the first hand card code is shown.
                holder.setText(R.id.text_hand_code, consume.handCardCodes?.firstOrNull().oe)
                holder.setGone(R.id.image_hand_code, !activity.isHandPlate())
                holder.setGone(R.id.text_hand_code, !activity.isHandPlate())
                // Room header: total of the items following it that are not part of a meal group
                var list: List<ResConsumeListModel.RetData.Consume> =
                    holder.data.subList(holder.layoutPosition, holder.layoutPosition + consume.childSize + 1)
                // The slice covers the header plus its childSize rows, so childSize must not
                // exceed the rows after it. Category 4 rows always count; other rows count only
                // outside a meal group.
                list = list.filter { i ->
                    i.itemCategory == 4 || i.itemCategory != 4 && i.mealGroupId.isEmpty()
                }
                // Category 4 rows add price, others add totalAmount; e.g. price 100 and
                // totalAmount 50.5 give "共消费：150.5".
                holder.setText(com.saas.xyu.R.id.text_total_amount, "共消费：".plus(list.fold(0.0) { sum, i -> sum.add(if (i.itemCategory == 4) i.price else i.totalAmount) }))
            }
        }
    }
}
