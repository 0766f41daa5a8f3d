/*
 * Applies a card type change response to the local card and the screen, or shows an error message
 * if the request failed.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.net.model.RetResultModel
import com.torvivo.www.utils.picker.DialogLifeCycle

internal class CardTypeResultHandler(
    private val fragment: CardStoredFragment,
    private val card: MemberCardModel?,
    private val dialog: DialogLifeCycle
) : Function1<ResModel<RetResultModel>, Unit> {
    override fun invoke(result: ResModel<RetResultModel>) {
        if (result.isSuccess()) {
            // Both id and name are copied, because the view shows the name and the change check in
            // CardTypeHandler compares the id.
            fragment.sCard?.cardTypeId = card?.id
            fragment.sCard?.cardTypeName = card?.name
            dialog.dismiss()
            fragment.initView()
            fragment.showToast("卡类型更改成功")
            // Besides initView, the banner item at sPosition is redrawn so it shows the new type
            // name.
            fragment.cardBannerAdapter?.notifyItemChanged(fragment.sPosition)
        } else {
            fragment.showToast(result.msg ?: "网络波动，请稍后重试")
        }
    }

}
