/*
 * Sets up the service-notice screen: a back button, a voice toggle and two tabs, service notices
 * and extra notices, bound to a ViewPager2 through withViewPager. The voice setting is a boolean
 * in shp, under a key built from getOe applied to user.orgId and user.id, so each org and user
 * pair keeps its own value. A click writes the inverse of the value it captured and then calls
 * showVoiceMenu again. That rereads the flag, resets the icon and registers a fresh listener
 * holding the new value.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.user
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.shp
import com.torvivo.www.utils.onClick

/**
 * 服务通知
 */
class ServiceNoticeActivity : BaseActivity(R.layout.activity_service_notice) {

    /**
     * mapOf keeps insertion order, so the service-notice fragment comes before the extra-notice
     * fragment when withViewPager walks the map.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 返回
        findViewById<ImageView>(R.id.service_notice_back).onClick { onBackPressed() }
        // 显示语音按钮
        showVoiceMenu()
        // 数据准备
        val data = mapOf("服务通知" to NoticeServiceFragment(), "附项通知" to NoticeExtFragment())
        // vp2
        val vp = findViewById<ViewPager2>(R.id.service_notice_vp)
        // 选项
        val tab = findViewById<TabLayout>(R.id.service_notice_tab)
        // 绑定
        data.withViewPager(vp, tab)
    }

    /**
     * 显示语音
     */
    private fun showVoiceMenu() {
        // 语音功能
        val key = "${getOe(user.orgId)}-${getOe(user.id)}-shop-notice"
        // 是否开启
        val isOPen = shp.getBoolean(key, false)
        // 语音按钮
        val iv = findViewById<AppCompatImageView>(R.id.view_voice)
        // 配置图片
        iv.setBackgroundResource(if (isOPen) R.mipmap.ic_voice else R.mipmap.ic_voice_mute)
        // 点击
        findViewById<FrameLayout>(R.id.layout_voice).onClick {
            // 保存配置
            shp.edit().putBoolean(key, !isOPen).apply()
            // 刷新
            showVoiceMenu()
        }
    }
}
