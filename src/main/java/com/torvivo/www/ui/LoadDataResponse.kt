/*
 * Unwraps a network response and hands its retData, which may be null, to the completion callback,
 * such as LoadDataCompleteLoad.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.RetAnalyseConsumeModel

internal class LoadDataResponse(private val completeLoad: (data: RetAnalyseConsumeModel?) -> Unit) : (ResModel<RetAnalyseConsumeModel>) -> Unit
{
    override fun invoke(resModel: ResModel<RetAnalyseConsumeModel>)
    {
        completeLoad(resModel.retData)
    }
}
