/*
 * Sets up each EasyHolder of AuthConfigModel items: AuthItemRenderer draws the item, and
 * AuthItemClickHandler adds or removes the clicked item in selAuthList.
 */
package com.torvivo.www.repository

import com.torvivo.www.net.model.AuthConfigModel
import com.torvivo.www.utils.EasyHolder

/**
 * EasyHolder配置回调
 */
internal class AuthHolderConfigurer(
    private val selAuthList: MutableList<AuthConfigModel>
) : Function1<EasyHolder<AuthConfigModel>, Unit> {
    override fun invoke(holder: EasyHolder<AuthConfigModel>) {
        //item渲染
        holder.onHasItem(AuthItemRenderer(holder))
        //item单击
        holder.onItemClick(AuthItemClickHandler(selAuthList))
    }
}
