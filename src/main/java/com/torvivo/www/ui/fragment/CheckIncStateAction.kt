package com.torvivo.www.ui.fragment

import com.torvivo.www.ui.ManagerIncommingActivity
import com.torvivo.www.net.model.getUser
import com.torvivo.www.repository.FyRepository
import com.torvivo.www.utils.dialog.dialogFyState
import com.torvivo.www.utils.picker.DialogLifeCycle

/**
 * 校验进件状态：决定是否允许进入进件页（ManagerIncommingActivity），否则弹出进件状态提示框
 *
 * @param loading 需要关闭的加载弹窗
 * @param fragment 持有 jump / sub / netClient 的 Fragment（与调用处传入的 fragment 为同一实例）
 */
internal class CheckIncStateAction(
    private val loading: DialogLifeCycle,
    private val fragment: HomeManagerFragment
) : () -> Unit {
    override fun invoke() = with(fragment) {
        // 关闭 loading 弹框
        loading.dismiss()


        val incInfo = FyRepository.shared().incInfo   // 进件信息
        val user = fragment.getUser()    // 当前用户信息

        // && binds tighter than ||, so this means null incInfo, or a non-system user, or status 3
        // already read. A null user is not rejected here.
        if (incInfo == null || (user != null && !user.isSys) ||              // 非系统用户
            incInfo.mchntStatus == 3 && incInfo.isRead // 状态为 3 且已读
        ) {
            dialogFyState()   // 弹出进件状态提示框
            return@with
        }

        // Only status 4, or status 3 unread, opens the page, since status 3 read was handled
        // above.
        if (incInfo.mchntStatus == 4 ||
            incInfo.mchntStatus == 3 && !incInfo.isRead   // 状态为 3 且未读
        ) {

            // 状态为 3 时，先标记为已读
            if (incInfo.mchntStatus == 3) {
                // The read flag is sent before the jump. LoadIncInfoCallback reloads incInfo when
                // the request ends, so later checks use the reloaded state.
                val requestModel = netClient.setIncRead()   // 设置进件已读
                sub(requestModel, { LoadIncInfoCallback(it) }) // 调用网络请求
            }
            // 跳转到进件页面
            jump(ManagerIncommingActivity::class.java)
        } else {    // 进件状态不满足条件，弹出进件状态提示框
            dialogFyState()
        }
    }
}
