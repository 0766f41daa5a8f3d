/*
 * Hosts four message-list pages in a tabbed pager, one tab each for shift, urge, booking and
 * system messages. Each MsgListFragment receives its type under "key_obj", and the tab icons and
 * titles are paired in the same order. Swiping between pages is turned off.
 */
package com.torvivo.www.ui.fragment

import android.os.Bundle
import android.view.View

import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.adapterViewPager
import com.torvivo.www.utils.withViewPager

import kotlinx.android.synthetic.main.fragment_msg.*

class MsgFragment : BaseFragment(R.layout.fragment_msg) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // one message list per tab, typed 1..4
        adapterViewPager(this, MutableList(4) {
            // Creating the pages by reflection requires MsgListFragment to have a public
            // no-argument constructor.
            MsgListFragment::class.java.newInstance()
                .apply {
                    arguments = Bundle().apply {
                        // it is the page index 0..3, so the first tab gets type 1.
                        putInt("key_obj", it + 1)
                    }
                }
        }).withViewPager(msg_vp, msg_tl,
            R.mipmap.icon_msg_notice to "上钟消息",
            R.mipmap.icon_msg_urge to "催钟消息",
            R.mipmap.icon_msg_pre_order to "预约消息",
            R.mipmap.icon_msg_sys to "系统消息"
        )
        // This turns off swiping on the ViewPager2.
        msg_vp.setUserInputEnabled(false)
    }
}
