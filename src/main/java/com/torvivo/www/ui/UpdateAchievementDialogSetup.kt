/*
 * Sets up the title dialog that edits how a recharge's achievement is split among sales staff on
 * the recharge detail screen. An extra option view loads the organisation's person list.
 * Submitting sends the activity's current sales split to the server. On success the dialog closes,
 * event 1013 carries the row position and sales list, the sales UI is redrawn and a toast is
 * shown.
 */
package com.torvivo.www.ui

import com.torvivo.www.ActionUpdateAchievement
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.net.model.RechargeSalesModel
import com.torvivo.www.net.model.getOrg
import com.torvivo.www.net.model.getUser
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.picker.DialogTitleModel
import kotlinx.coroutines.flow.mapNotNull

internal class UpdateAchievementDialogSetup(
    private val activity: AnalyseRechargeDetailActivity
) : (DialogTitleModel) -> Unit {

    override fun invoke(dialogList: DialogTitleModel) {
        dialogList.setVisible(R.id.view_opt, true)
        dialogList.setClick(R.id.view_opt) {
            val org = getOrg(activity)
            // Uses the logged-in user's orgId when getOrg gives null.
            val personList = activity.netClient.getPersonList(org?.orgId ?: getUser(activity).orgId)
            // Emissions whose retData is null are dropped, and the callback receives this same
            // dialog so the person picker can act on it.
            activity.sub(
                personList.mapNotNull { it.retData },
                { AchievementSubmitCallback(dialogList, activity)(it) }
            )
        }
        dialogList.onSubmit {
            // 修改业绩分配（充值列表）
            val list = activity.detailData?.sales?.map {
                RechargeSalesModel().apply {
                    rechargeMoney = it.amount
                    salesId = it.id
                }
            }
            activity.sub(
                activity.netClient.updateRechargeSales(activity.data?.id, list).dialogProgress(activity.me),
                {
                    // isSuccess and msg are read from the response the lambda is bound to.
                    if (isSuccess()) {
                        dialogList.dialog.dismiss()
                        activity.busSend(Bus.CODE_RECHARGE_UPDATE_ACHIEVEMENT, ActionUpdateAchievement().apply {
                            position = activity.position
                            salesList = activity.detailData?.sales
                        })
                        activity.renderSalesUi()
                        activity.showToast("修改业绩分配成功！")
                    } else {
                        activity.showToast(msg ?: "网络异常，请稍后重试！")
                    }
                }
            )
        }
    }
}
