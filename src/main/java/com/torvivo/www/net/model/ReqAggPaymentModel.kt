package com.torvivo.www.net.model

import android.os.Parcelable

/**
 * The aggregated-payment (聚合支付) block of a card or settle request. Each provider has its own
 * subclass (Ys, Fy, Sxf, Ls) with its own fields and parcel layout; this base only lets the screens
 * build one of them through a single function and cast it to the field it fills.
 */
abstract class ReqAggPaymentModel : Parcelable {

    override fun describeContents(): Int {
        return 0
    }
}
