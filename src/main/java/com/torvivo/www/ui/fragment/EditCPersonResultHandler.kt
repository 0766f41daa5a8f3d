/*
 * On success copies the first picked staff member into sCard, closes the dialog, redraws and
 * confirms; on failure the dialog stays open and the server's msg, or a network retry message, is
 * shown.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.net.model.RetResultModel
import com.torvivo.www.utils.picker.DialogLifeCycle

internal class EditCPersonResultHandler(
    private val fragment: CardStoredFragment,
    private val staffs: List<RetDataPerson>?,
    private val dialog: DialogLifeCycle
) : (ResModel<RetResultModel>) -> Unit {
    override fun invoke(result: ResModel<RetResultModel>) {
        if (result.isSuccess()) {
            // sCard is updated before initView so the redraw shows the new opener.
            fragment.sCard?.openId = staffs?.firstOrNull()?.id
            fragment.sCard?.openCode = staffs?.firstOrNull()?.code
            fragment.sCard?.openName = staffs?.firstOrNull()?.name
            dialog.dismiss()
            fragment.initView()
            fragment.showToast("开卡人修改成功")
        } else fragment.showToast(result.msg ?: "网络波动，请稍后重试")
    }
}
