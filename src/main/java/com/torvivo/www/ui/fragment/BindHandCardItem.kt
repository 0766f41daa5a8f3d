/*
 * Binds one HandCardInfo into a list row. Text, colors, icons and visibility are chosen mainly by
 * handCardState and by whether isHandDeepColorMode equals 1. Theme colors and backgrounds come
 * from ThemeHandUtil for that mode and for getOe of the state. The unfreeze button is the only
 * interaction: it goes through the fragment's permission check, then a confirmation dialog, then
 * the network call, and it reports the outcome as a toast.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.R
import com.torvivo.www.net.model.sysOrgSet
import com.torvivo.www.themes.ThemeHandUtil
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.HAND_STATUS
import com.torvivo.www.utils.authCheck
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.transFormatDate

/**
 * Implements a function type, so an instance can be passed wherever a per-item binder for
 * HandCardInfo is expected. Each call sets again every view it touches, so a recycled row keeps no
 * state from its previous item.
 */
class BindHandCardItem(
    private val holder: EasyHolder<HandCardInfo>,
    private val fragment: HandCodeManagerFragment
) : (HandCardInfo) -> Unit {
    override fun invoke(item: HandCardInfo) {
        holder.setText(com.saas.xyu.R.id.item_hand_code, item.code)
        holder.setTextColorRes(
            com.saas.xyu.R.id.item_hand_code,
            if (isHandDeepColorMode == 1 && item.handCardState != 1) R.color.white else R.color.color_title)
        holder.setVisible(R.id.item_hand_sex, item.sex != 2)
        holder.setImageResource(
            R.id.item_hand_sex,
            if (item.sex == 0) {
                if (isHandDeepColorMode == 1 && item.handCardState != 1) {
                    R.mipmap.icon_sex_female_2
                } else {
                    R.mipmap.icon_sex_female
                }
            } else if (item.sex == 1) {
                if (isHandDeepColorMode == 1 && item.handCardState != 1) {
                    R.mipmap.icon_sex_male_2
                } else {
                    R.mipmap.icon_sex_male
                }
            } else if (item.sex == 3) {
                if (isHandDeepColorMode == 1 && item.handCardState != 1) {
                    R.mipmap.icon_sex_male_2
                } else {
                    R.mipmap.icon_sex_child_1
                }
            } else {
                if (isHandDeepColorMode == 1 && item.handCardState != 1) {
                    R.mipmap.icon_sex_female_2
                } else {
                    R.mipmap.icon_sex_female
                }
            }
        )

        //房间信息的展示
        holder.setGone(R.id.item_hand_info_layout, item.handCardState == 1)

        holder.setBackgroundDrawable(
            R.id.rl_hand,
            ThemeHandUtil.shared().handBg(isHandDeepColorMode == 1, getOe(item.handCardState))
        )
        holder.setGone(
            R.id.layout_item_room,
            item.handCardState == 1 || item.roomCode?.isEmpty() ?: true
        )
        holder.setText(R.id.item_hand_room, item.roomCode)
        holder.setTextColor(
            R.id.item_hand_room,
            ThemeHandUtil.shared().handOtherTxtColor(isHandDeepColorMode == 1, getOe(item.handCardState))
        )

        holder.setGone(R.id.item_hand_tech_layout, item.handCardState == 1)
        // Renders the open time as "dd号 / HH:mm:ss", and states 7 and 9 put 超 in front of the time
        // part.
        holder.setText(
            R.id.view_hand_code,
            "${transFormatDate(item.openHandCardTime, "yyyy-MM-dd HH:mm:ss", "dd")}号 / ${if (listOf(
                    7,
                    9
                ).contains(item.handCardState)
            ) "超" else ""}${transFormatDate(
                item.openHandCardTime, "yyyy-MM-dd HH:mm:ss", "HH:mm:ss"
            )}"
        )
        holder.setTextColor(
            R.id.view_hand_code,
            ThemeHandUtil.shared().handOtherTxtColor(isHandDeepColorMode == 1, getOe(item.handCardState))
        )

        // The status label appears only for states 1, 3, 4, 5 and 6, and its text is looked up in
        // HAND_STATUS by state.
        holder.setGone(
            R.id.item_hand_open_status,
            !listOf(
                1,
                3,
                4,
                5,
                6
            ).contains(item.handCardState)
        )
        holder.setTextColor(
            R.id.item_hand_open_status,
            ThemeHandUtil.shared().handStatusTxtColor(isHandDeepColorMode == 1, getOe(item.handCardState))
        )
        holder.setText(R.id.item_hand_open_status, HAND_STATUS.toMap()[item.handCardState])

        holder.setGone(
            R.id.item_hand_amount,
            !listOf(
                2,
                7,
                8
            ).contains(item.handCardState)
        )
        // Money gets two decimals in the default locale. For example, 12.5 in state 7 gives "超¥
        // 12.50" and in state 2 gives "¥ 12.50". State 9 also builds the prefix, but the view
        // stays hidden because 9 is not among 2, 7 and 8.
        holder.setText(
            R.id.item_hand_amount,
            java.lang.String.format(
                "${if (listOf(
                        7,
                        9
                    ).contains(item.handCardState)
                ) "超" else ""}¥ %.2f",
                item.money
            )
        )
        holder.setTextColor(
            R.id.item_hand_amount,
            ThemeHandUtil.shared().handAmountTxtColor(isHandDeepColorMode == 1, getOe(item.handCardState))
        )
        holder.setBackgroundDrawable(
            R.id.item_hand_amount,
            ThemeHandUtil.shared().handAmountBg(isHandDeepColorMode == 1, getOe(item.handCardState))
        )

        holder.setGone(R.id.item_layout_lian, !getOe(item.isLink))
        // An empty linkName falls back to the label 联.
        holder.setText(
            R.id.view_lian,
            if (item.linkName.isEmpty()) {
                "联"
            } else {
                getOe(item.linkName)
            }
        )
        holder.setGone(R.id.item_layout_liu, getOe(item.leaveMessage).isEmpty())
        // The surpass marker shows for the same states, 7 and 9, that get the 超 prefix.
        holder.setGone(
            R.id.view_surpass, !listOf(
                7, 9
            ).contains(item.handCardState)
        )

        holder.setBackgroundResource(
            R.id.item_hand_code_img,
            handCodeImgRes
        )
        holder.setBackgroundResource(
            R.id.item_hand_room_img,
            handRoomImgRes
        )

        // The frozen block appears only for state 5; for example, a frozenDuration of 15 reads
        // 已冻结15'.
        holder.setGone(com.saas.xyu.R.id.layout_hand_frozen, item.handCardState != 5)
        holder.setText(R.id.text_Hand_frozen, "已冻结${item.frozenDuration}'")
        holder.setClick(R.id.btn_hand_frozen) {
            //解冻
            fragment.authCheck("APP_LP_SP_JD") {
                fragment.dialog("是否确定解冻该手牌?") {
                    fragment.sub(
                        fragment.netClient.handCardFrozen(item.code, null, false).dialogProgress(fragment.me)
                    ) {
                        // On failure, the server msg is shown, or a generic network notice when
                        // msg is null.
                        fragment.showToast(if (isSuccess()) "解冻成功" else (msg ?: "网络波动，请稍后重试"))
                    }
                }
            }
        }

        holder.setGone(
            R.id.item_hand_sales, !(sysOrgSet?.salePersonChannel == 2)
        )
        holder.setText(R.id.item_hand_sales, getOe(item.salesName))
        holder.setTextColor(
            R.id.item_hand_sales, ThemeHandUtil.shared().handOtherTxtColor(
                (isHandDeepColorMode == 1).toString().toBoolean(), getOe(item.handCardState)
            )
        )
    }
}
