package com.torvivo.www.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.net.model.isBatch
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getDp
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.getOe1
import com.torvivo.www.utils.getShow
import com.torvivo.www.utils.getStr
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.isNotEmpty
import com.torvivo.www.utils.transFormatDate
import com.torvivo.www.utils.withGrid
import com.torvivo.www.utils.withRecyclerView

/**
 * Binds one consume row into its holder. Rows with itemType 1 use a short layout with only a name
 * and transfer/cancel actions. Every other row fills the full detail layout below.
 */
class ConsumeItemBinder(
    private val holder: EasyHolder<ResConsumeListModel.RetData.Consume>,
    private val activity: ManagerDetailBaseActivity,
    private val data: List<ResConsumeListModel.RetData.Consume>,
) : (ResConsumeListModel.RetData.Consume) -> Unit {
    override fun invoke(item: ResConsumeListModel.RetData.Consume) {
        if (item.itemType == 1) {
            holder.setText(
                com.saas.xyu.R.id.text_name,
                item.itemName.getOe(),
            )
            holder.setClick(
                com.torvivo.www.R.id.text_transfer,
                ConsumeTransferClick(activity, item, data),
            )
            holder.setClick(
                com.torvivo.www.R.id.text_cancel,
                ConsumeCancelClick(activity, item),
            )
        } else {
            // The hint row shows only for category 3 items whose code is "9994". That same code
            // also sets the last field of the menu key below.
            holder.setVisible(
                com.torvivo.www.R.id.layout_msg_hint,
                item.itemCategory == 3 && item.itemCode == "9994"
             )
            holder.setClick(
                com.torvivo.www.R.id.layout_msg_hint,
                ConsumeHintClick(holder, activity, item),
            )
            // The divider and the spacer are exact opposites, so exactly one shows. The divider
            // shows only between members of the same package, and the last member of a package
            // gets the spacer.
            holder.setVisible(
                com.torvivo.www.R.id.view_divider,
                item.mealGroupId.isNotEmpty() && !item.packageLastIndex,
            )
            holder.setVisible(
                com.torvivo.www.R.id.view_space,
                item.mealGroupId.isEmpty() || item.packageLastIndex,
            )
            holder.setImageResource(
                com.torvivo.www.R.id.item_room_manager_detail_type,
                activity.getBgType(item.itemCategory),
            )
            holder.setText(
                com.torvivo.www.R.id.item_room_manager_detail_name,
                if (item.itemCategory == 1) {
                    "【${item.clockStrSort}】${item.itemName.getOe1()}"
                } else {
                    item.itemName.getOe1()
                },
            )
            // Formats to two decimals, so 12.5 becomes "¥12.50".
            holder.setText(
                com.torvivo.www.R.id.item_room_manager_detail_price, "¥%.2f".format(
                    item.price,
                ),
            )
            holder.setGone(
                com.torvivo.www.R.id.item_room_manager_detail_hand_code,
                !isHandPlate(activity) && activity.isRoom(),
            )
            // Branch order matters, because both hand-plate cases must be checked before the plain
            // room/non-room fallbacks. In room mode without hand plate the view is already gone,
            // and its text is cleared so a recycled row shows no stale value.
            when {
                isHandPlate(activity) && activity.isRoom() -> {
                    holder.setText(
                        com.torvivo.www.R.id.item_room_manager_detail_hand_code,
                        "手牌：${item.handCardCode.getOe1()}",
                    )
                }

                isHandPlate(activity) && activity.isRoom().not() -> {
                    holder.setText(
                        com.torvivo.www.R.id.item_room_manager_detail_hand_code,
                        if (activity.isBatch() && item.roomCode.getOe().isEmpty()) {
                            "区域：${item.orderAreaName.getOe1()}"
                        } else {
                            "房间：${item.roomCode.getOe1()}"
                        },
                    )

                }

                activity.isRoom() -> {
                    holder.setText(
                        com.torvivo.www.R.id.item_room_manager_detail_hand_code,
                        "",
                    )
                }

                activity.isRoom().not() -> {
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
            holder.setVisible(
                com.torvivo.www.R.id.item_room_manager_detail_seller,
                item.salesName?.isNotBlank() == true,
            )
            holder.setText(
                com.torvivo.www.R.id.item_room_manager_detail_seller,
                "推销员：${item.salesCode}",
            )
            // Reformatting drops the year and the seconds from the server timestamp.
            holder.setText(
                com.torvivo.www.R.id.item_room_manager_detail_time,
                "下单：${
                    item.cTime.transFormatDate("yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm")
                }",
            )
            // The status time shows only for states 3 and 4. State 3 shows the start time, and
            // every other state shows the end time.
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
            // Only category 3 without a sku hides the tech line. Other categories outside 1–3 keep
            // the view with empty text.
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
                activity.getFlag(item),
            )
            // The notice icon and the flag hide each other. A null isNotice matches neither test,
            // so both stay visible.
            holder.setGone(
                com.torvivo.www.R.id.ic_notice,
                item.isNotice == false,
            )
            holder.setGone(
                com.torvivo.www.R.id.item_room_manager_detail_flag,
                item.isNotice == true,
            )
            holder.setText(
                com.torvivo.www.R.id.item_room_manager_detail_status,
                activity.stateStr(
                    data,
                    holder.item,
                ),
            )

            holder.setTextColor(
                com.torvivo.www.R.id.item_room_manager_detail_status,
                activity.getColorClock(item),
            )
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
            // Package members are indented 25dp further than standalone rows: the checkbox sits at
            // 40dp instead of 15dp, and the menu at 35dp instead of 10dp. Both branches always
            // assign a value, because recycled views keep their old layout params.
            holder.getView(com.torvivo.www.R.id.item_room_manager_detail_check_layout)
                .layoutParams
                .apply {
                    (this as? ViewGroup.MarginLayoutParams)?.marginStart =
                        if (item.mealGroupId.isEmpty()) {
                            15.getDp()
                        } else {
                            40.getDp()
                        }
                }
            // Package members never get their own checkbox, and no row does when the activity is
            // not checkable.
            holder.setGone(
                com.torvivo.www.R.id.item_room_manager_detail_check,
                !activity.checkable || item.mealGroupId.isNotEmpty(),
            )
            // Only the row at activity.currentShow expands its menu, and -1 collapses all of them.
            holder.setGone(
                com.torvivo.www.R.id.item_room_manager_detail_rv,
                holder.position != activity.currentShow,
            )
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
            // Builds a five-part key such as "2_<package>_<status>_3_0". A null category or state
            // formats as the text "null".
            val key = "%s_%s_%s_%s_%s".format(
                item.itemCategory?.getStr(),
                isPackage(
                    item,
                ),
                getStatus2(
                    item,
                ),
                item.state?.getStr(),
                if (item.itemCode == "9994") {
                    "1"
                } else {
                    "0"
                },
            )
            // A new 4-column menu adapter is built on every bind, so the menu always matches the
            // current key.
            adapterCreate(
                com.torvivo.www.R.layout.item_room_menu,
                getMenu(
                    key,
                ),
                itemBinder = ConsumeMenuBinder(
                    activity,
                    item,
                ),
            ).withRecyclerView(
                holder.getView<RecyclerView>(com.torvivo.www.R.id.item_room_manager_detail_rv)
                    .withGrid(4),
            )
        }
    }
}
