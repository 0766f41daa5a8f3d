package com.torvivo.www.ui

import android.app.Dialog

import com.torvivo.www.App

class PaymentScanDialogAction(private val paymentActivity: PaymentScanActivity):(Dialog)->Unit {
    override fun invoke(p1: Dialog) {
        // Each origin posts its own bus code, and consumeMember and consumeFIT share 1024. Other
        // origins post nothing. With no App instance or bus, nothing is sent.
        when(paymentActivity.from){
            PaymentFrom.memberOpen->{
                App.instance?.bus?.send(1022,null)
            }
            PaymentFrom.memberRecharge->{
                App.instance?.bus?.send(1023,null)
            }
            PaymentFrom.debtPayment->{
                App.instance?.bus?.send(1026,null)
            }
            PaymentFrom.consumeMember,PaymentFrom.consumeFIT->{
                App.instance?.bus?.send(1024,null)
            }
            PaymentFrom.deposit->{
                App.instance?.bus?.send(1041,null)
            }
            else->{
            }
        }
        // Runs for every origin, after any bus event.
        paymentActivity.onBackPressedDispatcher.onBackPressed()
    }
}
