package com.torvivo.www.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import com.torvivo.www.R
import com.torvivo.www.net.model.InviteActivityModel
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.youth.banner.adapter.BannerAdapter

/**
 * The invitation campaigns of the courtesy-gift page as banner cards: each card shows the
 * campaign's name and price.
 */
class ActivityBannerAdapter(dataList: MutableList<InviteActivityModel>) :
    BannerAdapter<InviteActivityModel, ActivityBannerHolder>(dataList) {

    /**
     * Shows data. The fragment hands in the list the adapter was built on, which already holds the
     * new campaigns, so that list is only redrawn, never cleared.
     */
    fun notifyDataSetChanged(data: MutableList<InviteActivityModel>) {
        if (data !== mDatas) {
            mDatas.clear()
            mDatas.addAll(data)
        }
        notifyDataSetChanged()
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ActivityBannerHolder {
        // Banner pages must fill the pager, so the card is inflated without a parent and given
        // match_parent on both axes.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_invite_activity_banner, null)
        view.layoutParams = ViewGroup.LayoutParams(-1, -1)
        return ActivityBannerHolder(view)
    }

    override fun onBindView(holder: ActivityBannerHolder, data: InviteActivityModel, position: Int, size: Int) {
        holder.textName.text = getOe(data.name)
        holder.textPrice.text = "¥${getMoney(data.price)}"
    }
}
