/*
 * Takes a coupon response, copies the known coupons and the fetched ones into new lists, and then
 * calls mergeCoupons on an IO coroutine in the picker dialog's scope. It passes along the progress
 * bar and the result callback.
 */
package com.torvivo.www.utils.picker

import android.widget.ProgressBar
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.MemberCouponModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class CouponsLoadedHandler(
    private val pickerTitle: PickerModel,
    private val sCoupons: List<MemberCouponModel>,
    private val loading: ProgressBar,
    private val block: (List<MemberCouponModel>) -> Unit,
) : (ResModel<List<MemberCouponModel>>) -> Unit {

    override fun invoke(pCoupons: ResModel<List<MemberCouponModel>>) {
        val opCoupons = mutableListOf<MemberCouponModel>()
        val currentList = mutableListOf<MemberCouponModel>()

        currentList.addAll(sCoupons)

        // A null retData counts as no fetched coupons, so the merge still runs with an empty list.
        opCoupons.addAll(pCoupons.retData ?: emptyList())
        pickerTitle.dialog.dialogScope.launch(Dispatchers.IO) {
            mergeCoupons(sCoupons, opCoupons, loading, pickerTitle, currentList, block)
        }
    }
}
