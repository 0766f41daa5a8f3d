/*
 * Extension on UserProfileFragment that sets the label and click action of home_profile_quanpai
 * for the technician whose code matches the current user.
 */
package com.torvivo.www.ui.fragment

import androidx.appcompat.widget.AppCompatTextView
import com.torvivo.www.R
import com.torvivo.www.net.model.getUser
import com.torvivo.www.repository.TechRepository
import com.torvivo.www.ui.model.TechnicianInfo
import com.torvivo.www.utils.authCheck
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.onClick

internal fun UserProfileFragment.setupTechQuanPaiView(techList: List<TechnicianInfo>?) {
    // A null list falls back to a copy of the repository's originDataList, taken once during
    // setup.
    val technicianList = techList ?: TechRepository.shared().originDataList.toList()
    // If no entry matches, technician is null, and a click falls through to the else branch.
    val technician = technicianList.find { it.code == getUser()?.code }
    val quanPaiTxtView = requireView().findViewById<AppCompatTextView>(R.id.home_profile_quanpai)
    quanPaiTxtView.text = if (technician?.personState == 3) "取消圈牌" else "圈牌"
    requireView().findViewById<AppCompatTextView>(R.id.home_profile_quanpai).onClick {
        authCheck("APP_JSD_CZ_QP") {
            // Inside the authCheck block, state 1 asks to confirm a change to state 3, and state 3
            // asks to confirm a change to 4; any other state only shows a message.
            when (technician?.personState) {
                1 -> {
                    dialog("是否圈牌技师【${technician.name}】") {
                        technician.updateState(3, block = {
                            dismiss()
                        })
                    }
                }
                3 -> {
                    dialog("是否取消圈牌技师【${technician.name}】") {
                        technician.updateState(4, block = {
                            dismiss()
                        })
                    }
                }
                else -> {
                    dialog("只有空闲状态才能做圈牌操作")
                }
            }
        }
    }
}
