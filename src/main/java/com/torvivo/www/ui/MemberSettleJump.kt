/*
 * Member version of individualSettleJump. It dismisses the loading dialog and opens the payment
 * detail screen with the member and card as parcelables, plus both remarks.
 */
package com.torvivo.www.ui

import android.os.Bundle

import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.picker.DialogLifeCycle

fun ConsumeSettleActivity.memberSettleJump(
        loading: DialogLifeCycle,
        activity: ConsumeSettleActivity,
        member: MemberModel, card: MemberCardModel,
        paymentConsumes: List<ResConsumeListModel.RetData.Consume>
) {
    loading.dismiss()
    activity.jump(
            PaymentDetailActivity::class.java,
            Bundle().apply {
                putInt("from", PaymentFrom.consumeMember.value)
                putParcelable("pUser", member)
                putParcelable("pUserCard", card)
                putString("pRoomRemark", activity.roomRemark)
                putString("pHandRemark", activity.handRemark)
                // The rule matches the individual path. A partial selection always gives true. A
                // full one, such as 6 paid rows against 4 origin and 2 charging, gives true only
                // when a category 1 or 2 row has state 4.
                putBoolean("isAa", if (paymentConsumes.size == activity.originConsumeList.size + activity.chargingConsumeList?.size.oe) {
                    paymentConsumes
                            .filter { it.itemCategory == 1 || it.itemCategory ==2  }
                            .any { it.state == 4 }
                } else {
                    true
                })
            }
    )
}
