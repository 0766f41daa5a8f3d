/*
 * Builds a change-item request from the consume record, the item and id chosen through
 * ItemChangeItemCallback, and the current user. It sends the request through netClient.changeItem
 * and passes ItemChangeDone for the picker to doNet.
 */
package com.torvivo.www.utils.picker

import android.view.View
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.net.model.ReqChangeItemModel
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.hasAuth
import kotlin.jvm.internal.Ref

/**
 * 详见[itemChange]
 *
 * ***
 * 【项目更换】点击事件提交回调
 */
internal class ItemChangeSubmitCallback(
    private val activity: BaseActivity,
    private val pi: ResConsumeListModel.RetData.Consume,
    private val itemId: Ref.ObjectRef<String>,
    private val item: Ref.ObjectRef<PersonItem>,
    private val pickerTitle: PickerModel
) : (View) -> Unit {
    override fun invoke(it: View) {
        activity.netClient.changeItem(ReqChangeItemModel(activity.me).apply {
                consumeId = pi.consumeId // 消耗id
                // The qualified this is needed because the request has its own itemId property;
                // the value is still null if no item was picked.
                this.itemId = this@ItemChangeSubmitCallback.itemId.element // 新项目id
                mecType = 2
                operator = activity.getUser().name // 操作人
                salesCode = activity.getUser().code // 推荐人
                force = item.element?.isForce // 是否强制
                // The low-auth change flag comes from the user's APP_LP_XF_GJHDJ permission.
                changeForLowAuth = activity.hasAuth("APP_LP_XF_GJHDJ")
            }).doNet(
            activity.me,
            "更换成功",
            ItemChangeDone(pickerTitle)
        )
    }
}
