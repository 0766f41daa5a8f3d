package com.torvivo.www.ui.fragment

import com.torvivo.www.ui.ManagerAccSplitActivity
import com.torvivo.www.repository.FyRepository
import com.torvivo.www.utils.dialog.dialogFyShare

/** 点击「分账」图标，根据 isFyShare 配置，决定是进入「分账管理」页面还是弹出分账提示对话框 */
internal class OpenAccSplitAction(
    private val fragment: HomeManagerFragment
) : () -> Unit {
    override fun invoke() {
        // 获取分账配置 ：调用 FyRepository.shared() 获取单例，再取 incInfo 成员变量
        val incInfo = FyRepository.shared().incInfo
        // 如果 incInfo 非空且 isFyShare 为 1（开启分账），则跳转到 ManagerAccSplitActivity
        if (incInfo != null && incInfo.isFyShare == 1) {
            fragment.jump(ManagerAccSplitActivity::class.java)
        }
        // 如果 incInfo 为空或 isFyShare 不为 1（未开启分账），则调用 dialogFyShare 函数弹出对话框
        else {
            fragment.dialogFyShare()
        }
    }
}
