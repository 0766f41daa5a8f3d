package com.torvivo.www.repository

import com.torvivo.www.net.model.AuthConfigModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.picker.DialogLifeCycle
import com.torvivo.www.utils.picker.PickerModel

/**
 * Binds a permission group of the report-permission picker: its sub-permissions as chips that
 * tick into the shared selection (expanding their own sub-permissions below), and the submit that
 * hands the selection, with the root permission, to block.
 */
class AuthHolderSetup(
    private val pickerTitle: PickerModel,
    private val onCheckedAuths: MutableList<AuthConfigModel>,
    private val activity: BaseActivity,
    private val rootData: AuthConfigModel?,
    private val block: (MutableList<AuthConfigModel>, DialogLifeCycle) -> Unit
) : (EasyHolder<AuthConfigModel>) -> Unit {
    override fun invoke(holder: EasyHolder<AuthConfigModel>) {
        AuthHolderBinder(pickerTitle, onCheckedAuths, activity, rootData, block)(holder)
    }
}
