/*
 * Closes a PaymentScanActivity dialog by posting a finish code on the app bus and then navigating
 * back. The finish code depends on the activity's from value.
 */
package com.torvivo.www.ui

import android.app.Dialog

import com.torvivo.www.App
import com.torvivo.www.Bus

class PaymentScanDialogAction(private val paymentActivity: PaymentScanActivity):(Dialog)->Unit {
    override fun invoke(p1: Dialog) {
        when(paymentActivity.from){
            PaymentFrom.memberOpen->{
                App.instance?.bus?.send(Bus.CODE_CARD_OPEN_FINISH,null)
            }
            PaymentFrom.memberRecharge->{
                App.instance?.bus?.send(Bus.CODE_CARD_RECHARGE_FINISH,null)
            }
            PaymentFrom.debtPayment->{
                App.instance?.bus?.send(Bus.CODE_DEBT_PAYMENT_FINISH,null)
            }
            // Both consume sources share the settle-room finish code.
            PaymentFrom.consumeMember,PaymentFrom.consumeFIT->{
                App.instance?.bus?.send(Bus.CODE_SETTLE_ROOM_FINISH,null)
            }
            PaymentFrom.deposit->{
                App.instance?.bus?.send(Bus.CODE_DEPOSIT_PAYMENT_FINISH,null)
            }
            else->{
            }
        }
        // This runs after any case, including sources with no matching case, so the screen always
        // navigates back. If App.instance or its bus is null, nothing is sent, but back navigation
        // still happens.
        paymentActivity.onBackPressedDispatcher.onBackPressed()
    }
}
