/*
 * Shows member cards in a swipeable banner, one page per card, using the trade-record card layout.
 * The banner library calls onCreateHolder to build a page and onBindView to fill it.
 * notifyDataSetChanged(data) replaces the list the adapter reads from and redraws all pages.
 */
package com.torvivo.www.ui

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torvivo.www.R
import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.net.model.MemberCardType
import com.torvivo.www.net.model.user
import com.torvivo.www.utils.money
import com.torvivo.www.utils.oe
import com.youth.banner.adapter.BannerAdapter

class CardBannerTradeAdapter(dataList: List<MemberCardModel>):BannerAdapter<MemberCardModel,CardBannerTradeHolder>(dataList) {
    /**
     * Refills the adapter's existing list in place instead of swapping the reference, then calls
     * the no-argument notify so every page is bound again.
     */
    fun notifyDataSetChanged(data:List<MemberCardModel>){
        mDatas.clear()
        mDatas.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CardBannerTradeHolder {
        // Inflating with no parent drops the layout's root params, so full-size params are set by
        // hand on the next line.
        val root = LayoutInflater.from(parent.context).inflate(R.layout.item_member_card_type_trade_record,null)
        root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
        return CardBannerTradeHolder(root)
    }

    /**
     * Holders are reused across pages, so each branch sets the colour, visibility and background
     * of every view it shows. Leaving one out would keep the look of the card bound before.
     */
    override fun onBindView(holder: CardBannerTradeHolder, data: MemberCardModel, position: Int, size: Int) {
        holder.cardName.text = data.cardTypeName.oe
        holder.orgName.text = holder.itemView.context.user.orgName.oe
        // The card type picks the labels, colours and background. Ticket cards show uses left,
        // equity cards show points, and every other value shows a money-formatted balance.
        when(MemberCardType.fromInt(data.cardType)){
            MemberCardType.ticket -> {
                holder.cardType.text = "次卡"
                holder.cardType.setTextColor(Color.parseColor("#A87548"))
                holder.orgName.setTextColor(Color.parseColor("#CE9D66"))
                holder.cardName.setTextColor(Color.parseColor("#8B572A"))
                holder.cardBalance.text = "余：${data.leftNum.oe}次"
                holder.cardBalance.setTextColor(Color.parseColor("#A87548"))
                // Ticket cards show no card number, so this view is hidden instead of filled.
                holder.cardNo.visibility = View.GONE
                holder.imageStored.visibility = View.GONE
                holder.imageBg.setBackgroundResource(R.mipmap.ic_card_ticket_bg)
            }
            MemberCardType.equity -> {
                holder.cardType.text = "权益卡"
                holder.cardType.setTextColor(Color.parseColor("#FFFFFF"))
                holder.orgName.setTextColor(Color.parseColor("#FFFFFF"))
                holder.cardName.setTextColor(Color.parseColor("#FFFFFF"))
                holder.cardBalance.text = "积分："+data.integral
                holder.cardBalance.setTextColor(Color.parseColor("#FFFFFF"))
                holder.cardNo.text = "No：" +data.cardNo.oe
                holder.cardNo.setTextColor(Color.parseColor("#FFFFFF"))
                holder.cardNo.visibility = View.VISIBLE
                holder.imageStored.visibility = View.GONE
                holder.imageBg.setBackgroundResource(R.mipmap.ic_card_equity_bg)
            }
            else -> {
                // Any value from fromInt other than ticket or equity is drawn in the stored-value
                // style.
                holder.cardType.text = "储值卡"
                holder.cardType.setTextColor(Color.parseColor("#A87548"))
                holder.orgName.setTextColor(Color.parseColor("#CE9D66"))
                holder.cardName.setTextColor(Color.parseColor("#8B572A"))
                holder.cardBalance.text = "¥"+data.balance.money
                holder.cardBalance.setTextColor(Color.parseColor("#A87548"))
                holder.cardNo.text = "No：" +data.cardNo.oe
                holder.cardNo.setTextColor(Color.parseColor("#CE9D66"))
                holder.cardNo.visibility = View.VISIBLE
                // imageStored is hidden in every branch, so this adapter never shows it.
                holder.imageStored.visibility = View.GONE
                holder.imageBg.setBackgroundResource(R.mipmap.ic_card_stored_bg)
            }
        }
    }

}
