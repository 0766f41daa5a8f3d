/*
 * Closes the loading dialog, then opens the payment detail screen for a non-member settlement,
 * passing both remarks and an isAa flag.
 */
package com.torvivo.www.ui

import android.os.Bundle

import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.picker.DialogLifeCycle

fun ConsumeSettleActivity.individualSettleJump(
        loading: DialogLifeCycle,
        activity: ConsumeSettleActivity,
        paymentConsumes: List<ResConsumeListModel.RetData.Consume>) {
    loading.dismiss()
    activity.jump(
            PaymentDetailActivity::class.java,
            Bundle().apply {
                putInt("from", PaymentFrom.consumeFIT.value)
                putString("pRoomRemark", activity.roomRemark)
                putString("pHandRemark", activity.handRemark)
                // When only part of the list is paid, isAa is true. When the counts match, for
                // example 3 origin plus 2 charging against 5 paid, it is true only if some
                // category 1 or 2 item has state 4.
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
