/*
 * Supplies the home message marquee with one row per message. XMarqueeView asks onCreateView for a
 * new item_news view. It then calls onBindView, which finds the icon and the three text views and
 * fills them from getData(position).
 */
package com.torvivo.www.ui.fragment

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.torvivo.www.R
import com.torvivo.www.ui.view.marquee.XMarqueeView
import com.torvivo.www.ui.view.marquee.XMarqueeViewAdapter
import com.torvivo.www.utils.getOe1

/**
 * 首页消息跑马灯的 Adapter
 *
 * 继承自 XMarqueeViewAdapter<MsgModel>，将单条消息数据绑定到跑马灯的子视图上。
 * 每条消息对应一个 item_news 布局，展示消息类型图标、类型文字、内容和时间。
 *
 * @param marquee 跑马灯控件本身，用于获取 Context 以创建 LayoutInflater
 */
class NewsMarqueeAdapter(
    val marquee: XMarqueeView      // 跑马灯控件，用于获取 Context 以创建 LayoutInflater
) : XMarqueeViewAdapter<MsgModel>() {

    // 创建单条消息的视图，从 item_news 布局中加载并返回根视图
    override fun onCreateView(parent: XMarqueeView): View {
        // Inflating with a null parent means the layout_* attributes on the root of item_news are
        // not applied, so the marquee's own layout decides the row size.
        return LayoutInflater.from(marquee.context).inflate(R.layout.item_news, null)
    }

    // 将 position 位置的消息数据绑定到 view 上
    override fun onBindView(
        parent: View,
        view: View,
        position: Int
    ) {
        val icon = view.findViewById<ImageView>(R.id.item_home_manager_news_icon)      // 消息类型图标
        val type = view.findViewById<TextView>(R.id.item_home_manager_news_type)       // 消息类型文字
        val content = view.findViewById<TextView>(R.id.item_home_manager_news_content) // 消息正文
        val time = view.findViewById<TextView>(R.id.item_home_manager_news_time)       // 消息时间

        val model = getData(position)
        // When getData returns null, nothing is set, so the row keeps whatever it showed before.
        if (model != null) {
            // type == 1 表示上钟提醒（图标+标题），否则为服务提醒
            icon.setImageResource(if (model.type == 1) R.mipmap.icon_news_clock else R.mipmap.icon_news_service)
            // Only type 1 gets the clock label; any other value, such as 0 or 2, falls to the
            // service label.
            type.text = if (model.type == 1) "上钟提醒" else "服务提醒"
            content.text = getOe1(model.content)
            time.text = getOe1(model.time)
        }
    }
}
