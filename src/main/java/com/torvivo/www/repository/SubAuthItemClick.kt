package com.torvivo.www.repository

import com.torvivo.www.net.model.AuthConfigModel
import com.torvivo.www.utils.EasyHolder

/**
 * Binds a sub-permission chip of the report-permission picker: drawn by its ticked state, and a
 * tap ticks it into or out of the shared selection.
 */
class SubAuthItemClick(
    private val selAuthList: MutableList<AuthConfigModel>
) : (EasyHolder<AuthConfigModel>) -> Unit {
    override fun invoke(holder: EasyHolder<AuthConfigModel>) {
        AuthHolderConfigurer(selAuthList)(holder)
    }
}
