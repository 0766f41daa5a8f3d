/*
 * Acts on the two save responses of a swap: when both succeed it reloads data and clears both
 * selections and labels, otherwise it closes loading and toasts an error.
 */
package com.torvivo.www.ui

import androidx.appcompat.widget.AppCompatTextView
import com.torvivo.www.R
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.RetResultModel
import com.torvivo.www.utils.getOe

class SwapClassicTask(private val fromClassResp: ResModel<RetResultModel>?, private val toClassResp: ResModel<RetResultModel>?, private val activity: ManagerTechClassicActivity) {

    suspend operator fun invoke() {
        if (fromClassResp?.isSuccess().getOe() && toClassResp?.isSuccess().getOe()) {
            activity.loadData()
            activity.swapFromClass = null
            activity.findViewById<AppCompatTextView>(R.id.text_swap_from).text = ""
            activity.swapToClass = null
            activity.findViewById<AppCompatTextView>(R.id.text_swap_to).text = ""
            activity.showToast("班次对调成功")
        }else{
            // Selections stay set on failure; the fallback text shows when the chosen response or
            // its msg is null.
            activity.loading?.dismiss()
            // Report the message of the first request that did not succeed
            activity.showToast((if (!fromClassResp?.isSuccess().getOe()) fromClassResp?.msg else toClassResp?.msg) ?: "网络波动请稍后再试")
        }
    }

}
