/*
 * Binds member card data to the pages of a recharge banner and styles each page by card type. The
 * list lives in the banner base class's mDatas, and notifyDataSetChanged(data) swaps its content
 * and redraws. Pages use CardRechargeBannerHolder, which is created in onCreateHolder and filled
 * in onBindView.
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
import com.torvivo.www.utils.isNotEmpty
import com.youth.banner.adapter.BannerAdapter

internal class CardRechargeBannerAdapter(dataList: List<MemberCardModel>) :
  BannerAdapter<MemberCardModel, CardRechargeBannerHolder>(dataList) {
  /**
   * Clears and refills the existing list instead of replacing it, so the base adapter keeps the
   * same list reference. An empty list leaves the banner with no pages.
   */
  fun notifyDataSetChanged(data: List<MemberCardModel>) {
    mDatas.clear()
    mDatas.addAll(data)
    notifyDataSetChanged()
  }

  override fun onCreateHolder(parent: ViewGroup, viewType: Int): CardRechargeBannerHolder {
    val view = LayoutInflater.from(parent.context).inflate(R.layout.item_member_card_recharge_type, null)
    // Inflating with a null parent drops the root layout params from the item XML, so full-size
    // params are set here to make each page fill the banner.
    view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    return CardRechargeBannerHolder(view)
  }

  override fun onBindView(holder: CardRechargeBannerHolder, data: MemberCardModel, position: Int, size: Int) {
    // Falls back to the card type name when the card's own name is empty.
    holder.cardName.text = (if (data.name.isNotEmpty()) data.name else data.cardTypeName).getOe()
    holder.cardNo.text = data.cardNo.getOe()

    holder.cardBalance.text = "¥${data.balance.getOe()}"
    holder.orgName.text = holder.itemView.context.getUser().orgName.getOe()
    // Every branch sets the type text, all four colors, balance visibility and background. Holders
    // are reused, so a branch that skipped one would keep the previous card's style. Only
    // stored-value and unmatched types show the balance. INVISIBLE keeps the balance's space, so
    // the layout does not shift between card types.
    when(MemberCardType.fromInt(data.cardType)){
      MemberCardType.equity -> {
        holder.cardType.text = "权益卡"
        holder.cardType.setTextColor(Color.parseColor("#FFFFFF"))
        holder.orgName.setTextColor(Color.parseColor("#FFFFFF"))
        holder.cardName.setTextColor(Color.parseColor("#FFFFFF"))
        holder.cardNo.setTextColor(Color.parseColor("#FFFFFF"))
        holder.cardBalance.visibility = View.INVISIBLE
        holder.imageBg.setBackgroundResource(R.mipmap.ic_card_equity_bg)
      }
      MemberCardType.ticket -> {
        holder.cardType.text = "次卡"
        holder.cardType.setTextColor(Color.parseColor("#A87548"))
        holder.orgName.setTextColor(Color.parseColor("#CE9D66"))
        holder.cardName.setTextColor(Color.parseColor("#8B572A"))
        holder.cardNo.setTextColor(Color.parseColor("#CE9D66"))
        holder.cardBalance.visibility = View.INVISIBLE
        holder.imageBg.setBackgroundResource(R.mipmap.ic_card_ticket_bg)
      }
      else -> {
        holder.cardType.text = "储值卡"
        holder.cardType.setTextColor(Color.parseColor("#A87548"))
        holder.orgName.setTextColor(Color.parseColor("#CE9D66"))
        holder.cardName.setTextColor(Color.parseColor("#8B572A"))
        holder.cardNo.setTextColor(Color.parseColor("#CE9D66"))
        holder.cardBalance.visibility = View.VISIBLE
        holder.imageBg.setBackgroundResource(R.mipmap.ic_card_stored_bg)
      }
    }
  }
}
