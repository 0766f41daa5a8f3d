/*
 * Shows an open-success toast when the result reports success, and does nothing itself otherwise.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.net.ext.ResModel

class OpenCardResultHandler(private val fragment: HandCodeManagerFragment) : (ResModel<*>) -> Unit {
    override fun invoke(result: ResModel<*>) {
        if (result.isSuccess(fragment.me)) fragment.showToast("开牌成功")
    }
}
