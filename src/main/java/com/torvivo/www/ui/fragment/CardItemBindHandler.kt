/*
 * Binds one card-action menu entry. The entry's label picks a rule that enables or disables its
 * text view from the org flag, the card state and the fragment's sCard. The background and text
 * colors then follow that flag, and the label is written into the view with a click listener
 * attached. The org flag and card state come from the adapter handler, while sCard is read fresh
 * on every bind.
 */
package com.torvivo.www.ui.fragment

import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.lihang.ShadowLayout
import com.torvivo.www.net.model.MemberCardState
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.onClick

internal class CardItemBindHandler(
    private val holder: EasyHolder<String>,
    private val isCurrentOrg: Boolean,
    private val cardState: MemberCardState,
    private val fragment: CardStoredFragment
) : (String) -> Unit {
    override fun invoke(item: String) {
        val layoutName = holder.getView(com.torvivo.www.R.id.layout_name) as ShadowLayout
        val textName = holder.getView(com.saas.xyu.R.id.text_name) as AppCompatTextView
        // Enable each menu entry depending on the owning org and the card state
        when (holder.item.oe) {
            "解锁" -> {
                // Unlock checks only the org, so a lost or invalid card can still be unlocked.
                textName.isEnabled = isCurrentOrg
                // Colors are read back from textName.isEnabled, so the flag must be set before
                // these calls; every branch repeats the same enabled/disabled color pair.
                layoutName.setLayoutBackground(Color.parseColor(if (textName.isEnabled) "#F1F0FF" else "#F5F5F5"))
                textName.setTextColor(Color.parseColor(if (textName.isEnabled) "#4F4A96" else "#9B9B9B"))
            }
            "转账" -> {
                // Transfer also needs a positive balance: with the current org, a state other than
                // invalid or lost, and a balance of 0.0, the check 0.0 > 0.0 is false and the
                // entry stays disabled.
                textName.isEnabled = isCurrentOrg &&
                        cardState != MemberCardState.invalid &&
                        cardState != MemberCardState.lost &&
                        (fragment.sCard?.balance.oe) > 0.0
                layoutName.setLayoutBackground(Color.parseColor(if (textName.isEnabled) "#F1F0FF" else "#F5F5F5"))
                textName.setTextColor(Color.parseColor(if (textName.isEnabled) "#4F4A96" else "#9B9B9B"))
            }
            "补卡换卡" -> {
                textName.isEnabled = isCurrentOrg &&
                        cardState != MemberCardState.lost &&
                        cardState != MemberCardState.invalid
                layoutName.setLayoutBackground(Color.parseColor(if (textName.isEnabled) "#F1F0FF" else "#F5F5F5"))
                textName.setTextColor(Color.parseColor(if (textName.isEnabled) "#4F4A96" else "#9B9B9B"))
            }
            "改卡类型" -> {
                textName.isEnabled = isCurrentOrg &&
                        cardState != MemberCardState.invalid &&
                        cardState != MemberCardState.lost
                layoutName.setLayoutBackground(Color.parseColor(if (textName.isEnabled) "#F1F0FF" else "#F5F5F5"))
                textName.setTextColor(Color.parseColor(if (textName.isEnabled) "#4F4A96" else "#9B9B9B"))
            }
            "改卡状态" -> {
                textName.isEnabled = isCurrentOrg
                layoutName.setLayoutBackground(Color.parseColor(if (textName.isEnabled) "#F1F0FF" else "#F5F5F5"))
                textName.setTextColor(Color.parseColor(if (textName.isEnabled) "#4F4A96" else "#9B9B9B"))
            }
            "余额冲减" -> {
                textName.isEnabled = isCurrentOrg &&
                        cardState != MemberCardState.invalid &&
                        cardState != MemberCardState.lost &&
                        fragment.sCard?.balance.oe > 0.0
                layoutName.setLayoutBackground(Color.parseColor(if (textName.isEnabled) "#F1F0FF" else "#F5F5F5"))
                textName.setTextColor(Color.parseColor(if (textName.isEnabled) "#4F4A96" else "#9B9B9B"))
            }
            "充值" -> {
                // Recharge is the only rule that can enable another org's card: isCurrentOrg false
                // with isCorsRecharge true passes, while the current org needs isRecharge instead;
                // lost or invalid cards are disabled either way.
                textName.isEnabled = ((isCurrentOrg && fragment.sCard?.isRecharge.oe) ||
                        (!isCurrentOrg && fragment.sCard?.isCorsRecharge.oe)) &&
                        cardState != MemberCardState.invalid &&
                        cardState != MemberCardState.lost
                layoutName.setLayoutBackground(Color.parseColor(if (textName.isEnabled) "#F1F0FF" else "#F5F5F5"))
                textName.setTextColor(Color.parseColor(if (textName.isEnabled) "#4F4A96" else "#9B9B9B"))
            }
            "延期" -> {
                textName.isEnabled = isCurrentOrg &&
                        cardState != MemberCardState.invalid &&
                        cardState != MemberCardState.lost
                layoutName.setLayoutBackground(Color.parseColor(if (textName.isEnabled) "#F1F0FF" else "#F5F5F5"))
                textName.setTextColor(Color.parseColor(if (textName.isEnabled) "#4F4A96" else "#9B9B9B"))
            }
        }
        // A label outside these eight branches keeps whatever enabled state and colors its view
        // already had, yet its text is still set here.
        holder.setText(com.saas.xyu.R.id.text_name, holder.item.oe)
        // The click handler reads holder.item when clicked, not at bind time.
        holder.getView<View>(com.saas.xyu.R.id.text_name).onClick(back = CardItemClickHandler(fragment, holder))
    }
}
