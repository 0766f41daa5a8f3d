package com.torvivo.www.utils.picker

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.R
import com.torvivo.www.net.model.ConsumeFavModel
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.net.model.TicketType
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.add
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.isNotEmpty
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.withRecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Bottom sheet to choose a member favour: for one consume its coupons and count-card tickets, or
 * for the whole order the whole-order coupons. A tap chooses or clears, "不使用" clears; each change
 * goes to block with the whole-order coupon, the consume and isWholeCoupon.
 */
class MchFavCouponDialog(
    private val picker: BaseActivity,
    consume: ResConsumeListModel.RetData.Consume?,
    private val consumeList: List<ResConsumeListModel.RetData.Consume>?,
    private val availableFav: List<ConsumeFavModel>?,
    private val isWholeCoupon: Boolean,
    wholeCoupon: ConsumeFavModel?,
    block: (ConsumeFavModel?, ResConsumeListModel.RetData.Consume?, Boolean) -> Unit
) : DialogLifeCycle(picker, R.style.dialogPicker), MchFavCouponPicker {

    // A cleared choice is reported as null, and the whole-order slot has no consume.
    private val report = block

    override var sWholeCoupon: ConsumeFavModel? = wholeCoupon
    override val sConsume: ResConsumeListModel.RetData.Consume? = consume
    override var adapter: BaseQuickAdapter<ConsumeFavModel, EasyHolder<ConsumeFavModel>>? = null
    override lateinit var loadingView: View
    override val dataList: MutableList<ConsumeFavModel> = ArrayList()

    override val selectedFav: ConsumeFavModel?
        get() = if (isWholeCoupon) sWholeCoupon else sConsume?.sFav

    override val availableCoupons: List<ConsumeFavModel>
        get() {
            // Coupons already on another plain consume are taken.
            val used = plainConsumes().filter { !isEmpty(it.sFav?.id) && it.sFav?.isCoupon.oe }.map { it.sFav?.id }
            return availableFav.orEmpty()
                .filter { it.isCoupon && it.id !in used }
                .filter { fitsItem(it) }
        }

    override val availableTickets: List<ConsumeFavModel>
        get() = availableFav.orEmpty().filter { !it.isCoupon && fitsItem(it) }

    override val availableWholeCoupons: List<ConsumeFavModel>
        get() = availableFav.orEmpty().filter {
            // A full-reduction coupon needs the order's card-payable amount above its threshold.
            TicketType.fromInt(it.couponType) != TicketType.fullDiscount || payableAmount > it.amountLimit.oe
        }

    /** Consumes a per-item favour can go on: not whole-order, not donated, not in a coupon group or package. */
    private fun plainConsumes() = consumeList.orEmpty().filter {
        !it.isFullcut.oe && !it.isDonate && isEmpty(it.couponGroupId) && isEmpty(it.mealGroupId)
    }

    /** A favour limited to items may only go on one of them; one without items goes anywhere. */
    private fun fitsItem(fav: ConsumeFavModel): Boolean {
        val itemIds = fav.items?.map { it.id }.orEmpty()
        return itemIds.isEmpty() || itemIds.contains(sConsume?.itemId)
    }

    /** What the order comes to without the cash-only consumes. */
    private val payableAmount: Double
        get() = consumeList.orEmpty().filter { !it.isOnlyCash.oe }.fold(0.0) { total, it -> total.add(it.realAmount()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view: View = LayoutInflater.from(picker).inflate(R.layout.picker_layout_mch_fav_coupon, null)
        setContentView(view)
        val model = DialogModel(view, this)
        loadingView = model.findDialogView(R.id.progress)
        adapter = adapterCreate<ConsumeFavModel>(R.layout.item_layout_mch_fav_coupon, dataList) {
            onHasItem(FavCouponItemBinder(this, this@MchFavCouponDialog, consumeList))
            onItemClick(PickerMchFavCouponItemClick(this@MchFavCouponDialog, consumeList, isWholeCoupon, picker, report))
        }.withRecyclerView(model.findDialogView<RecyclerView>(R.id.rv_coupon))
        val dotUse = PickerMchFavCouponDismiss(model, isWholeCoupon, this, report)
        model.findDialogView<View>(R.id.btn_dot_use).setOnClickListener { dotUse(it) }
        window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setWindowAnimations(R.style.dialogAnim)
        }
        loadingView.visibility = View.VISIBLE
        // The rows are worked out off the main thread; loadData switches back to show them.
        dialogScope.launch(Dispatchers.IO) { loadData(isWholeCoupon) }
    }
}
