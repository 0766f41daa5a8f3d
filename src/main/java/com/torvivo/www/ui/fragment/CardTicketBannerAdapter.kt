/*
 * Binds member card models into banner pages, one inflated card layout per item, styled by the
 * card's state and expiry. Normal cards get warm text colors and any other state gets grey. The
 * state image shows unless the card is normal and not expired, and the background comes from the
 * state, card type and expiry together. notifyDataSetChanged(List) replaces the whole backing list
 * before refreshing.
 */
package com.torvivo.www.ui.fragment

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

internal class CardTicketBannerAdapter(dataList: List<MemberCardModel>) :
    BannerAdapter<MemberCardModel, CardTicketBannerHolder>(dataList) {

    fun notifyDataSetChanged(data: List<MemberCardModel>) {
        mDatas.clear()
        mDatas.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CardTicketBannerHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_member_card_type, null)
        // Full-size params are set by hand because inflating with a null parent leaves the view
        // without layout params.
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return CardTicketBannerHolder(view)
    }

    override fun onBindView(
        holder: CardTicketBannerHolder,
        data: MemberCardModel,
        position: Int,
        size: Int
    ) {

        val cardState =
            MemberCardState.fromInt(data.cardState)

        val isNormal = cardState == MemberCardState.normal


        holder.cardName.text = data.ticketName.getOe()
        holder.orgName.text = data.orgName.getOe()
        // The type label is the same fixed text for every item, whatever data.type holds.
        holder.cardType.text = "次卡"


        holder.cardType.setTextColor(
            if (isNormal) Color.parseColor("#A87548")
            else Color.parseColor("#9B9B9B")
        )

        holder.orgName.setTextColor(
            if (isNormal) Color.parseColor("#CE9D66")
            else Color.parseColor("#9B9B9B")
        )


        holder.cardName.setTextColor(
            if (isNormal) Color.parseColor("#8B572A")
            else Color.parseColor("#9B9B9B")
        )

        holder.imageStored.visibility = View.GONE
        // Example: a normal card that has expired still shows the state image.
        holder.imageState.visibility =
            if (cardState == MemberCardState.normal && !data.isExpired) View.GONE else View.VISIBLE

        holder.imageBg.setBackgroundResource(
            cardState.stateImageBg(
                MemberCardType.fromInt(data.type),
                data.isExpired
            )
        )

    }


}
