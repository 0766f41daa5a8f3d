/*
 * Binds operation-record rows by giving each holder an OperateRecItemBinder tied to it, which
 * onHasItem then runs for the row's item.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.ResTechDetailSkillModel.OptRec
import com.torvivo.www.utils.EasyHolder

/**
 * 操作记录绑定
 */
internal object OperateRecHolderBinder :
    (EasyHolder<OptRec>) -> Unit {
    /**
     * Invokes the function with the specified argument.
     */
    override fun invoke(holder: EasyHolder<OptRec>) {
        // Calling the constructor reference with holder equals OperateRecItemBinder(holder).
        holder.onHasItem(::OperateRecItemBinder.invoke(holder))
    }
}
