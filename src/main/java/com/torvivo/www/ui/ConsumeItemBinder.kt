/*
 * Binds one consume row into an EasyHolder for one of two screens, ConsumeSettleActivity or
 * ManagerDetailBaseActivity. invoke sends each call to the path matching whichever activity the
 * instance was built with. The settle path switches on itemType. It reads the activity's edit
 * mode, selected list, open-menu index and menu table, and for a header row it sums the rows that
 * follow it in holder.data. The detail path reads the activity's isRoom, checkable and currentShow
 * flags and calls extension helpers declared on the activity. It also builds a composite key for
 * getMenu. Both paths rebuild a nested menu adapter on every bind and attach click lambdas that
 * capture the activity and the row.
 */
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
import android.view.View
import android.view.ViewGroup
import com.torvivo.www.net.model.isBatch
import com.torvivo.www.utils.getDp
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.getOe1
import com.torvivo.www.utils.getShow
import com.torvivo.www.utils.getStr
import com.torvivo.www.utils.transFormatDate
import com.torvivo.www.utils.withGrid

/**
 * The primary constructor is private, so every instance comes from one of the two secondary
 * constructors. Each of those leaves exactly one of settleActivity and detailActivity non-null.
 */
class ConsumeItemBinder private constructor(
    private val holder: EasyHolder<ResConsumeListModel.RetData.Consume>,
    private val settleActivity: ConsumeSettleActivity?,
    private val detailActivity: ManagerDetailBaseActivity?,
    private val data: List<ResConsumeListModel.RetData.Consume>,
) : (ResConsumeListModel.RetData.Consume) -> Unit {
    // Two variants of this binder came apart: one for ConsumeSettleActivity rows (holder,
    // activity) and one for ManagerDetailBaseActivity rows (holder, activity, data). Each
    // constructor keeps its variant's call form; invoke runs the variant it was built for.
    constructor(
        holder: EasyHolder<ResConsumeListModel.RetData.Consume>,
        activity: ConsumeSettleActivity
    ) : this(holder, activity, null, emptyList())

    /**
     * data is read only on the detail path, by ConsumeTransferClick and the activity's stateStr
     * extension. The settle variant receives emptyList().
     */
    constructor(
        holder: EasyHolder<ResConsumeListModel.RetData.Consume>,
        activity: ManagerDetailBaseActivity,
        data: List<ResConsumeListModel.RetData.Consume>,
    ) : this(holder, null, activity, data)

    override fun invoke(consume: ResConsumeListModel.RetData.Consume) {
        // detailActivity is checked first. When it is null, the secondary constructors guarantee
        // settleActivity was set, so the !! never sees null on an instance built through them.
        if (detailActivity != null) invokeDetail(detailActivity, consume)
        else invokeSettle(settleActivity!!, consume)
    }

    // region ConsumeItemBinder (ConsumeSettleActivity)
    private fun invokeSettle(activity: ConsumeSettleActivity, consume: ResConsumeListModel.RetData.Consume) {
        // itemType selects the layout. 0 and 2 are item rows, 1 shows package info with a cancel
        // button, and -1 shows a room code and total. Any other value binds nothing and leaves the
        // recycled views as they were.
        when (consume.itemType) {
            0 -> {
                // In edit mode, rows with a mealGroupId call setVisible(false) on the checkbox
                // layout and standalone rows call setGone(false). Outside edit mode every row
                // calls setGone(true).
                if (activity.isEdit) {
                    if (consume.mealGroupId.isNotEmpty()) holder.setVisible(R.id.layout_checked, false)
                    else holder.setGone(R.id.layout_checked, false)
                } else {
                    holder.setGone(R.id.layout_checked, true)
                }
                // Selection is matched by consumeId rather than by object identity, so a
                // re-fetched copy of the same consume still shows as checked.
                val isSelected = activity.sConsumeList.firstOrNull { selected -> selected.consumeId == consume.consumeId } != null
                holder.setBackgroundResource(R.id.image_checked, if (isSelected) R.mipmap.ic_check_s else R.mipmap.ic_check_n)
                holder.setText(com.saas.xyu.R.id.text_name, consume.itemName.oe)
                // Rows without a mealGroupId get the darker #4A4A4A name colour, and rows inside a
                // meal group get the lighter #9B9B9B.
                holder.setTextColor(com.saas.xyu.R.id.text_name, if (consume.mealGroupId.oe.isEmpty()) Color.parseColor("#4A4A4A") else Color.parseColor("#9B9B9B"))
                holder.setGone(R.id.layout_state, !consume.isDonate && !consume.isFullcut.oe && !consume.couponGroupId.oe.isNotEmpty())
                // The branches are tested in order, so a row that is both donated and a group-buy
                // coupon shows only "赠单". The badge layout above is gone exactly when this would
                // yield "".
                holder.setText(com.saas.xyu.R.id.text_state, when {
                    consume.isDonate -> "赠单"
                    consume.isFullcut.oe -> "减免"
                    consume.couponGroupId.isNotEmpty() -> "团购"
                    else -> ""
                })
                holder.setText(com.saas.xyu.R.id.text_count, "x".plus(consume.count.onePoint))
                val techCode = consume.techCode.oe
                // techSex 1 maps to "男" and 0 to "女". Null or any other value falls to "不限".
                val sex = when (consume.techSex) {
                    1 -> "男"
                    0 -> "女"
                    else -> "不限"
                }
                // With a tech code "12" and techSex 1 the label reads "技师：12 男". With an empty
                // code it is just "技师：男".
                holder.setText(R.id.text_tech_info, "技师：".plus(if (!techCode.oe.isEmpty()) techCode.plus(" ").plus(sex) else sex))
                holder.setText(R.id.text_price, "¥".plus(consume.price.money))
                holder.setText(R.id.text_clock_info, "钟型：".plus(consume.clockName).plus(" ").plus(consume.duration.oe).plus("分钟"))
                // cTime is parsed with the full year pattern and re-rendered without the year, so
                // "2024-03-05 14:07:09" becomes "03-05 14:07:09".
                holder.setText(com.saas.xyu.R.id.text_time, "下单时间：".plus(formatDate("MM-dd HH:mm:ss", parseDate("yyyy-MM-dd HH:mm:ss", consume.cTime))))
                holder.setText(R.id.text_receivables_amount, "¥".plus(consume.realAmount().money))
                // These two conditions are complements. A meal-group row that is not last in its
                // package hides the divider and keeps the space, and every other row keeps the
                // divider and hides the space.
                holder.setGone(R.id.view_divider, consume.mealGroupId.oe.isNotEmpty() && !consume.packageLastIndex)
                holder.setGone(R.id.view_space, consume.mealGroupId.oe.isEmpty() || consume.packageLastIndex)
                // Only the row whose layoutPosition equals activity.showMenuIndex shows its menu,
                // so at most one row has an open menu at a time.
                holder.setGone(R.id.rv_menu, activity.showMenuIndex != holder.layoutPosition)
                // The key joins category and status with "_". A null itemCategory makes the safe
                // call yield null, which the template prints as "null", for example
                // "null_<status>".
                val menuKey = "${consume.itemCategory?.str}_${activity.status(holder.item)}"
                // A fresh adapter is created and attached on every bind. Its list comes from the
                // activity's menu table, and ConsumeMenuLambda receives the activity and this row
                // for click handling.
                adapterCreate(
                    item = R.layout.item_layout_consume_settle_menu,
                    list = activity.getMenu(menuKey),
                    setup = ConsumeMenuLambda(activity, consume)
                ).withRecyclerView(holder.getView<RecyclerView>(R.id.rv_menu))
            }
            1 -> {
                // This row's checkbox depends only on edit mode, with no meal-group distinction.
                holder.setGone(R.id.layout_checked, !(activity.isEdit))
                val isSelected = activity.sConsumeList.firstOrNull { selected -> selected.consumeId == consume.consumeId } != null
                holder.setBackgroundResource(R.id.image_checked, if (isSelected) R.mipmap.ic_check_s else R.mipmap.ic_check_n)
                holder.setText(R.id.text_package_info, "${consume.itemName.oe}(¥${consume.price.money})")
                // ConsumePackageCancelLambda gets the holder rather than the row, so it can read
                // the bound item or position at click time.
                holder.setClick(R.id.btn_package_cancel, ConsumePackageCancelLambda(activity, holder))
            }
            2 -> {
                if (activity.isEdit) {
                    if (consume.mealGroupId.isNotEmpty()) holder.setVisible(R.id.layout_checked, false)
                    else holder.setGone(R.id.layout_checked, false)
                } else {
                    holder.setGone(R.id.layout_checked, true)
                }

                // The hint layout shows only for itemCode "9994". The click below is attached
                // whether or not it is visible.
                holder.setVisible(R.id.layout_msg_hint, consume.itemCode == "9994")

                holder.setClick(R.id.layout_msg_hint, ConsumeMsgHintLambda(holder, activity, consume))

                val isSelected = activity.sConsumeList.firstOrNull { selected -> selected.consumeId == consume.consumeId } != null
                holder.setBackgroundResource(R.id.image_checked, if (isSelected) R.mipmap.ic_check_s else R.mipmap.ic_check_n)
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
                // The sku text is set first and then hidden when skuName is empty, so a recycled
                // view never keeps an old label visible.
                holder.setText(R.id.text_sku, "规格：".plus(consume.skuName.oe))
                holder.setGone(R.id.view_divider, consume.mealGroupId.oe.isNotEmpty() && !consume.packageLastIndex)
                holder.setGone(R.id.view_space, consume.mealGroupId.oe.isEmpty() || consume.packageLastIndex)
                holder.setGone(R.id.rv_menu, activity.showMenuIndex != holder.layoutPosition)
                holder.setGone(R.id.text_sku, consume.skuName.oe.isEmpty())
                val menuKey = "${consume.itemCategory?.str}_${activity.status(holder.item)}"
                adapterCreate(
                    item = R.layout.item_layout_consume_settle_menu,
                    list = if (activity.roomInfo?.isCharging == 1) listOf("改价格") else activity.getMenu(menuKey),
                    setup = ConsumeChargeLambda(activity, consume)
                ).withRecyclerView(holder.getView<RecyclerView>(R.id.rv_menu))
            }
            -1 -> {
                holder.setText(R.id.text_room_code, consume.roomCode.oe.plus("房"))
                // handCardCodes is nullable. The safe call yields null for a null list, and
                // firstOrNull yields null for an empty one, before oe is applied.
                holder.setText(R.id.text_hand_code, consume.handCardCodes?.firstOrNull().oe)
                // The hand-code icon and text follow the activity's isHandPlate, not any field of
                // this row.
                holder.setGone(R.id.image_hand_code, !activity.isHandPlate())
                holder.setGone(R.id.text_hand_code, !activity.isHandPlate())
                // Room header: total of the items following it that are not part of a meal group
                var list: List<ResConsumeListModel.RetData.Consume> =
                    holder.data.subList(holder.layoutPosition, holder.layoutPosition + consume.childSize + 1)
                // The subList above is half-open. A header at position 5 with childSize 3 takes
                // indices 5 to 8, the header plus three rows, and holder.data must then hold at
                // least 9 entries or subList throws. This filter keeps every category 4 row and
                // any other row only when its mealGroupId is empty.
                list = list.filter { i ->
                    i.itemCategory == 4 || i.itemCategory != 4 && i.mealGroupId.isEmpty()
                }
                // The fold starts at 0.0. Category 4 rows contribute their price and the rest
                // contribute getTotalAmount(), so an empty filtered list leaves the starting 0.0
                // as the total.
                holder.setText(com.saas.xyu.R.id.text_total_amount, "共消费：".plus(list.fold(0.0) { sum, i -> sum.add(if (i.itemCategory == 4) i.price else i.getTotalAmount()) }))
            }
        }
    }
    // endregion

    // region ConsumeItemBinder.2 (ManagerDetailBaseActivity)
    // Binds one consume row into its holder. Rows with itemType 1 use a short layout with only a name
    // and transfer/cancel actions. Every other row fills the full detail layout below.
    private fun invokeDetail(activity: ManagerDetailBaseActivity, item: ResConsumeListModel.RetData.Consume) {
        if (item.itemType == 1) {
            holder.setText(
                com.saas.xyu.R.id.text_name,
                item.itemName.getOe(),
            )
            // The transfer click receives the whole data list, not just this row.
            holder.setClick(
                com.torvivo.www.R.id.text_transfer,
                ConsumeTransferClick(activity, item, data),
            )
            holder.setClick(
                com.torvivo.www.R.id.text_cancel,
                ConsumeCancelClick(activity, item),
            )
        } else {
            // Unlike the settle path, the hint here also requires itemCategory 3 in addition to
            // itemCode "9994".
            holder.setVisible(
                com.torvivo.www.R.id.layout_msg_hint,
                item.itemCategory == 3 && item.itemCode == "9994"
             )
            holder.setClick(
                com.torvivo.www.R.id.layout_msg_hint,
                ConsumeHintClick(holder, activity, item),
            )
            // This path uses setVisible where the settle path uses setGone. With the same
            // conditions, a meal-group row that is not last shows the divider here.
            holder.setVisible(
                com.torvivo.www.R.id.view_divider,
                item.mealGroupId.isNotEmpty() && !item.packageLastIndex,
            )
            holder.setVisible(
                com.torvivo.www.R.id.view_space,
                item.mealGroupId.isEmpty() || item.packageLastIndex,
            )
            // with(activity) brings extension functions declared inside the activity into scope,
            // so getBgType, getFlag, stateStr and getColorClock resolve on the activity.
            holder.setImageResource(
                com.torvivo.www.R.id.item_room_manager_detail_type,
                with(activity) { item.itemCategory.getBgType() },
            )
            // Only category 1 rows get a bracketed prefix from getClockStrSort. Every other
            // category shows the bare name.
            holder.setText(
                com.torvivo.www.R.id.item_room_manager_detail_name,
                if (item.itemCategory == 1) {
                    "【${item.getClockStrSort()}】${item.itemName.getOe1()}"
                } else {
                    item.itemName.getOe1()
                },
            )
            // "%.2f" rounds to two decimals in the default locale, so a price of 12.5 renders as
            // "¥12.50".
            holder.setText(
                com.torvivo.www.R.id.item_room_manager_detail_price, "¥%.2f".format(
                    item.price,
                ),
            )
            // The hand-code view is gone only for a room screen without hand plates. In every
            // other combination it stays and takes its text from the when below.
            holder.setGone(
                com.torvivo.www.R.id.item_room_manager_detail_hand_code,
                !isHandPlate(activity) && activity.isRoom,
            )
            // The four branches cover every combination of hand-plate and isRoom. A hand-plate
            // room shows the hand card code and a plain room shows "". Both non-room cases show
            // the area when the activity is in batch mode and roomCode is empty, and the room code
            // otherwise.
            when {
                isHandPlate(activity) && activity.isRoom -> {
                    holder.setText(
                        com.torvivo.www.R.id.item_room_manager_detail_hand_code,
                        "手牌：${item.handCardCode.getOe1()}",
                    )
                }

                isHandPlate(activity) && activity.isRoom.not() -> {
                    holder.setText(
                        com.torvivo.www.R.id.item_room_manager_detail_hand_code,
                        if (activity.isBatch() && item.roomCode.getOe().isEmpty()) {
                            "区域：${item.orderAreaName.getOe1()}"
                        } else {
                            "房间：${item.roomCode.getOe1()}"
                        },
                    )

                }

                activity.isRoom -> {
                    holder.setText(
                        com.torvivo.www.R.id.item_room_manager_detail_hand_code,
                        "",
                    )
                }

                activity.isRoom.not() -> {
                    holder.setText(
                        com.torvivo.www.R.id.item_room_manager_detail_hand_code,
                        if (activity.isBatch() && item.roomCode.getOe().isEmpty()) {
                            "区域：${item.orderAreaName.getOe1()}"
                        } else {
                            "房间：${item.roomCode.getOe1()}"
                        },
                    )
                }
            }
            // The seller line is visible only when salesName is non-null and has non-blank text.
            holder.setVisible(
                com.torvivo.www.R.id.item_room_manager_detail_seller,
                item.salesName?.isNotBlank() == true,
            )
            holder.setText(
                com.torvivo.www.R.id.item_room_manager_detail_seller,
                "推销员：${item.salesCode}",
            )
            holder.setText(
                com.torvivo.www.R.id.item_room_manager_detail_time,
                "下单：${
                    item.cTime.transFormatDate("yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm")
                }",
            )
            // The status time shows only for state 3 or 4. State 3 shows sTime and any other state
            // uses eTime, which is displayed only for state 4.
            holder.setVisible(
                com.torvivo.www.R.id.item_room_manager_detail_status_time,
                listOf(3, 4).contains(item.state),
            )
            holder.setText(
                com.torvivo.www.R.id.item_room_manager_detail_status_time,
                if (item.state == 3) {
                    "上钟：${
                        item.sTime.transFormatDate(
                            "yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm",
                        )
                    }"
                } else {
                    "下钟：${
                        item.eTime.transFormatDate(
                            "yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm",
                        )
                    }"
                },
            )
            holder.setText(
                com.torvivo.www.R.id.item_room_manager_detail_num,
                "x${item.count.getShow()}",
            )
            // Categories 1 and 2 show the tech code and category 3 shows the sku when present.
            // Every other category gets "", yet the view stays visible because the setGone below
            // hides it only for category 3 with an empty sku.
            holder.setText(
                com.torvivo.www.R.id.item_room_manager_detail_tech,
                when (item.itemCategory) {
                    2, 1 -> {
                        "技师：${item.techCode.getOe1()}"
                    }

                    3 -> {
                        if (item.skuName.getOe().isNotEmpty()) {
                            "规格：${item.skuName}"
                        } else {
                            ""
                        }
                    }

                    else -> {
                        ""
                    }
                },
            )
            holder.setGone(
                com.torvivo.www.R.id.item_room_manager_detail_tech,
                (item.itemCategory == 3 && item.skuName.getOe().isEmpty()),
            )
            holder.setGone(
                com.torvivo.www.R.id.item_room_manager_detail_sex,
                item.itemCategory == 3,
            )
            holder.setImageResource(
                com.torvivo.www.R.id.item_room_manager_detail_flag,
                with(activity) { item.getFlag() },
            )
            // isNotice is nullable. true hides the flag, and false hides the notice icon. null
            // makes both comparisons false, so both setGone calls pass false.
            holder.setGone(
                com.torvivo.www.R.id.ic_notice,
                item.isNotice == false,
            )
            holder.setGone(
                com.torvivo.www.R.id.item_room_manager_detail_flag,
                item.isNotice == true,
            )
            // stateStr is given the whole data list and holder.item, so the status text can depend
            // on other rows as well as this one.
            holder.setText(
                com.torvivo.www.R.id.item_room_manager_detail_status,
                with(activity) { data.stateStr(
                    holder.item,
                ) },
            )

            holder.setTextColor(
                com.torvivo.www.R.id.item_room_manager_detail_status,
                with(activity) { item.getColorClock() },
            )
            // With no tech code the row shows the requested dispatch sex. Once a tech is assigned
            // it shows that tech's sex.
            holder.setText(
                com.torvivo.www.R.id.item_room_manager_detail_sex,
                if (item.techCode.isEmpty()) {
                    item.dispatchSexStr
                } else {
                    item.techSexStrWhite
                },
            )
            holder.setText(
                com.torvivo.www.R.id.item_room_manager_detail_amount,
                "¥%.2f".format(
                    item.discMoney,
                ),
            )

            holder.setChecked(
                com.torvivo.www.R.id.item_room_manager_detail_check,

                item.checked,
            )
            // The as? cast leaves the margin untouched when the params are not MarginLayoutParams.
            // Meal-group members get 40 instead of 15, indenting them under their package.
            holder.getView<View>(com.torvivo.www.R.id.item_room_manager_detail_check_layout)
                .layoutParams
                .apply {
                    (this as? ViewGroup.MarginLayoutParams)?.marginStart =
                        if (item.mealGroupId.isEmpty()) {
                            15.getDp()
                        } else {
                            40.getDp()
                        }
                }
            // The checkbox is hidden when the activity is not checkable or when the row belongs to
            // a meal group, so only standalone rows can be checked.
            holder.setGone(
                com.torvivo.www.R.id.item_room_manager_detail_check,
                !activity.checkable || item.mealGroupId.isNotEmpty(),
            )
            // As on the settle path, only the row at activity.currentShow shows its menu. This
            // path compares holder.position, where the settle path compares layoutPosition.
            holder.setGone(
                com.torvivo.www.R.id.item_room_manager_detail_rv,
                holder.position != activity.currentShow,
            )
            // The menu uses the same 25-unit indent difference as the checkbox above, 10 versus
            // 35.
            holder.getView<RecyclerView>(com.torvivo.www.R.id.item_room_manager_detail_rv)
                .layoutParams
                .apply {
                    (this as? ViewGroup.MarginLayoutParams)?.marginStart =
                        if (item.mealGroupId.isEmpty()) {
                            10.getDp()
                        } else {
                            35.getDp()
                        }
                }
            // The key has five "_"-separated parts, and the last is "1" only for itemCode "9994".
            // A null itemCategory or state makes the safe call pass null, which "%s" prints as
            // "null".
            val key = "%s_%s_%s_%s_%s".format(
                item.itemCategory?.getStr(),
                item.isPackage,
                item.status2,
                item.state?.getStr(),
                if (item.itemCode == "9994") {
                    "1"
                } else {
                    "0"
                },
            )
            // The menu is laid out as a four-column grid. ConsumeMenuBinder receives the activity
            // and this row for click handling.
            adapterCreate(
                com.torvivo.www.R.layout.item_room_menu,
                getMenu(
                    key,
                ),
                setup = ConsumeMenuBinder(
                    activity,
                    item,
                ),
            ).withRecyclerView(
                holder.getView<RecyclerView>(com.torvivo.www.R.id.item_room_manager_detail_rv)
                    .withGrid(4),
            )
        }
    }
    // endregion
}
