package com.torvivo.www.ui.fragment

import com.torvivo.www.ui.TechOrderActivity

/** 调用 [fragment] 的 jump 方法，打开 TechOrderActivity */
internal class OpenTechOrderAction(
    private val fragment: HomeManagerFragment
) : () -> Unit {
    /**
     * Opens TechOrderActivity with no extras; jump receives only the activity class.
     */
    override fun invoke() {
        fragment.jump(TechOrderActivity::class.java)
    }
}
