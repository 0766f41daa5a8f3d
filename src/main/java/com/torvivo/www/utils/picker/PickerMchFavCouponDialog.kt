/*
 * Shows a bottom-anchored picker of discounts for a bill and reports the choice through block.
 * onCreate inflates the layout and wires the adapter and the btn_dot_use button in onInit. It then
 * copies the constructor inputs into mutable state and starts LoadDataBlock on the IO dispatcher.
 * The get-available methods filter initialAvailableFav by the item of sConsume or by the bill
 * total. The row, click and button handlers each receive this dialog, so its internal members
 * (sConsume, sWholeCoupon, dataList, loadingView, adapter) are the state they share with it.
 */
package com.torvivo.www.utils.picker

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ProgressBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.R
import com.torvivo.www.net.model.ConsumeFavModel
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.net.model.TicketType
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.add
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.isNotEmpty
import com.torvivo.www.utils.withRecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// 优惠券选择对话框
class PickerMchFavCouponDialog(
    private val activity: BaseActivity,
    private val consume: ResConsumeListModel.RetData.Consume?, // 默认选中的消费记录
    private val initialConsumeList: List<ResConsumeListModel.RetData.Consume>?, // 消费记录列表
    private val initialAvailableFav: List<ConsumeFavModel>?, // 可用的优惠券/套餐列表
    private val initialIsWholeCoupon: Boolean, // 是否是全单优惠券
    private val initialWholeCoupon: ConsumeFavModel?, // 全单优惠券
    private val block: (ConsumeFavModel?, ResConsumeListModel.RetData.Consume?, Boolean) -> Unit
) : DialogLifeCycle(activity, R.style.dialogPicker) {

    /**
     * Coupons already attached to a plain consume record are left out by id, so the same coupon is
     * not offered for a second line. A remaining coupon must either list no items or list the
     * itemId of sConsume. Example: A has no items, B is limited to item x, C is already used, and
     * sConsume has item y, so only A is returned.
     */
    internal fun getAvailableCoupons(): List<ConsumeFavModel> {
        // 1. 获取所有符合条件的消费记录中的优惠券ID
        val couponIds = this.getMatchedFavConsumeList() // 使用辅助函数获取消费记录
            .filter { it.sFav?.isCoupon.oe } // 只保留优惠券
            .map { it.sFav?.id } // 获取优惠券ID
            
        // 2. 过滤可用优惠券列表
        return (this.initialAvailableFav?.filter { it.isCoupon } ?: emptyList()) // 只保留优惠券
            .filter { coupon -> !couponIds.contains(coupon.id) } // 排除已使用的优惠券
            .filter { ticket -> // 排除不可用的优惠券
                // 优惠券可用项目Id
                val itemIds = (ticket.items?.map { it.id } ?: emptyList()).toMutableList()
                // 如果可用项目Id列表为空，则任何项目下都可用, 如果可用项目Id列表不为空，则只有在可用项目Id列表中的项目下才可用
                if (itemIds.isEmpty() || itemIds.contains(this@PickerMchFavCouponDialog.sConsume?.itemId)) {
                    true
                } else {
                    false
                }
            }
    }


    /**
     * Uses the same item rule as for coupons, applied to the non-coupon entries, but entries
     * already used on other records are not excluded here.
     */
    internal fun getAvailableTickets(): List<ConsumeFavModel> {
        val tickets = (this.initialAvailableFav?.filter { !it.isCoupon } ?: emptyList()).toMutableList()

        val availableTickets: MutableList<ConsumeFavModel> = ArrayList<ConsumeFavModel>()

        tickets.forEach { ticket ->
            val itemIds = (ticket.items?.map { it.id } ?: emptyList()).toMutableList()
            // 如果可用项目ID列表为空，则任何项目下都可用, 如果不为空，则只有在可用项目ID列表中的项目下才可用
            if (itemIds.isEmpty() || itemIds.contains(this.sConsume?.itemId) ) {
                availableTickets.add(ticket)
            }
        }
        return availableTickets
    }

    /**
     * 获取符合条件的消费记录 (优惠券/套餐)
     */

    private fun getMatchedFavConsumeList(): List<ResConsumeListModel.RetData.Consume> {
        // These are the records that count as already carrying their own coupon. A record is
        // skipped if it is a whole-bill record, donated, in a coupon group or in a meal group, or
        // has no sFav id.
        return (this.initialConsumeList?.filter {
            !it.isFullcut.oe && // 不是全单结账
            !it.isDonate && // 不是赠送商品
            isEmpty(it.couponGroupId) && // 没有优惠券组
            isEmpty(it.mealGroupId) && // 没有套餐组
             isNotEmpty(it.sFav?.id) // 有优惠券
        } ?: emptyList())
    }



    // 全单优惠券
    internal fun getAvailableWholeCoupons(): List<ConsumeFavModel> {
        // Every entry of initialAvailableFav is checked, coupon or not. Both branches below apply
        // the same rule: a fullDiscount ticket needs the payable amount to be strictly above
        // amountLimit, and any other type is always kept.
        val availableWholeCoupons = mutableListOf<ConsumeFavModel>()
        val allConsume = this.initialConsumeList
        
        this.initialAvailableFav?.forEach { ticket ->
            // 使用过滤方式获取符合条件的Id
            val favConsumeIds = ticket.items?.map { it.id.oe } ?: emptyList()
            val filteredFavIds = favConsumeIds.filter({ !isNotEmpty(it) }) // 过滤条件可根据需求调整

            if (filteredFavIds.isNotEmpty()) {
                val favConsumeList = mutableListOf<ResConsumeListModel.RetData.Consume>()
                allConsume?.forEach { consume ->
                    if (filteredFavIds.any { id -> id == consume.itemId }) {
                        favConsumeList.add(consume)
                    }
                }

                if (TicketType.fromInt(ticket.couponType) == TicketType.fullDiscount) {
                    // Example: the records have realAmount 30 (not cash-only) and 20 (cash-only),
                    // so the payable amount is 30. The payable amount sums realAmount over the
                    // records not marked isOnlyCash. A limit of 30 fails this test and a limit of
                    // 29.9 passes it.
                    if (this.payableUnlimitedPaymentAmount > ticket.amountLimit.oe) { // 满足最低消费
                        availableWholeCoupons.add(ticket)
                    }
                } else {
                    
                    availableWholeCoupons.add(ticket)
                }
            } else {
                if (TicketType.fromInt(ticket.couponType) == TicketType.fullDiscount) {
                    if (this.payableUnlimitedPaymentAmount > ticket.amountLimit.oe) { // 满足最低消费
                        availableWholeCoupons.add(ticket)
                    }
                } else {
                    availableWholeCoupons.add(ticket)
                }
            }
        }
        return availableWholeCoupons
    }

    /**
     * 获取没有使用优惠券的消费记录
     */
    private fun getUnmatchedCouponConsumeList(): List<ResConsumeListModel.RetData.Consume> {
        // This is the counterpart of getMatchedFavConsumeList: the same exclusions apply, but a
        // record is kept only when it has no sFav or the sFav id is empty.
        return (this.initialConsumeList?.filter {
            !it.isFullcut.oe && // 不是全单结账
                    !it.isDonate && // 不是赠送商品
                    isEmpty(it.couponGroupId.oe) && // 没有优惠券组
                    isEmpty(it.mealGroupId.oe) && // 没有套餐组
                     (it.sFav == null || isEmpty(it.sFav?.id.oe)) // 没有优惠券
        } ?: emptyList())
    }

    // 当前选中优惠券/活动
    internal var sWholeCoupon: ConsumeFavModel? = null
    /**
     * The consume record being edited; its itemId decides which item-restricted coupons and
     * tickets are offered.
     */
    internal var sConsume: ResConsumeListModel.RetData.Consume? = null
    private var availableFav: List<ConsumeFavModel>? = null
    private var consumeList: List<ResConsumeListModel.RetData.Consume>? = null
    private var isWholeCoupon = false
    /**
     * Both lateinit fields are set in onInit; reading them before onCreate throws.
     */
    internal lateinit var loadingView: ProgressBar
    internal lateinit var adapter: BaseQuickAdapter<ConsumeFavModel, EasyHolder<ConsumeFavModel>>
    /**
     * This list is handed to adapterCreate as the source for the rows.
     */
    internal val dataList: MutableList<ConsumeFavModel> = ArrayList()
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 2. init view
        val view = LayoutInflater.from(activity)
            .inflate(R.layout.picker_layout_mch_fav_coupon, null)
        setContentView(view)
        // onInit must run before loadData, because loadData reads loadingView, which onInit
        // assigns.
        onInit(DialogModel(view, this))
        // 3.init window
        window?.let { win->
            win.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            win.setGravity(Gravity.BOTTOM)
            win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            win.setWindowAnimations(R.style.dialogAnim)
        }
        // 4. api input $data
        sConsume = this.consume
        consumeList = this.initialConsumeList
        availableFav = this.initialAvailableFav
        isWholeCoupon = this.initialIsWholeCoupon
        sWholeCoupon = this.initialWholeCoupon
        // 5. load data
        this.loadData()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun onInit(mDialog: DialogModel) {
        
        // loading
        loadingView = mDialog.findDialogView(R.id.progress)
        // data adapter
        adapter = adapterCreate(
            R.layout.item_layout_mch_fav_coupon,
            dataList,
        ){
            // 处理
            onHasItem {
                // Each bound row gets a new OnHasItemHandler with the adapter scope, this dialog
                // and the original records.
                OnHasItemHandler(this@adapterCreate, this@PickerMchFavCouponDialog, initialConsumeList).handleItem()
            }
            // 点击事件
            onItemClick {
                // A click builds a handler with the whole-coupon flag and block, so the selection
                // result leaves the dialog through that callback.
                OnItemClickHandler(
                    this@PickerMchFavCouponDialog,
                    initialConsumeList,
                    initialIsWholeCoupon,
                    activity,
                    block
                ).handleItem()
            }
        }.withRecyclerView(mDialog.findDialogView(R.id.rv_coupon))

        mDialog.setClick(*intArrayOf(R.id.btn_dot_use)){
            // The button is handled like a row click: it gets the same block and mode flag, but no
            // selected item.
            DotUseClickHandler(mDialog, initialIsWholeCoupon, this@PickerMchFavCouponDialog, block).handleItem()
        }
    }

    private fun loadData() {
        loadingView.visibility = VISIBLE
        // The load runs on the IO dispatcher inside dialogScope, so it is cancelled when the
        // dialog detaches and the registry reaches DESTROYED.
        dialogScope.launch(Dispatchers.IO) {
            LoadDataBlock(initialIsWholeCoupon, this@PickerMchFavCouponDialog).invoke()
        }
    }
    
    internal fun getSelectedFav(): ConsumeFavModel? {
        // In whole-coupon mode the selection is the bill-level coupon; otherwise it is the sFav of
        // the selected record, and it is null when no record is selected.
        return if (this.initialIsWholeCoupon) this.sWholeCoupon else this.sConsume?.sFav
    }

    // 可付款的不限量支付金额
    private val payableUnlimitedPaymentAmount: Double
        get()= this.initialConsumeList?.filter { !it.isOnlyCash.oe }?.fold(0.0) { total, item -> total.add(item.realAmount()) }.oe
}
