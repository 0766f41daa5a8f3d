/*
 * Collects the shared authorization state flow with an OrgAuthCollector bound to this activity. It
 * suspends for as long as that collection runs.
 */
package com.torvivo.www.repository

import com.torvivo.www.net.model.RetOrgModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.picker.PickerModel

suspend fun BaseActivity.collectOrgAuthState(pickerTitle: PickerModel, checkedOrg: RetOrgModel?, block: (RetOrgModel) -> Unit ) {
    //监听门店权限列表
    ReportAuthRepository.shared().stateFlow.collect(OrgAuthCollector(pickerTitle, checkedOrg, this, block))
}
