/*
 * Shows hand cards in a three-column grid and lets the user narrow them by search text, status,
 * area and type, and sort them by opening time, spend or club name. Each filter property saves its
 * value to user preferences and calls handleData. handleData re-filters the stored cards on a
 * single-thread dispatcher, fills dataList and then calls updateHandCodeViews on the main thread.
 * Card lists come from HandCardRepository, either its cached list or its subscription, and replace
 * the stored copy. The top-level pickerHandCode builds a separate card-selection dialog whose
 * tabbed pages are filled by an HTTP load and kept current by socket pushes.
 */
package com.torvivo.www.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.ImageView
import androidx.core.widget.doOnTextChanged
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import com.google.gson.reflect.TypeToken
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.net.TYPE_HAND_CARD_INFO
import com.torvivo.www.net.getFilterBase
import com.torvivo.www.repository.HandCardRepository
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.HAND_STATUS
import com.torvivo.www.utils.ORDER_TYPE
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.adapterViewPager
import com.torvivo.www.utils.authCheck
import com.torvivo.www.utils.getAppShp
import com.torvivo.www.utils.getChangeFlow
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.getUserShp
import com.torvivo.www.utils.hide
import com.torvivo.www.utils.hideSoftInputMethod
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.isNotEmpty
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.onEnd
import com.torvivo.www.utils.onSearch
import com.torvivo.www.utils.picker.pickerTitle
import com.torvivo.www.utils.show
import com.torvivo.www.utils.showSoftInputMethod
import com.torvivo.www.utils.toArrayList
import com.torvivo.www.utils.withGrid
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.picker.DialogConfig
import com.torvivo.www.utils.picker.DialogLifeCycle
import com.torvivo.www.utils.picker.bindLifeCycle
import com.torvivo.www.utils.picker.initDialogParam
import com.torvivo.www.utils.picker.pickerHandOrderType
import com.torvivo.www.utils.picker.pickerList
import com.torvivo.www.utils.withViewPager
import kotlinx.android.synthetic.main.fragment_hand_code_manager.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import java.util.concurrent.Executors

class HandCodeManagerFragment : BaseFragment(R.layout.fragment_hand_code_manager) {
    companion object {
        fun newInstance() = HandCodeManagerFragment()
    }

    lateinit var adapter: BaseQuickAdapter<HandCardInfo, EasyHolder<HandCardInfo>>

    /**
     * Null means no status filter. A null value is stored as 0, and onViewCreated maps a stored 0
     * back to null, so 0 is never kept as a real filter.
     */
    var status: Int? = null
        set(value) {
            field = value
            // The label takes the second colour when a status is set and the first when it is
            // cleared.
            room_manager_tab_hand_status.setTextColor(Color.parseColor(if (field == null) "#4A4A4A" else "#3D31DE"))
            requireActivity().getUserShp().edit().putInt("key_hand_filter_status", field ?: 0).apply()
            // Every assignment runs one filter pass, including the restores in onViewCreated.
            handleData()
        }

    /**
     * Null and empty both mean no area filter in handleData. Otherwise a card is kept only if its
     * markAreaName matches exactly.
     */
    var area: String? = null
        set(value) {
            field = value
            room_manager_tab_hand_area.setTextColor(Color.parseColor(if (field.oe.isEmpty()) "#4A4A4A" else "#3D31DE"))
            requireActivity().getUserShp().edit().putString("key_hand_filter_area", field).apply()
            handleData()
        }

    /**
     * A card is kept only if its handCardTypeName equals this value exactly. Null or empty turns
     * the filter off.
     */
    var type: String? = null
        set(value) {
            field = value
            room_manager_tab_hand_type.setTextColor(Color.parseColor(if (field.oe.isEmpty()) "#4A4A4A" else "#3D31DE"))
            requireActivity().getUserShp().edit().putString("key_hand_filter_type", field).apply()
            handleData()
        }

    /**
     * Chooses the sort key in handleData: "开牌时间" sorts by startTime, "消费金额" by totalFee, and any
     * other value, including null, sorts by club name.
     */
    var order: String? = null
        set(value) {
            field = value
            room_manager_tab_hand_order.setTextColor(Color.parseColor(if (field.oe.isEmpty()) "#4A4A4A" else "#3D31DE"))
            requireActivity().getUserShp().edit().putString("key_hand_order", field).apply()
            handleData()
        }

    var areaList = mutableListOf<String>()
    var typeList = mutableListOf<String>()
    /**
     * With 1, handleData sorts the secondary club-name key ascending, or the user-name key when
     * sorting by club. Any other value makes that key descending.
     */
    internal var orderType = 1

    /**
     * Unlike the properties above, this updates no tab label. It only stores the value and runs
     * one filter pass.
     */
    private fun updateOrderType(type: Int) {
        orderType = type
        requireActivity().getUserShp().edit().putInt("key_hand_order_type", orderType).apply()
        handleData()
    }

    var openHandDialog: DialogLifeCycle? = null

    /**
     * A card is kept if this is a substring of its userName or clubName. Null or empty turns the
     * filter off.
     */
    var searchText: String? = null
        set(value) {
            field = value
            handleData()
        }

    /**
     * Holds the last card list received. It is replaced only when handleData is given data, so
     * filter changes run again on the same cards.
     */
    private var originData = mutableListOf<HandCardInfo>()
    /**
     * Holds the result of the latest filter pass. It is cleared and refilled on the dispatcher
     * thread before updateHandCodeViews runs.
     */
    var dataList = mutableListOf<HandCardInfo>()

    /**
     * Runs on one thread, so filter passes run one at a time in launch order and never interleave
     * on originData or dataList.
     */
    private val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    override fun onDestroy() {
        super.onDestroy()
        // Closed here so the executor's thread does not outlive the fragment.
        dispatcher.close()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read into the shared top-level flag first, so item binding and the icon getters see the
        // current theme. deepColorMode keeps a local copy for the diff callback.
        isHandDeepColorMode = requireActivity().getAppShp().getInt("key_deep_mode", 0)
        var deepColorMode = isHandDeepColorMode
        // The restores go through the setters, so each one saves its value again and runs its own
        // filter pass on the still-empty originData.
        area = requireActivity().getUserShp().getString("key_hand_filter_area", null)
        type = requireActivity().getUserShp().getString("key_hand_filter_type", null)
        status = requireActivity().getUserShp().getInt("key_hand_filter_status", 0).let { if (it == 0) null else it }
        // The order type is restored before order, so the pass started by the order setter already
        // sorts in the saved direction.
        updateOrderType(requireActivity().getUserShp().getInt("key_hand_order_type", 1))
        order = requireActivity().getUserShp().getString("key_hand_order", null)
        // When a deposit payment finishes, the card-opening QR dialog is closed if one is open.
        busListen(Bus.CODE_DEPOSIT_PAYMENT_FINISH) {
            showToast("开牌成功")
            openHandDialog?.dismiss()
        }

        hand_code_manager_open_img.onClick {
            authCheck("APP_LP_SP_KP") {
                // The dialog is kept in openHandDialog so the payment-finish listener can dismiss
                // it. bindLifeCycle ties it to this fragment.
                openHandDialog = DialogConfig {
                    context = me
                    contentView = R.layout.dialog_show_hand_card_qr_code
                    showBottom = true
                    onCreated {
                        // Once the dialog view exists, its size is set and the close icon is wired
                        // to dismiss it.
                        initDialogParam(it, 0.8f)
                        it.findViewById<ImageView>(R.id.img_web_agreement_close).onClick {
                            dismiss()
                        }
                    }
                }.bindLifeCycle(this@HandCodeManagerFragment)
                openHandDialog?.show()
            }

        }

        // A long press on the same 开牌 icon opens the card-opening dialog.
        hand_code_manager_open_img.setOnLongClickListener {
            authCheck("APP_LP_SP_KP", OpenHandDialogAction(this))
            true
        }

        hand_code_manager_search_img.onClick {
            // The search bar is shown and focused before its animation starts. The tab row is
            // hidden only when the animation ends, so the two rows are never both hidden.
            val openAnimation = AnimationUtils.loadAnimation(me, R.anim.et_on)
            hand_code_manager_search_layout.show
            hand_code_manager_search_et.requestFocus()
            hand_code_manager_search_layout.startAnimation(openAnimation)
            openAnimation.onEnd {
                hand_code_manager_tab_layout.hide
            }
            requireActivity().showSoftInputMethod(hand_code_manager_search_et)
        }

        hand_code_manager_search_close.onClick {
            // The close icon has two roles. With text entered, it clears the text, which resets
            // searchText through the watcher, and reloads the repository. With no text, it
            // collapses the search bar.
            val enteredText = hand_code_manager_search_et.text
            if (enteredText.isNotEmpty()) {
                hand_code_manager_search_et.setText("")
                HandCardRepository.shared().loadData()
            } else {
                val closeAnimation = AnimationUtils.loadAnimation(me, R.anim.et_off)
                hand_code_manager_search_layout.startAnimation(closeAnimation)
                // The tab row comes back at once, while the search bar is hidden only after its
                // exit animation.
                hand_code_manager_tab_layout.show
                closeAnimation.onEnd {
                    hand_code_manager_search_layout.hide
                }
                requireActivity().hideSoftInputMethod(hand_code_manager_search_et)
            }
        }
        // filtering follows the text watcher below
        hand_code_manager_search_et.onSearch { }

        // Holds the last text passed on, so repeated callbacks with unchanged text do not start
        // another filter pass.
        var lastText: String? = null
        hand_code_manager_search_et.doOnTextChanged { text, _, _, _ ->
            val current = text?.toString()
            if (current != lastText) {
                lastText = current
                searchText = current
            }
        }


        adapter =
            adapterCreate<HandCardInfo>(R.layout.item_hand, emptyList()) {
                onHasItem { item ->
                    itemView.isSelected = item.statue == status
                    BindHandCardItem(this@adapterCreate, this@HandCodeManagerFragment)(item)
                }
                onItemClick(HandCardItemClickHandler(this@HandCodeManagerFragment))
            }.withRecyclerView(hand_rv.withGrid(3))
        // Items count as the same only when equal by HandCardInfo's equals. So a card whose fields
        // change is treated as a different item, not an updated one.
        adapter.setDiffCallback(object : DiffUtil.ItemCallback<HandCardInfo>() {
            override fun areItemsTheSame(oldItem: HandCardInfo, newItem: HandCardInfo): Boolean =
                oldItem == newItem

            // items are redrawn when the colour mode has changed
            override fun areContentsTheSame(oldItem: HandCardInfo, newItem: HandCardInfo): Boolean =
                deepColorMode == isHandDeepColorMode && oldItem == newItem
        })

        // On a theme change, the shared flag is read again and every row is rebound through
        // notifyDataSetChanged, bypassing the diff.
        busListen(Bus.CODE_THEME_MODE_CHANGE) {
            isHandDeepColorMode = requireActivity().getAppShp().getInt("key_deep_mode", 0)
            deepColorMode = isHandDeepColorMode
            adapter.notifyDataSetChanged()
        }


        // HAND_STATUS holds pairs of status value and label. The tab shows the label of the
        // restored status, or "状态" when none matches.
        val currentStatus = HAND_STATUS.find { it.first == status }?.second ?: "状态"
        room_manager_tab_hand_status.text = currentStatus

        room_manager_tab_hand_status.onClick {
            val list = HAND_STATUS.map { it.second }
            pickerList("状态", list.toMutableList(), it.text.toString(), HandStatusSelected(this@HandCodeManagerFragment))
        }

        // The tab shows the saved order only if it is one of the ORDER_TYPE entries, otherwise
        // "排序".
        room_manager_tab_hand_order.text = ORDER_TYPE.find { TextUtils.equals(it, order) } ?: "排序"
        room_manager_tab_hand_order.onClick {
            pickerHandOrderType(
                "排序", ORDER_TYPE.toMutableList(),
                order, orderType
            ) { selectedType, selectedOrder ->
                if (selectedOrder == "排序") {
                    order = null
                } else {
                    order = selectedOrder
                    updateOrderType(selectedType)
                }
            }
        }

        sub(netClient.handCardBasic()) {
            // Null lists, null entries and empty names are dropped, so the pickers offer only
            // non-empty names. If retData is null, both lists are empty.
            areaList = retData?.handCardAreaList?.map { it?.areaName.oe }?.filter { it.isNotEmpty() }?.toMutableList() ?: mutableListOf()
            typeList = retData?.handCardTypeList?.map { it?.name.oe }?.filter { it.isNotEmpty() }?.toMutableList() ?: mutableListOf()

            room_manager_tab_hand_area.text = area ?: "区域"
            // The area and type tabs get their pickers only after the basic data has loaded.
            // Choosing the title entry clears that filter.
            room_manager_tab_hand_area.onClick {
                pickerList("区域", areaList, it.text.toString()) { area ->
                    this@HandCodeManagerFragment.area = if (area == "区域") null else area
                }
            }

            room_manager_tab_hand_type.text = type ?: "类型"
            room_manager_tab_hand_type.onClick {
                pickerList("类型", typeList, it.text.toString()) { type ->
                    this@HandCodeManagerFragment.type = if (type == "类型") null else type
                }
            }

            // Uses the repository's cached list when it has one, and asks for a load otherwise.
            // The subscription below delivers every later list.
            if (HandCardRepository.shared().originDataList.isEmpty()) {
                HandCardRepository.shared().loadData()
            } else {
                handleData(HandCardRepository.shared().originDataList)
            }

            // Each list the repository emits replaces originData and runs the filters again.
            HandCardRepository.shared().subscribe(lifecycleScope, hand_rv) { _, it ->
                handleData(it)
            }
            hand_manger_refresh.setOnRefreshListener {
                HandCardRepository.shared().loadData()
            }
        }
    }

    /**
     * Filter setters call this with no argument to re-filter the stored list. The repository paths
     * pass a list, which replaces the stored one first.
     */
    fun handleData(data: List<HandCardInfo>? = null) {
        lifecycleScope.launch(dispatcher) {
            // Read before originData is replaced, so isInit is true only for the first pass that
            // receives data. A call with null data re-filters the stored list.
            val isInit = originData.isEmpty()
            data?.let {
                originData.clear()
                originData.addAll(it)
            }
            val sortedCards = originData.asSequence()
                .filter { if (searchText.isNullOrEmpty()) true else (it.userName.contains(searchText!!) || it.clubName.contains(searchText!!)) }
                .filter { if (status == null) true else (it.statue == status) }
                .filter { if (area.isNullOrEmpty()) true else (it.markAreaName == area) }
                .filter { if (type.isNullOrEmpty()) true else (it.handCardTypeName == type) }.toList().run {
                    // The primary key is always descending. Example with "消费金额" and orderType 1:
                    // fees 30, 50 and 50 for clubs B, C and A sort as A(50), C(50), B(30). With
                    // orderType 2, the tie becomes C before A.
                    when (order) {
                        "开牌时间" -> {
                            if (orderType == 1) {
                                this.sortedWith(compareByDescending<HandCardInfo> { it.startTime }.thenBy { it.clubName }.thenBy { it.userName })
                            } else {
                                this.sortedWith(compareByDescending<HandCardInfo> { it.startTime }.thenByDescending { it.clubName }.thenBy { it.userName })
                            }
                        }
                        "消费金额" -> {
                            if (orderType == 1) {
                                this.sortedWith(compareByDescending<HandCardInfo> { it.totalFee }.thenBy { it.clubName }.thenBy { it.userName })
                            } else {
                                this.sortedWith(compareByDescending<HandCardInfo> { it.totalFee }.thenByDescending { it.clubName }.thenBy { it.userName })
                            }
                        }
                        else -> {
                            if (orderType == 1) {
                                this.sortedWith(compareByDescending<HandCardInfo> { it.clubName }.thenBy { it.userName })
                            } else {
                                this.sortedWith(compareByDescending<HandCardInfo> { it.clubName }.thenByDescending { it.userName })
                            }
                        }
                    }
                }
            dataList.clear()
            dataList.addAll(sortedCards)
            // The list is filled on the worker thread and the views are updated on the main
            // thread, with isInit passed along.
            lifecycleScope.launch(Dispatchers.Main) {
                updateHandCodeViews(isInit)
            }
        }
    }
}

/**
 * These hold the same key strings as the literals the fragment's setters and onViewCreated read
 * and write.
 */
const val KEY_HAND_FILTER_STATUS = "key_hand_filter_status"
const val KEY_HAND_FILTER_AREA = "key_hand_filter_area"
const val KEY_HAND_FILTER_TYPE = "key_hand_filter_type"
const val KEY_HAND_ORDER = "key_hand_order"
const val KEY_HAND_ORDER_TYPE = "key_hand_order_type"
/**
 * Theme flag shared by the fragment above and the two icon getters. A value of 1 selects the white
 * icons.
 */
internal var isHandDeepColorMode = 0
/**
 * Written as a getter, so the icon follows the flag on every read.
 */
internal val handCodeImgRes: Int get() =
    if(isHandDeepColorMode==1) R.mipmap.icon_hand_code_list_white else R.mipmap.icon_hand_code_list
internal val handRoomImgRes: Int get() =
    if(isHandDeepColorMode==1) R.mipmap.icon_hand_room_white else R.mipmap.icon_hand_room
/**
 * Opens a titled dialog for choosing hand cards, with one tab per sexText, and passes the checked
 * cards to block on submit. wanted limits which handCardState values appear, inRoom adds a room
 * condition, and choosed pre-checks the cards with matching codes. Nothing is built unless the
 * receiver is a BaseActivity.
 */
fun FragmentActivity.pickerHandCode(
    wanted:List<Int>? = null,
    inRoom:Boolean? = null,
    choosed:List<HandCardInfo?>?=null,
    block:(List<HandCardInfo>)->Unit
){
    // Only codes are compared, so a pre-selected card matches by code even if its other fields
    // differ.
    val choosedCodes = choosed?.mapNotNull { it?.code } ?: emptyList()
    pickerTitle(R.layout.picker_hand_code_choose,"选择手牌") {
        if (this@pickerHandCode is BaseActivity) {
            val dataList = arrayListOf<HandCardInfo>()
            // Stays null until the first full load, so searches and partial updates before then
            // leave the pages unchanged.
            var map: Map<String, PickerHandCodeFragment>? = null
            // With all set, the list is replaced and the tabs are rebuilt. Otherwise, each known
            // card is swapped for the update with the same code, order is kept, and updates matching
            // no known card are ignored.
            fun initHandVp(data: List<HandCardInfo>, all: Boolean) {
                if (all) {
                    dataList.clear()
                    dataList.addAll(data)
                } else {
                    val arrayList = arrayListOf<HandCardInfo>()
                    for (item in dataList) {
                        // For example, with known cards A and B and an update for B and C, A
                        // stays, B is replaced and C is dropped.
                        arrayList.add(data.find { it.code == item.code } ?: item)
                    }
                    dataList.clear()
                    dataList.addAll(arrayList)
                }
                if (all) {
                    // Example with wanted [1, 2] and inRoom true: a state-2 card with a roomCode
                    // passes, and a state-2 card without one fails. A state-1 card passes whatever
                    // its room. With inRoom null, only membership in wanted counts.
                    val filtered = dataList.filter {
                        if (wanted == null) {
                            true
                        } else if (inRoom == null && wanted.contains(it.handCardState)) {
                            true
                        }else if (inRoom !=null){
                            val nonIdleWanted= wanted.filter { i->  i!=1}
                            if(nonIdleWanted.contains(it.handCardState) && ( it.roomCode.isNullOrEmpty() == !inRoom)){
                                true
                            }else{
                                wanted.filter { i->  i==1 }.contains(it.handCardState)
                            }
                        }else {
                            false
                        }
                    }.sortedWith { o1, o2 ->
                        // 性别不在 0、1、3 之内的排在后面
                        compareValues(
                            (!listOf(0, 1, 3).contains(o1.sex)),
                            (!listOf(0, 1, 3).contains(o2.sex)),
                        )
                    }
                    // groupBy keeps first-appearance order, so the tabs follow the sorted order.
                    // Setting checked changes the same card objects that dataList holds.
                    map = filtered.groupBy { it.sexText }
                        .map {
                            it.key to PickerHandCodeFragment::class.java.newInstance().apply {
                                arguments = Bundle().apply {
                                    putParcelableArrayList("key_obj", it.value.map {
                                        it.checked = choosedCodes.contains(it.code)
                                        it
                                    }.filterNotNull().toArrayList())
                                }
                            }
                        }.toMap()
                    // Keeps up to three pages on each side of the current one attached while the
                    // user switches tabs.
                    findDialogView<ViewPager2>(R.id.picker_hand_open_vp).offscreenPageLimit = 3
                    adapterViewPager(this@pickerHandCode, map!!.values.toList())
                        .withViewPager(
                            findDialogView<ViewPager2>(R.id.picker_hand_open_vp),
                            findDialogView<TabLayout>(R.id.picker_hand_open_tab),
                            *map!!.keys.toTypedArray()
                        )
                    // On submit, the checked cards from every page's data_2 are gathered in tab
                    // order into one list for block.
                    onSubmitDismiss {
                        block(
                            map!!.values.mapNotNull { it.data_2 }.flatten().filter { it.checked }
                        )
                    }
                } else {
                    // A partial update only tells each page to load again. The tabs and the submit
                    // handler stay as the last full load built them.
                    map?.forEach { (_, page) ->
                        page.load()
                    }
                }
            }
            // Hand-card pushes (TYPE_HAND_CARD_INFO) carry a card list; getOe(isAll) chooses a
            // rebuild or a merge.
            getFilterBase(this@pickerHandCode.socketClient).onEach {
                // Only hand-card pushes are handled and other request types are ignored.
                // Collection stops with the dialog's scope.
                when(it.requestType){
                    TYPE_HAND_CARD_INFO->{
                        it.retData?.let { retData ->
                            GSON.fromJson<List<HandCardInfo>>(retData, object : TypeToken<List<HandCardInfo>>() {}.type)
                        }?.apply {
                            initHandVp(this,getOe(it.isAll))
                        }
                    }
                }
            }.launchIn(dialog.dialogScope)
            dialog.dialogScope.launch {
                // Typing is debounced by 300 ms, and collectLatest cancels a search still running
                // when newer text arrives. Each page receives the text through load(text).
                findDialogView<EditText>(R.id.picker_hand_code_search).getChangeFlow().debounce(300)
                    .collectLatest { text ->
                        map?.forEach {
                            it.value.load(text)
                        }
                    }
            }
            // The first full card list comes from this HTTP call. A null result builds the dialog
            // with no tabs.
            this@pickerHandCode.sub(this@pickerHandCode.netClient.getHandCardList()) {
                initHandVp(retData ?: emptyList(), true)
            }
        }
    }
}
