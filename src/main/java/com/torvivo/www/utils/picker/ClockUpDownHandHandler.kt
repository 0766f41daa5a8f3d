/*
 * Reacts to a hand-card code by updating the inviter text in the clock dialog according to
 * sysOrgSet.salePersonChannel, and for channel 2 also updates the record's sales fields.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.R
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.net.model.sysOrgSet
import com.torvivo.www.repository.HandCardRepository
import com.torvivo.www.utils.isNotEmpty

internal class ClockUpDownHandHandler(private val pi: ResConsumeListModel.RetData.Consume,
                                     private val dialogCustom: DialogModel) : (String?) -> Unit {
    override fun invoke(s: String?) {
        when {
            // Channel 2 copies the first matching card's sales code and name into pi, which
            // ClockUpDownSubmitClick later sends in the clock-up request. With no match or no
            // salesId, nothing changes.
            sysOrgSet?.salePersonChannel == 2 -> {
                val info = HandCardRepository.shared().originDataList
                        .firstOrNull { it.code == s }
                if (info?.salesId.isNotEmpty()) {
                    pi.salesCode = info?.salesCode
                    pi.salesName = info?.salesName
                    dialogCustom.setText(R.id.dialog_clock_up_inviter, "%s".format(info?.salesName))
                }
            }
            // Channel 0 only redisplays pi.salesName, and a null name is formatted as the text
            // null. Any other channel does nothing.
            sysOrgSet?.salePersonChannel == 0 -> {
                dialogCustom.setText(R.id.dialog_clock_up_inviter, "%s".format(pi.salesName))
            }
        }
    }
}
