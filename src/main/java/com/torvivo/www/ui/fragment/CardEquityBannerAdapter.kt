/*
 * Binds member cards to banner pages as equity cards and picks each page's colors and icons from
 * the card's state. The banner calls onCreateHolder for each page view and onBindView for each
 * card. notifyDataSetChanged swaps in a new list.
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
 * 权益卡适配器
 */
internal class CardEquityBannerAdapter(dataList: List<MemberCardModel>) : BannerAdapter<MemberCardModel, CardEquityBannerHolder>(dataList) {

    @SuppressLint("NotifyDataSetChanged")
    fun notifyDataSetChanged(data: List<MemberCardModel>) {
        // Replaces the contents of the list the banner already holds instead of replacing the list
        // itself, then redraws every page.
        mDatas.clear()
        mDatas.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CardEquityBannerHolder {
        return LayoutInflater.from(parent.context).inflate(R.layout.item_member_card_type, null).apply {
            // Inflating without a parent drops the root's layout params, so they are set here to
            // make the page fill the banner.
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }.let { CardEquityBannerHolder(it) }
    }

    override fun onBindView(holder: CardEquityBannerHolder, data: MemberCardModel, position: Int, size: Int) {

        val state = MemberCardState.fromInt(data.cardState)
        // Only the normal state counts as available: the text is white then and grey #9B9B9B in
        // any other state.
        val avaliable = state == MemberCardState.normal

        holder.cardName.text = getOe(data.cardTypeName)
        holder.orgName.text = getOe(data.orgName)
        holder.cardType.text = "权益卡"
        holder.cardType.setTextColor(Color.parseColor(if (avaliable) "#FFFFFF" else "#9B9B9B"))
        holder.orgName.setTextColor(Color.parseColor(if (avaliable) "#FFFFFF" else "#9B9B9B"))
        holder.cardName.setTextColor(Color.parseColor(if (avaliable) "#FFFFFF" else "#9B9B9B"))

        holder.imageStored.setVisibility(View.GONE)

        // Unlike the stored-card adapter, expiry alone does not show the state icon here.
        holder.imageState.setVisibility(if (state != MemberCardState.normal) View.VISIBLE else View.GONE)

        holder.imageBg.setBackgroundResource(state.stateImageBg(MemberCardType.fromInt(data.type), data.isExpired))
    }
}
