/*
 * Builds one page of a hand-card opening dialog: the chosen hand-card codes, a receiving person,
 * an optional salesperson and, when type is 1, a deposit line and a single-choice payment list
 * loaded from the network. Every user change emits true on the shared flow: removing or picking
 * codes, ticking a payment, and the payment load finishing. The host can then re-read selHandList,
 * selPayment, isFyPay, openPerson, salesPerson and remark. The flow must be set through
 * newInstance before onCreate, and remark calls requireView, so it is readable only while the view
 * exists.
 */
package com.torvivo.www.utils.picker

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.R
import com.torvivo.www.net.model.AggPaymentType
import com.torvivo.www.net.model.ResPaymentTypeListModel.RetData
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.net.model.getSysOrgSet
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.ui.fragment.pickerHandCode
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.ui.view.MaxSizeRecyclerView
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.isNotEmpty
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.withRecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PickerHandOpenFragment :
    BaseFragment(R.layout.picker_hand_code_open) {
    /**
     * The page's type, the open dialog's flow and its preset card, handed over by newInstance. The
     * dialog isn't brought back with its screen, so a page the fragment manager re-creates has no
     * flow and removes itself before its view is made.
     */
    var type: Int = 0
    lateinit var shared: MutableSharedFlow<Boolean>
    var selHand: HandCardInfo? = null

    companion object {
        fun newInstance(type: Int, shared: MutableSharedFlow<Boolean>, selHand: HandCardInfo?) =
            PickerHandOpenFragment().also { it.type = type; it.shared = shared; it.selHand = selHand }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading an uninitialised lateinit throws UninitializedPropertyAccessException, so
        // without this removal the first tryEmit on a re-created page would crash.
        if (!::shared.isInitialized) parentFragmentManager.beginTransaction().remove(this).commit()
    }

    /**
     * Kept so selHandList can reach the codes list after onViewCreated; it stays null before that.
     */
    private var handAdapter: BaseQuickAdapter<HandCardInfo, EasyHolder<HandCardInfo>>? = null
    /**
     * Holds the logged-in user by default; picking a receiver replaces it.
     */
    var openPerson: InvitePersonModel? = null
    var salesPerson: RetDataPerson? = null

    //付款方式
    private val paymentList = mutableListOf<RetData>()
    /**
     * Item clicks keep at most one entry checked, so this is that entry, or null when the user has
     * unticked everything.
     */
    val selPayment: RetData? get() = paymentList.find { it.checked }
    /**
     * Set only when the organisation's pay type maps to AggPaymentType.fy; isFyPay is true only
     * while this is set and no listed payment is ticked.
     */
    var fyPayment: RetData? = null

    private var adapter: BaseQuickAdapter<RetData, EasyHolder<RetData>>? = null
    /**
     * This is the adapter's live list, not a copy, and it is null until the view is created.
     */
    val selHandList get() = handAdapter?.data

    //分佣支付通道
    val isFyPay: Boolean get() = fyPayment != null && selPayment == null

    //获取备注
    val remark get() = requireView().findViewById<EditText>(R.id.picker_hand_code_open_et).text.toString()


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts with just the preset card when one was given, otherwise empty.
        val adapter = adapterCreate<HandCardInfo>(
            R.layout.item_hand_code,
            selHand?.let { listOf(it) } ?: emptyList(),) {

            onHasItem {
                setText(com.saas.xyu.R.id.item_hand_code, code)
                // A preset card hides its close button; the guard inside the click repeats this,
                // so a preset card can never be removed.
                setGone(R.id.item_hand_close, selHand != null)
                setClick(R.id.item_hand_close) {
                    if (selHand != null) {
                        return@setClick
                    }
                    removeItem()
                    // Tells the host the code list changed so it can recompute from selHandList.
                    shared.tryEmit(true)
                }
            }
        }
        // Only pages without a preset card can pick codes; otherwise the row gets no click
        // handler.
        if (selHand == null) {
            requireView().findViewById<RelativeLayout>(R.id.picker_hand_open_code)
                .onClick {
                    // The current codes are passed in as already chosen, and the callback replaces
                    // the whole list rather than appending.
                    getMe().pickerHandCode(
                        listOf(1),
                        null,
                        adapter.data
                    ) {
                        adapter.setNewInstance(it.toMutableList())
                        shared.tryEmit(true)
                    }
                }
        }

        handAdapter =
            adapter.withRecyclerView(
                requireView().findViewById<RecyclerView>(R.id.picker_hand_open_rv)
            )
        //邀请人
        val openInvite = view.findViewById<TextView>(R.id.hand_code_manager_opt)
        // The receiver defaults to the logged-in user, and the label uses the same "(code)name"
        // form as picked receivers.
        openPerson = InvitePersonModel(getUser(this)?.code, getUser(this)?.id, getUser(this)?.name)
        openInvite.text = String.format("(%s)%s", openPerson?.code, openPerson?.name)
        requireView().findViewById<RelativeLayout>(R.id.picker_hand_open_invite).onClick {
            // The picker allows several people, but only the first is kept; an empty result leaves
            // the previous receiver and label unchanged.
            requireActivity().pickerInviteMulti("选择接待人") { retDataList ->
                val retData = retDataList.getOrNull(0)
                if (retData != null) {
                    openInvite.text = String.format("(%s)%s", retData.code, retData.name)
                    openPerson = retData
                }
            }
        }

        val pickSale = view.findViewById<View>(R.id.picker_hand_sales)
        // The salesperson row appears only on type 0 pages, and only when the organisation's
        // salePersonChannel equals 2.
        pickSale.isVisible =
            type == 0 && getSysOrgSet()?.salePersonChannel == 2
        val openSales = view.findViewById<TextView>(R.id.hand_code_manager_sales)
        // salesPerson is normally still null here, so the label starts empty.
        openSales.text =
            salesPerson?.let { String.format("(%s)%s", salesPerson?.code, salesPerson?.name) } ?: ""
        pickSale.onClick {
            (requireActivity() as BaseActivity).pickerStaffNew(
                "选择推销员",
                1,
                salesPerson?.let { listOf(it) },
                null,
                null,
                null,
            ) { dialog, returnData ->
                dialog.dismiss()
                // A null or empty result clears the salesperson, and the label becomes empty too.
                salesPerson = returnData?.firstOrNull()
                openSales.text =
                    salesPerson?.let { String.format("(%s)%s", it.code, it.name) } ?: ""
            }
        }
        //手卡押金
        requireView().findViewById<RelativeLayout>(R.id.layout_hand_deposit).isVisible = type == 1
        //支付方式
        requireView().findViewById<TextView>(R.id.text_hand_payment).isVisible = type == 1
        requireView().findViewById<MaxSizeRecyclerView>(R.id.rv_payment).isVisible = type == 1
        requireView().findViewById<View>(R.id.divider_hand_payment).isVisible = type == 1
        // The deposit amount is the organisation's handCardDepositMoney formatted by getMoney,
        // shown per card.
        if (type == 1) {
            requireView().findViewById<TextView>(R.id.text_hand_deposit).text =
                "${getMoney(getSysOrgSet()?.handCardDepositMoney)}元/个"
        }

        //付款方式adapter
        val paymentAdapter = adapterCreate<RetData>(
            R.layout.item_layout_hand_deposit, paymentList, R.layout.empty_data_3
        ) {
            onHasItem {
                setChecked(R.id.cb_payment, checked)
                setText(R.id.text_payment, getOe(name))
            }
            // Single-choice toggle. With A ticked, tapping B unticks A and ticks B. Tapping B
            // again unticks it, leaving nothing chosen, so selPayment becomes null.
            onItemClick {
                if (!item.checked) {
                    val old = this@adapterCreate.data.find { it.checked }
                    if (old?.id != item.id) {
                        old?.checked = false
                    }
                    item.checked = true
                } else {
                    item.checked = false
                }
                shared.tryEmit(true)
                // A full refresh is used because up to two rows change at once.
                this.adapter.notifyDataSetChanged()
            }
        }
        // Stored in the field because loadDataPayment, running later, refreshes the list through
        // it.
        this.adapter = paymentAdapter.withRecyclerView(requireView().findViewById<MaxSizeRecyclerView>(R.id.rv_payment))
        //加载付款方式
        loadDataPayment()
    }

    private fun loadDataPayment() {
        // If the request does not succeed, the list stays empty and nothing is emitted.
        sub(netClient.getPaymentTypeList()) {
            if (isSuccess()) {
                // Filtering and sorting run off the main thread; paymentList itself is changed
                // only on Main below.
                lifecycleScope.launch(Dispatchers.IO) {
                    // 不在列表中显示的支付类型
                    val noTypeList = listOf(
                        3, 6, 7, 12, 13, 14, 15, 16, 18, 19, 21, 23, 24,
                        26, 27, 30, 40, 41, 42, 43, 50, 70, 71, 72
                    )
                    // Keeps types that are not system-hidden, have a non-empty name, are enabled,
                    // are either area 0 or flagged for hand-card deposit, and are not in
                    // noTypeList; the result is sorted by ascending sort.
                    val retData = (this@sub.retData ?: emptyList()).filter {
                        it.isSysHide == false && isNotEmpty(getOe(it.name)) && it.isEnabled == true &&
                                (it.area == 0 || it.isHandCardDeposit == 1) && !(noTypeList.contains(
                            it.paymentType
                        ))
                    }.sortedBy {
                        it.sort
                    }
                    // This search uses the unfiltered response, so paymentType 42 can be found
                    // even though the filter above drops it from the list.
                    if (AggPaymentType.fromInt(getSysOrgSet()?.payType) == AggPaymentType.fy) {
                        fyPayment =
                            this@sub.retData?.firstOrNull { it.paymentType == 42 }
                    }
                    delay(200)
                    withContext(Dispatchers.Main) {
                        // paymentList is the list the adapter was built on, so it is cleared and
                        // refilled in place.
                        paymentList.clear()
                        paymentList.addAll(retData)
                        // Without the fy channel, the first listed payment is pre-ticked. With it,
                        // nothing is ticked, which leaves isFyPay true until the user ticks a
                        // payment.
                        if (fyPayment == null && paymentList.isNotEmpty()) {
                            paymentList.firstOrNull()?.checked = true
                        }
                        // Emitted even when the list comes back empty, so the host always learns
                        // that loading finished.
                        shared.tryEmit(true)
                        adapter?.setNewInstance(paymentList)
                    }
                }
            }
        }
    }

    /**
     * Calling this on an instance does not configure that instance; it only delegates to the
     * companion and returns a new page.
     */
    fun newInstance(
        type: Int,
        shared: MutableSharedFlow<Boolean>,
        selHand: HandCardInfo?,
    ): PickerHandOpenFragment {
        return PickerHandOpenFragment.newInstance(type, shared, selHand)
    }
}
