/*
 * Callback that opens TechRankingActivity through the fragment's jump helper.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.ui.TechRankingActivity

internal class RankingJump(private val fragment: HomeFragment) : () -> Unit {
    override fun invoke() {
        fragment.jump(TechRankingActivity::class.java)
    }
}
