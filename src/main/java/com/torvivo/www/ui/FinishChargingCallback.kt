/*
 * Callback for a ResModel response that reloads the activity's data and ignores the response
 * content, whether it succeeded or failed.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.RetResultModel

/** 结束计时请求返回后重新加载数据。 */
internal class FinishChargingCallback(
    private val activity: RoomManagerDetailSettleActivity,
) : (ResModel<RetResultModel>) -> Unit {
    override fun invoke(sub: ResModel<RetResultModel>) {
        activity.loadData()
    }
}
