/*
 * Header setup hook: passes a HeaderItemBinder built for the same holder to onHasItem.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.AnalyseConsumeRealModel
import com.torvivo.www.utils.EasyHolder

/**
 * 列表头部绑定
 */
object HeaderHolderBinder : (EasyHolder<AnalyseConsumeRealModel>) -> Unit {
    override fun invoke(adapterCreate: EasyHolder<AnalyseConsumeRealModel>) {
        adapterCreate.onHasItem(HeaderItemBinder(adapterCreate))
    }
}
