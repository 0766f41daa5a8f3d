package com.torvivo.www.ui.fragment

/**
 * The period tabs of the achievement page, in the order AchievementFragment matches them: today,
 * yesterday, this month, last month and a custom month range.
 */
val TABS = listOf("今天", "昨天", "本月", "上月", "自定义")
