package com.torvivo.www.ui.fragment

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torvivo.www.R
import com.torvivo.www.utils.getOe1

/**
 * The notice rows of the manager home as a list, one item_news row per message, bound the same
 * way as NewsMarqueeAdapter binds a marquee row: type icon, type label, content and time.
 */
class MsgNoticeAdapter(data: MutableList<MsgModel>? = null) :
    BaseQuickAdapter<MsgModel, BaseViewHolder>(R.layout.item_news, data) {

    override fun convert(holder: BaseViewHolder, item: MsgModel) {
        // type 1 is an on-clock notice, anything else a service notice
        val clock = item.type == 1
        holder.setImageResource(
            R.id.item_home_manager_news_icon,
            if (clock) R.mipmap.icon_news_clock else R.mipmap.icon_news_service
        )
        holder.setText(R.id.item_home_manager_news_type, if (clock) "上钟提醒" else "服务提醒")
        holder.setText(R.id.item_home_manager_news_content, getOe1(item.content))
        holder.setText(R.id.item_home_manager_news_time, getOe1(item.time))
    }
}
