/*
 * Fills in the seller for a hand code according to salePersonChannel. On 2 it takes the seller
 * stored on the matching hand card, and on 0 the user from getUser. Any other value, or null
 * settings, changes nothing. A filled seller is stored as id, code and name in the shared
 * reference and shown as name(code) in the dialog.
 */
package com.torvivo.www.ui

import com.torvivo.www.R
import com.torvivo.www.net.model.getSysOrgSet
import com.torvivo.www.net.model.getUser
import com.torvivo.www.repository.HandCardRepository
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.isNotEmpty
import com.torvivo.www.utils.picker.DialogTitleModel
import kotlin.jvm.internal.Ref

internal class HandleHandFunction(
    private val seller: Ref.ObjectRef<Triple<String, String, String>>,
    private val dialogTitle: DialogTitleModel,
    private val activity: ConsumeAddActivity
) : (String?) -> Unit {
    override fun invoke(code: String?) {
        if (getSysOrgSet()?.salePersonChannel == 2) {
            val info = HandCardRepository.shared().originDataList.find { it.code == code }

            // When this check fails, the seller and the label that were set before are kept.
            if (info?.salesId.isNotEmpty()) {
                seller.element = Triple(info?.salesId.getOe(), info?.salesCode.getOe(), info?.salesName.getOe())
                dialogTitle.setText(
                    R.id.dialog_hand_seller,
                    String.format("%s(%s)", info?.salesName, info?.salesCode)
                )
            }
        } else if (getSysOrgSet()?.salePersonChannel == 0) {
            seller.element = Triple(
                getUser(activity).id.getOe(), getUser(activity).code.getOe(), getUser(activity).name.getOe()
            )
            dialogTitle.setText(
                R.id.dialog_hand_seller,
                String.format("%s(%s)", getUser(activity).name, getUser(activity).code)
            )
        }
    }

}
