/*
 * Reacts to MsgModel events whose code equals key by decoding msg as an ActionReverseByScan. When
 * its code is non-empty and from is 0, it fetches the user's orders for the phone derived from
 * that code. A progress dialog shows during the request, and ScanOrderCallback handles the result.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.ActionReverseByScan
import com.torvivo.www.MsgModel
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.getPhoneFromXcxCode
import com.torvivo.www.utils.isNotEmpty

class ScanReverseListener(
    private val key: Int,
    private val fragment: HomeManagerFragment
) : suspend (MsgModel) -> Unit {
    override suspend fun invoke(model: MsgModel) {
        if (model.code == key) {
            model.msg?.let { msg ->
                val action: ActionReverseByScan? = GSON.fromJson(msg, ScanActionTypeToken().type)
                action?.let { action ->
                    if (action.code.isNotEmpty() && action.from == 0) {
                        val flow = fragment.netClient.xcxGetUserOrders(getPhoneFromXcxCode(action.code!!))
                        fragment.sub(
                            flow.dialogProgress(fragment.requireActivity()),
                            ScanOrderCallback(fragment)
                        )
                    }
                }
            }
        }
    }
}
