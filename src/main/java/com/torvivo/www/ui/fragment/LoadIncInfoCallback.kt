package com.torvivo.www.ui.fragment

import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.RetResultModel
import com.torvivo.www.repository.FyRepository

/**
 * 网络请求成功后的回调函数，用于「设置进件已读」操作的后续处理
 *
 * 单例写法，全局共享同一个实例
 */
internal object LoadIncInfoCallback : (ResModel<RetResultModel>) -> Unit {

    // 接口请求结束回调
    override fun invoke(res: ResModel<RetResultModel>) {
        // 重新加载进件信息
        FyRepository.shared().loadIncInfo()
    }
}
