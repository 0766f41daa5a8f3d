/*
 * Binds rows of a mixed member picker list. Rows with itemType 1 show a member summary, and every
 * other row shows a member card whose colours, visibility and state badge depend on the card's
 * state, type and expiry. The bind step wires several click handlers that all share the same block
 * callback, pickerModel and dataList. The row click calls block with the picker dialog, an
 * operation type chosen from `from`, a member and a list of cards. A card's owner is found by
 * scanning backwards from the card's row, so each card must come after its member in dataList.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color
import androidx.appcompat.widget.AppCompatButton
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.net.model.MemberCardState
import com.torvivo.www.net.model.MemberCardType
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.MemberCardFrom
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.getZeroPoint
import com.torvivo.www.utils.parseDate
import com.torvivo.www.utils.setClick
import com.saas.xyu.R

/**
 * Implements the holder-binding function type, so an instance can be passed wherever that lambda
 * is expected. Every row bound by one instance shares the constructor values.
 */
internal class MemberItemBinder(
    private val from: MemberCardFrom,
    private val activity: BaseActivity,
    private val block: MemberSelected,
    private val pickerModel: PickerModel,
    private val dataList: List<MultiItemEntity>
) : (EasyHolder<MultiItemEntity>) -> Unit {

    /**
     * Runs the bind block through onHasItem, whose receiver supplies itemType. Then it registers
     * the whole-row click handler through onItemClick.
     */
    override fun invoke(holder: EasyHolder<MultiItemEntity>) {
        holder.onHasItem {
            when (itemType) {
                1 -> {
                    // A safe cast, so a row whose item is not a MemberModel gives a null model.
                    // Every field read below then passes null into getOe or getZeroPoint.
                    val model = holder.item as? MemberModel
                    // Any sex value other than 1, including a null model, picks the female default
                    // avatar.
                    val isMale = model?.sex == 1
                    holder.setBackgroundResource(
                        R.id.image_avatar,
                        if (isMale) com.torvivo.www.R.mipmap.ic_default_male else com.torvivo.www.R.mipmap.ic_default_female
                    )
                    holder.setText(R.id.text_name, model?.userName.getOe())
                    holder.setText(R.id.text_tel, "Tel:${model?.userPhone.getOe()}")
                    holder.setText(R.id.text_ticket, "次卡：${model?.ticketNum.getZeroPoint()}次")
                    holder.setText(R.id.text_coupon, "优惠券：${model?.couponNum.getZeroPoint()}张")
                    setClick(
                        holder.getView(R.id.text_recharge),
                        click = MemberPickPreviousClick(block, pickerModel, holder, dataList)
                    )
                    // The member's recharge text is hidden only for SETTLE, but its click handler
                    // is wired in every case.
                    holder.setGone(R.id.text_recharge, from == MemberCardFrom.SETTLE)
                }
                else -> {
                    val model = holder.item as? MemberCardModel
                    val cardState = MemberCardState.fromInt(model?.cardState)
                    // able is false when the card is lost, invalid or expired, and it switches the
                    // text colours below to grey #9B9B9B. isRecharge ignores expiry. It needs a
                    // card that is not lost or invalid, plus isRecharge when the card's orgId
                    // equals the current user's orgId, or isCorsRecharge when it does not. So an
                    // expired card from the user's own org with isRecharge true keeps an enabled
                    // red button beside grey text.
                    val able =
                        cardState != MemberCardState.lost && cardState != MemberCardState.invalid && !model?.isExpired.getOe()
                    //余额颜色
                    holder.setTextColor(
                        R.id.text_balance,
                        Color.parseColor(if (able) "#D0021B" else "#9B9B9B")
                    )
                    //充值按钮可用状态
                    val isRecharge = cardState != MemberCardState.lost
                            && cardState != MemberCardState.invalid
                            && ((model?.orgId == getUser(activity).orgId && model?.isRecharge.getOe())
                            || (model?.orgId != getUser(activity).orgId && model?.isCorsRecharge.getOe()))
                    (holder.getView<AppCompatButton>(com.torvivo.www.R.id.btn_recharge)).isEnabled = isRecharge
                    //充值按钮背景色
                    holder.setBackgroundColor(
                        com.torvivo.www.R.id.btn_recharge,
                        Color.parseColor(if (isRecharge) "#D0021B" else "#CCCCCC")
                    )
                    //卡类型
                    val cardTypeText = when (MemberCardType.fromInt(model?.type)) {
                        // Only equity and ticket get their own labels. Any other result of fromInt
                        // gets the stored-value label.
                        MemberCardType.equity -> "权益卡"
                        MemberCardType.ticket -> "次卡"
                        else -> "储值卡"
                    }
                    holder.setText(R.id.text_card_type, cardTypeText)
                    //卡类型字体颜色
                    val cardTypeColor = when (MemberCardType.fromInt(model?.type)) {
                        // Equity cards use white text while able. The ticket and fallback branches
                        // are identical here and in the colour blocks that follow, so ticket and
                        // stored cards share colours.
                        MemberCardType.equity -> Color.parseColor(if (able) "#FFFFFF" else "#9B9B9B")
                        MemberCardType.ticket -> Color.parseColor(if (able) "#A87548" else "#9B9B9B")
                        else -> Color.parseColor(if (able) "#A87548" else "#9B9B9B")
                    }
                    holder.setTextColor(R.id.text_card_type, cardTypeColor)
                    //卡名
                    holder.setText(R.id.text_card_name, model?.cardTypeName.getOe())
                    //卡名字体颜色
                    val cardNameColor = when (MemberCardType.fromInt(model?.type)) {
                        MemberCardType.equity -> Color.parseColor(if (able) "#FFFFFF" else "#9B9B9B")
                        MemberCardType.ticket -> Color.parseColor(if (able) "#8B572A" else "#9B9B9B")
                        else -> Color.parseColor(if (able) "#8B572A" else "#9B9B9B")
                    }
                    holder.setTextColor(R.id.text_card_name, cardNameColor)
                    //门店名称
                    holder.setText(R.id.text_org_name, model?.orgName.getOe())
                    //门店名称字体颜色
                    val orgNameColor = when (MemberCardType.fromInt(model?.type)) {
                        MemberCardType.equity -> Color.parseColor(if (able) "#FFFFFF" else "#9B9B9B")
                        MemberCardType.ticket -> Color.parseColor(if (able) "#CE9D66" else "#9B9B9B")
                        else -> Color.parseColor(if (able) "#CE9D66" else "#9B9B9B")
                    }
                    holder.setTextColor(R.id.text_org_name, orgNameColor)
                    //NO.
                    holder.setText(R.id.text_card_no, "NO：${model?.cardNo.getOe()}")
                    //NO.字体颜色
                    val cardNoColor = when (MemberCardType.fromInt(model?.type)) {
                        MemberCardType.equity -> Color.parseColor(if (able) "#FFFFFF" else "#9B9B9B")
                        MemberCardType.ticket -> Color.parseColor(if (able) "#CE9D66" else "#9B9B9B")
                        else -> Color.parseColor(if (able) "#CE9D66" else "#9B9B9B")
                    }
                    holder.setTextColor(R.id.text_card_no, cardNoColor)
                    //有效期
                    holder.setText(
                        R.id.text_expire_time,
                        "有效期：${formatDate("yyyy-MM-dd", parseDate("yyyy-MM-dd HH:mm:ss", model?.expireTime.getOe()))}"
                    )
                    // The expiry line is hidden only for stored cards. Other types show expireTime
                    // parsed with the date-time pattern and reformatted to its date part alone.
                    holder.setGone(
                        R.id.text_expire_time,
                        MemberCardType.fromInt(model?.type) == MemberCardType.stored
                    )
                    //有效期字体颜色
                    val expireTimeColor = when (MemberCardType.fromInt(model?.type)) {
                        MemberCardType.equity -> Color.parseColor(if (able) "#FFFFFF" else "#9B9B9B")
                        MemberCardType.ticket -> Color.parseColor(if (able) "#CE9D66" else "#9B9B9B")
                        else -> Color.parseColor(if (able) "#CE9D66" else "#9B9B9B")
                    }
                    holder.setTextColor(R.id.text_expire_time, expireTimeColor)
                    //余额
                    holder.setText(R.id.text_balance, "¥${model?.balance.getMoney()}")
                    // This is the reverse of the expiry rule. A stored card shows its balance and
                    // hides its expiry, and every other type does the opposite.
                    holder.setGone(
                        R.id.text_balance,
                        MemberCardType.fromInt(model?.type) != MemberCardType.stored
                    )
                    //状态显示
                    if (model?.type == MemberCardType.stored.value || model?.type == MemberCardType.equity.value) {
                        // Only stored and equity cards get a state badge, built from cardState and
                        // isExpired. When stateImage returns null, the badge is hidden.
                        model?.apply {
                            val state = MemberCardState.fromInt(this.cardState)
                            val stateImage = state.stateImage(isExpired.getOe())
                            if (stateImage != null) {
                                holder.setGone(com.torvivo.www.R.id.image_state, false)
                                // The badge is made visible first, then hidden again if
                                // setBackgroundResource returns null.
                                if (holder.setBackgroundResource(com.torvivo.www.R.id.image_state, stateImage) == null) {
                                    holder.setGone(com.torvivo.www.R.id.image_state, true)
                                }
                            } else {
                                holder.setGone(com.torvivo.www.R.id.image_state, true)
                            }
                        }
                    } else {
                        // Ticket and other types make image_state visible without assigning its
                        // background in this branch.
                        holder.setGone(com.torvivo.www.R.id.image_state, false)
                    }
                    //背景图
                    holder.setBackgroundResource(
                        R.id.image_bg, MemberCardState.fromInt(model?.cardState)
                            .stateImageBg(
                                MemberCardType.fromInt(model?.type),
                                model?.isExpired.getOe()
                            )
                    )
                    // Taps on the card background go to MemberPickManagerClick. It is the only
                    // card-row handler that also receives from.
                    setClick(
                        holder.getView(R.id.image_bg),
                        click = MemberPickManagerClick(from, block, pickerModel, dataList, holder)
                    )
                    // The card recharge layout is hidden for both SETTLE and TRANSFER. The member
                    // row's recharge text is hidden only for SETTLE.
                    holder.setGone(
                        com.torvivo.www.R.id.layout_recharge,
                        from == MemberCardFrom.SETTLE || from == MemberCardFrom.TRANSFER
                    )
                    setClick(
                        holder.getView(com.torvivo.www.R.id.btn_recharge),
                        click = MemberPickRechargeClick(block, pickerModel, dataList, holder)
                    )
                }
            }
        }
        // This handler's receiver exposes the clicked item, and its itemType picks the branch.
        holder.onItemClick {
            when (item.itemType) {
                1 -> {
                    val dialog = pickerModel.dialog
                    // SETTLE and TRANSFER open the member in selection mode. Every other from
                    // value uses manager mode.
                    val type = if (from == MemberCardFrom.SETTLE || from == MemberCardFrom.TRANSFER)
                        MemberOptType.SELECTION
                    else
                        MemberOptType.MANAGER
                    val member = (item as? MemberModel)
                    // map keeps the size of dataList, so member rows and any non-card entries
                    // become null elements in this list.
                    val card = dataList.map { it as? MemberCardModel }

                    // The member branch passes the whole dataList as the card list, whatever the
                    // operation type.
                    block(dialog, type, member, card)
                }
                else -> {

                    // The type is chosen the same way as for member rows.
                    val type = if (from == MemberCardFrom.SETTLE || from == MemberCardFrom.TRANSFER)
                        MemberOptType.SELECTION
                    else
                        MemberOptType.MANAGER
                    val dialog = pickerModel.dialog

                    // the member owning this card is the nearest member entry above it
                    val subList = dataList.subList(0, holder.layoutPosition)
                    // subList stops before the clicked row, so findLast returns the nearest member
                    // above it, or null when none exists. For [member A, card1, member B, card2],
                    // clicking card2 at position 3 searches positions 0 to 2 and finds member B.
                    // subList throws if layoutPosition exceeds dataList.size.
                    val member = (subList.findLast { it is MemberModel } as? MemberModel)
                    // In manager mode, the filter drops every itemType 1 row, so this list holds
                    // card entries only, unlike the member-row branch.
                    val card = if (type == MemberOptType.MANAGER) {
                        // The list spans cards of every member in dataList, not just this card's
                        // owner.
                        dataList.filter { it.itemType != 1 }.map { it as? MemberCardModel }
                    } else {
                        // Selection mode passes a one-element list holding only the clicked card.
                        listOf(item as? MemberCardModel)
                    }

                    // block receives the same four arguments as in the member branch, so the
                    // callback cannot tell which kind of row was clicked except through type and
                    // the card list.
                    block(dialog, type, member, card)
                }
            }
        }
    }
}
