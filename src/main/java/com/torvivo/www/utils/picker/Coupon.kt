/*
 * Shows picker dialogs for choosing coupons. The coupon picker opens a titled dialog with a
 * spinner and asks netClient for the coupon list. When the list arrives, a coroutine copies counts
 * from earlier picks onto it, then hides the spinner on the main thread and binds each coupon to a
 * counter. Counter changes fill a selection list that goes to the caller on submit. The
 * member-favour picker only builds a MchFavCouponDialog from its arguments and shows it.
 */
package com.torvivo.www.utils.picker

import android.view.View
import android.widget.ProgressBar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.ConsumeFavModel
import com.torvivo.www.net.model.MemberCouponModel
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.net.model.TicketType
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.view.CounterView1
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getDp
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.withRecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 选择优惠券
 */
fun BaseActivity.pickerCoupons(
    sCoupons: List<MemberCouponModel> = emptyList(),
    block: (List<MemberCouponModel>) -> Unit,
) {
    pickerTitle(this, R.layout.simple_rv_vertical_loading, "选择赠券", getDp(520)) {
        val loading = findDialogView(R.id.item_progress) as ProgressBar
        loading.visibility = View.VISIBLE
        // The spinner stays visible until couponList hands its data to this callback.
        netClient.couponList.sub(couponListCallback(this, sCoupons, loading, block))
    }
}

/**
 * Wraps the caller's handler so that each delivery starts a coroutine with a new selection list,
 * seeded by mergeCoupons with the earlier picks still on offer.
 */
private fun BaseActivity.couponListCallback(
    sub: PickerModel,
    sCoupons: List<MemberCouponModel>,
    loading: ProgressBar,
    block: (List<MemberCouponModel>) -> Unit,
): (ResModel<List<MemberCouponModel>>) -> Unit = { it: ResModel<List<MemberCouponModel>> ->
    lifecycleScope.launch {
        mergeCoupons(sCoupons, it.retData ?: emptyList(), loading, sub, mutableListOf(), block)
    }
}

internal suspend fun mergeCoupons(
    sCoupons: List<MemberCouponModel>,
    dataList: List<MemberCouponModel>,
    loading: ProgressBar,
    sub: PickerModel,
    tmpCoupons: MutableList<MemberCouponModel>,
    block: (List<MemberCouponModel>) -> Unit,
) {
    // Matching is by id: an earlier pick with id 7 and num 3 sets num to 3 on the fetched coupon
    // with id 7. Earlier picks whose id is not in the new list are ignored.
    sCoupons.forEach { c ->
        val find = dataList.indexOfFirst {
            it.id == c.id
        }
        if (find != -1) {
            dataList[find].num = c.num
            tmpCoupons.add(dataList[find])
        }
    }
    // The spinner and RecyclerView are views, so they are only touched on the main dispatcher.
    withContext(Dispatchers.Main) {
        loading.visibility = View.GONE
        val adapter = adapterCreate<MemberCouponModel>(R.layout.picker_item_layout_coupon, dataList) {
            onHasItem {
                setText(R.id.text_deduction_amount, getOe(TicketType.fromInt(this.type).ticketDeduction(this.deductionAmount)))
                setText(R.id.text_type_name, getOe(this.typeText))
                setText(R.id.text_name, getOe(this.name))
                setText(R.id.text_expire_time, "指定到期：" + getOe(this.expireTime))
                val counterCoupon = getView<CounterView1>(R.id.counter_coupon)
                counterCoupon.count = getOe(this.num).toDouble()
                // Each coupon counter runs from 0 up to 30.
                counterCoupon.max = 30
                counterCoupon.onCount = {
                    if (it == 0.0) {
                        // Removing by id before any add keeps at most one entry per coupon, so a
                        // count of 0 simply drops it.
                        tmpCoupons.removeAll { it.id == this.id }
                    } else {
                        tmpCoupons.removeAll { it.id == this.id }
                        // The Double count is truncated into the row's model, so the item added
                        // next carries the new num. For example, moving from 2 to 3 replaces the
                        // entry with one holding num 3.
                        dataList[layoutPosition].num = it.toInt()
                        this@adapterCreate.item?.let { pickedCoupon -> tmpCoupons.add(pickedCoupon) }
                    }
                }
                val rvPartic = getView<RecyclerView>(R.id.rv_partic_proj)
                // 参与项目
                val adapterPartic = adapterCreate<String>(
                    R.layout.item_layout_partic_proj,
                    list = this.joinItems
                ) {
                    onHasItem {
                        setText(R.id.text_name_proj, this)
                    }
                }
                adapterPartic.withRecyclerView(rvPartic)
            }
            // On submit the dialog closes and the caller receives the collected coupons.
            sub.onSubmitDismiss {
                block.invoke(tmpCoupons)
            }
        }
        val recycler = sub.findDialogView(R.id.simple_rv_vertical) as RecyclerView
        adapter.withRecyclerView(recycler)
    }
}

/**
 * 选择当前消费项的会员优惠
 * @param consume 当前消费项
 * @param block 点击回调
 */
fun BaseActivity.pickerMchFavCoupon(
    consume: ResConsumeListModel.RetData.Consume?,
    consumeList: List<ResConsumeListModel.RetData.Consume>?,
    availableFav: List<ConsumeFavModel>?,
    isWholeCoupon: Boolean,
    wholeCoupon: ConsumeFavModel? = null,
    block: (consumeFav: ConsumeFavModel?, consume: ResConsumeListModel.RetData.Consume?, Boolean) -> Unit,
) {
    // The caller's block is passed straight to the dialog, which decides when to call it.
    val dialog = MchFavCouponDialog(
        picker = this,
        consume,
        consumeList,
        availableFav,
        isWholeCoupon,
        wholeCoupon,
        block
    )
    dialog.show()
}
