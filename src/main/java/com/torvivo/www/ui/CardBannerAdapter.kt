/*
 * Feeds member cards to a banner and styles each page by card type. notifyDataSetChanged swaps the
 * whole list in place and redraws. onCreateHolder inflates a full-size card layout. onBindView
 * fills the card and org names, then picks the label, colours, background and stored icon from the
 * card type. Equity and ticket have their own styles, and any other result of
 * MemberCardType.fromInt gets the stored-value style.
 */
package com.torvivo.www.ui

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.torvivo.www.R
import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.net.model.MemberCardType
import com.torvivo.www.net.model.getUser
import com.torvivo.www.utils.getOe
import com.youth.banner.adapter.BannerAdapter

class CardBannerAdapter(dataList: MutableList<MemberCardModel>) : BannerAdapter<MemberCardModel, CardBannerHolder>(dataList) {
    /**
     * Clears and refills mDatas, the list the banner base class reads, so the adapter keeps the
     * same list object.
     */
    fun notifyDataSetChanged(data: MutableList<MemberCardModel>) {
        mDatas.clear()
        mDatas.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CardBannerHolder {
        // The layout is inflated with a null parent, so its layout params are set by hand on the
        // next line.
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_member_card_type, null)
        // -1 is MATCH_PARENT, for both width and height.
        view.layoutParams = ViewGroup.LayoutParams(-1, -1)
        return CardBannerHolder(view)
    }

    override fun onBindView(holder: CardBannerHolder, data: MemberCardModel, position: Int, size: Int) {
        holder.cardName.text = getOe(data.name)
        // The org name comes from the signed-in user, not the card, so every page shows the same
        // org.
        holder.orgName.text = getOe(holder.itemView.context.getUser().orgName)
        // Each branch sets the label, all three text colours, the icon visibility and the
        // background, so a reused holder keeps nothing from the card it showed before.
        when (MemberCardType.fromInt(data.cardType)) {
            MemberCardType.equity -> {
                holder.cardType.text = "权益卡"
                holder.cardType.setTextColor(Color.parseColor("#FFFFFF"))
                holder.orgName.setTextColor(Color.parseColor("#FFFFFF"))
                holder.cardName.setTextColor(Color.parseColor("#FFFFFF"))
                holder.imageStored.visibility = View.GONE
                holder.imageBg.setBackgroundResource(R.mipmap.ic_card_equity_bg)
            }

            MemberCardType.ticket -> {
                holder.cardType.text = "次卡"
                holder.cardType.setTextColor(Color.parseColor("#A87548"))
                holder.orgName.setTextColor(Color.parseColor("#CE9D66"))
                holder.cardName.setTextColor(Color.parseColor("#8B572A"))
                holder.imageStored.visibility = View.GONE
                holder.imageBg.setBackgroundResource(R.mipmap.ic_card_ticket_bg)
            }

            else -> {
                holder.cardType.text = "储值卡"
                holder.cardType.setTextColor(Color.parseColor("#A87548"))
                holder.orgName.setTextColor(Color.parseColor("#CE9D66"))
                holder.cardName.setTextColor(Color.parseColor("#8B572A"))
                // The stored icon is shown only in this fallback branch.
                holder.imageStored.visibility = View.VISIBLE
                holder.imageBg.setBackgroundResource(R.mipmap.ic_card_stored_bg)
            }
        }
    }
}
