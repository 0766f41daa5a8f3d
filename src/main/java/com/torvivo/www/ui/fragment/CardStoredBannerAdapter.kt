/*
 * Binds member cards to banner pages as stored-value cards, in the same way as
 * CardEquityBannerAdapter but with brown text and the stored icon always shown.
 */
package com.torvivo.www.ui.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torvivo.www.R
import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.net.model.MemberCardState
import com.torvivo.www.net.model.MemberCardType
import com.torvivo.www.utils.getOe
import com.youth.banner.adapter.BannerAdapter

/**
 * 储值卡适配器
 */
internal class CardStoredBannerAdapter(dataList: List<MemberCardModel>) : BannerAdapter<MemberCardModel, CardStoredBannerHolder>(dataList) {

    @SuppressLint("NotifyDataSetChanged")
    fun notifyDataSetChanged(data: List<MemberCardModel>) {
        // Changes the list held by the banner in place, then redraws every page.
        mDatas.clear()
        mDatas.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CardStoredBannerHolder {
        // With no parent the root's layout params are lost, so MATCH_PARENT is set explicitly for
        // both width and height.
        return LayoutInflater.from(parent.context).inflate(R.layout.item_member_card_type, null).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }.let { CardStoredBannerHolder(it) }
    }

    override fun onBindView(holder: CardStoredBannerHolder, data: MemberCardModel, position: Int, size: Int) {

        val state = MemberCardState.fromInt(data.cardState)
        val avaliable = state == MemberCardState.normal

        holder.cardName.text = getOe(data.cardTypeName)
        holder.orgName.text = getOe(data.orgName)
        holder.cardType.text = "储值卡"
        // Available cards, those in the normal state, use three brown shades; every other state
        // turns all three texts grey.
        holder.cardType.setTextColor(Color.parseColor(if (avaliable) "#A87548" else "#9B9B9B"))
        holder.orgName.setTextColor(Color.parseColor(if (avaliable) "#CE9D66" else "#9B9B9B"))
        holder.cardName.setTextColor(Color.parseColor(if (avaliable) "#8B572A" else "#9B9B9B"))

        holder.imageStored.setVisibility(View.VISIBLE)

        // An expired card in the normal state still shows the state icon, though its text keeps
        // the available colors.
        holder.imageState.setVisibility(if (state != MemberCardState.normal || data.isExpired) View.VISIBLE else View.GONE)

        // The background depends on the state, the card type and the expiry together.
        holder.imageBg.setBackgroundResource(state.stateImageBg(MemberCardType.fromInt(data.type), data.isExpired))
    }
}
