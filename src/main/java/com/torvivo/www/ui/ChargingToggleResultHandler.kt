/*
 * Receives the result of a pause/resume billing request; invoke has an empty body, so no response
 * changes anything.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.RetResultModel

/**
 * 暂停/恢复计费的请求结果，不做处理。
 */
internal object ChargingToggleResultHandler : (ResModel<RetResultModel>) -> Unit {

    override fun invoke(resModel: ResModel<RetResultModel>) {
    }
}
