/*
 * Shows the rooms as a grid of header rows and room rows, with filter tabs, a search bar, a
 * charging checkbox and a panel for a pending order passed in at creation. Room lists come from
 * RoomRepository into originData. Each filter or grouping setter saves its value to user
 * preferences, recolors its tab and calls handleData. handleData filters, groups and flattens the
 * rooms on a single-thread dispatcher, then hands the result to the adapter on the main thread.
 * Group expand state lives in expandMap and is saved as JSON, and bus events for regrouping and
 * QR-code reservations are collected in the view's lifecycle scope.
 */
package com.torvivo.www.ui.fragment

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.core.os.bundleOf
import androidx.core.widget.doOnTextChanged
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.appbar.AppBarLayout
import com.lxj.xpopup.XPopup
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.net.model.XcxUserOrderModel
import com.torvivo.www.net.model.XxcItemModel
import com.torvivo.www.net.model.getUser
import com.torvivo.www.repository.RoomRepository
import com.torvivo.www.ui.RoomManagerPageFrom
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.ui.view.NoScrollRecyclerView
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.ROOM_STATUS
import com.torvivo.www.utils.RecyclerViewAtViewPager2
import com.torvivo.www.utils.appShp
import com.torvivo.www.utils.hideSoftInputMethod
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.multiItemAdapterCreate
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.oe1
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.onEnd
import com.torvivo.www.utils.onSearch
import com.torvivo.www.utils.scanReserve
import com.torvivo.www.utils.showSoftInputMethod
import com.torvivo.www.utils.userShp
import com.torvivo.www.utils.withRecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import java.util.concurrent.Executors

/**
 * The filter and grouping setters call requireView() and save to user preferences, so they may
 * only be assigned while the view exists, that is, from onViewCreated on.
 */
class RoomManagerFragment : BaseFragment(R.layout.fragment_room_manager) {
    companion object {
        private const val ARG_FROM = "arg_room_manager_from"
        private const val ARG_XCX_ORDER = "arg_room_manager_xcx_order"

        /**
         * The source page is stored as its Int value and the order as a parcelable, and onCreate
         * reads both back under the same keys.
         */
        fun newInstance(
            from: RoomManagerPageFrom,
            xcxOrderInfo: XcxUserOrderModel?,
        ): RoomManagerFragment {
            return RoomManagerFragment().apply {
                arguments = bundleOf(
                    ARG_FROM to from.value,
                    ARG_XCX_ORDER to xcxOrderInfo
                )
            }
        }
    }

    /**
     * Stays at unknown when the fragment was made without arguments, because onCreate then reads
     * nothing.
     */
    var from: RoomManagerPageFrom = RoomManagerPageFrom.unknown
    var xcxOrderInfo: XcxUserOrderModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { bundle ->
            from = RoomManagerPageFrom.fromInt(
                bundle.getInt(ARG_FROM, RoomManagerPageFrom.unknown.value)
            )
            // From API 33 the typed getParcelable overload is used; older releases only have the
            // untyped call, hence the suppressed deprecation.
            xcxOrderInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getParcelable(ARG_XCX_ORDER, XcxUserOrderModel::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getParcelable(ARG_XCX_ORDER)
            }
        }
    }

    /** 分组方式：不分组 按床位 按房态 按楼层 按区域 按房型 */
    var roomGroup: String? = null
        set(value) {
            // Clearing expandMap makes every group of the new mode start expanded, because a
            // missing key counts as expanded. Passing true makes handleData replace the adapter's
            // list instead of diffing it, since old and new headers no longer correspond.
            field = value
            expandMap.clear()
            handleData(true)
        }

    /**
     * 1 keeps only rooms whose type contains "充电", and null keeps all. Unlike the other filters it
     * is not saved, so it resets with each new view.
     */
    var filterCharging: Int? = null
        set(value) {
            field = value
            handleData()
        }

    /** 过滤楼层*/
    var filterFloor: String? = null
        set(value) {
            field = value
            // Saved so that onViewCreated can restore it. A null value is stored as null and reads
            // back as the default null.
            requireActivity().userShp.edit().putString("key_room_filter_floor", filterFloor).apply()
            val tab = requireView().findViewById<TextView>(R.id.room_manager_tab_floor)
            // The tab turns to the accent color while a floor filter is set and back to grey when
            // it is cleared.
            tab.setTextColor(Color.parseColor(if (filterFloor.oe.isEmpty()) "#4A4A4A" else "#3D31DE"))
            handleData()
        }

    /** 过滤床位*/
    var bed: String? = null
        set(value) {
            field = value
            // Same pattern as the floor filter: save, recolor the bed tab, and refilter.
            requireActivity().userShp.edit().putString("key_room_filter_bed", bed).apply()
            val tab = requireView().findViewById<TextView>(R.id.room_manager_tab_bed)
            tab.setTextColor(Color.parseColor(if (bed.oe.isEmpty()) "#4A4A4A" else "#3D31DE"))
            handleData()
        }

    /** 过滤房型 */
    var type: String? = null
        set(value) {
            field = value
            // Same pattern for room type: save, recolor the type tab, and refilter.
            requireActivity().userShp.edit().putString("key_room_filter_type", type).apply()
            val tab = requireView().findViewById<TextView>(R.id.room_manager_tab_type)
            tab.setTextColor(Color.parseColor(if (type.oe.isEmpty()) "#4A4A4A" else "#3D31DE"))
            handleData()
        }

    /** 过滤房态 ROOM_STATUS */
    var status: Int? = null
        set(value) {
            field = value
            // Preferences cannot hold a null Int, so no filter is stored as 0, and onViewCreated
            // turns a saved 0 back into null.
            requireActivity().userShp.edit().putInt("key_room_filter_status", status ?: 0).apply()
            val tab = requireView().findViewById<TextView>(R.id.room_manager_tab_status)
            tab.setTextColor(Color.parseColor(if (status == null) "#4A4A4A" else "#3D31DE"))
            handleData()
        }

    /** 过滤开房人 选中则只显示当前用户 code */
    var openRoomSelf: String? = null
        /**
         * The setter is private, so the value changes only through the order tab toggle and the
         * restore step in onViewCreated.
         */
        private set(value) {
            field = value
            requireActivity().userShp.edit().putString("key_room_open_room_self", openRoomSelf).apply()
            val tab = requireView().findViewById<TextView>(R.id.room_manager_tab_order)
            tab.setTextColor(Color.parseColor(if (openRoomSelf.oe.isEmpty()) "#4A4A4A" else "#3D31DE"))
            handleData()
        }

    /** 搜索*/
    var searchText: String? = null
        set(value) {
            // Holds the raw text from the search box, and it is not saved. An empty string and
            // null both mean no search in handleData.
            field = value
            handleData()
        }

    /**原始数据*/
    private var originData: MutableList<RoomModel> = arrayListOf()

    /** 分组展开闭合状态 保存*/
    var expandMap: MutableMap<String, Boolean> = linkedMapOf()

    /**
     * Holds the last flattened list built by handleData and is filled on the worker thread. The
     * adapter gets its own copy instead.
     */
    val dataList: MutableList<RoomModel> = arrayListOf()

    /**
     * Assigned in onViewCreated before any handleData result can reach the main thread, and read
     * there and by the span lookup.
     */
    lateinit var adapter: BaseQuickAdapter<RoomModel, EasyHolder<RoomModel>>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // deepMode keeps the color mode the rows were last drawn in. The diff callback compares it
        // with isDeepColorMode, and the theme-change listener updates it.
        isDeepColorMode = requireActivity().appShp.getInt("key_deep_mode", 0)
        var deepMode = isDeepColorMode

        // The default "按房型" matches no named case in handleData, so it falls into the room-type
        // branch. Each restored property runs its setter, and each setter queues a handleData run.
        // These runs execute in order on the single-thread dispatcher and only produce empty lists
        // until data arrives.
        roomGroup = requireActivity().userShp.getString("key_room_group_type", "按房型")
        filterFloor = requireActivity().userShp.getString("key_room_filter_floor", null)
        bed = requireActivity().userShp.getString("key_room_filter_bed", null)
        type = requireActivity().userShp.getString("key_room_filter_type", null)
        val savedStatus = requireActivity().userShp.getInt("key_room_filter_status", 0)
        status = if (savedStatus == 0) null else savedStatus
        openRoomSelf = requireActivity().userShp.getString("key_room_open_room_self", null)

        // This runs after the roomGroup setter has cleared expandMap, so the saved expand state
        // replaces the empty map and survives the restore. Gson reads the saved JSON true and
        // false values back as Boolean.
        @Suppress("UNCHECKED_CAST")
        expandMap =
            GSON.fromJson(requireActivity().userShp.getString("key_room_expand_map", "{}") ?: "{}", Map::class.java)
                    as MutableMap<String, Boolean>

        // Pull-to-refresh is enabled only when the app bar is fully expanded, at offset 0, so a
        // downward drag on a collapsed bar scrolls instead of refreshing.
        requireView().findViewById<AppBarLayout>(R.id.app_bar_layout)
            .addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
                requireView().findViewById<SwipeRefreshLayout>(R.id.room_manager_refresh).isEnabled =
                    verticalOffset == 0
            })

        // The search bar slides in and takes focus, and the keyboard opens. The tab row is hidden
        // only when the animation ends, so the two never overlap mid-animation.
        requireView().findViewById<TextView>(R.id.room_manager_search_img).onClick {
            val anim =
                AnimationUtils.loadAnimation(me, R.anim.et_on)
            requireView().findViewById<RelativeLayout>(R.id.room_manager_search_layout).startAnimation(anim)
            requireView().findViewById<RelativeLayout>(R.id.room_manager_search_layout).visibility = View.VISIBLE
            requireView().findViewById<EditText>(R.id.room_manager_search_et).requestFocus()
            anim.onEnd {
                requireView().findViewById<LinearLayoutCompat>(R.id.room_manager_tab_layout).visibility = View.GONE
            }
            requireActivity().showSoftInputMethod(
                requireView().findViewById<EditText>(R.id.room_manager_search_et)
            )
        }

        // With text present, the first tap only clears it, which reaches searchText through the
        // text watcher, and reloads the data. A tap on an empty box hides the bar, brings back the
        // tabs and closes the keyboard.
        requireView().findViewById<ImageFilterView>(R.id.room_manager_search_close).onClick {
            val isEt = requireView().findViewById<EditText>(R.id.room_manager_search_et).text.isNotEmpty()
            if (isEt) {
                requireView().findViewById<EditText>(R.id.room_manager_search_et).setText("")
                RoomRepository.shared().loadData()
                return@onClick
            }
            val anim =
                AnimationUtils.loadAnimation(me, R.anim.et_off)
            requireView().findViewById<RelativeLayout>(R.id.room_manager_search_layout).startAnimation(anim)
            requireView().findViewById<LinearLayoutCompat>(R.id.room_manager_tab_layout).visibility = View.VISIBLE
            anim.onEnd {
                requireView().findViewById<RelativeLayout>(R.id.room_manager_search_layout).visibility = View.GONE
            }
            requireActivity().hideSoftInputMethod(
                requireView().findViewById<EditText>(R.id.room_manager_search_et)
            )
        }
        requireView().findViewById<EditText>(R.id.room_manager_search_et).onSearch {

        }

        // Remembers the last text passed on, so callbacks that repeat the same text do not start
        // another filtering run.
        var lastSearch: String? = null
        requireView().findViewById<EditText>(R.id.room_manager_search_et).doOnTextChanged { text, _, _, _ ->
            val input = text?.toString()
            if (input != lastSearch) {
                lastSearch = input
                searchText = input
            }
        }

        // Checking the box sets filterCharging to 1 and unchecking sets it to null, and either way
        // the setter starts a refilter.
        requireView().findViewById<AppCompatCheckBox>(R.id.room_manager_charging).setOnCheckedChangeListener { _, isChecked ->
            filterCharging = if (isChecked) 1 else null
        }

        // Gives the floor tab a placeholder label before the tab data loads, with isBatch()
        // choosing between the two labels.
        requireView().findViewById<TextView>(R.id.room_manager_tab_floor).text = if(this.isBatch()) {
            "区域"
        } else {
            "楼层"
        }
        // Inside sub, this is the loaded tab model. The floor, bed, type and status tabs get their
        // labels and click handlers only after this response, so those tabs do nothing when tapped
        // before it arrives.
        netClient.getRoomTab().sub {
            val model = this

            requireView().findViewById<TextView>(R.id.room_manager_tab_floor).run {
                text = this@RoomManagerFragment.filterFloor
                    ?: if (this@RoomManagerFragment.isBatch()) "区域" else "楼层"

                // The popup gets the current floor and the model's floor list. Picking the
                // placeholder label "楼层" or "区域" clears the filter instead of filtering on that
                // text.
                onClick {
                    XPopup.Builder(me)
                        .atView(it)
                        .isCenterHorizontal(true)
                        .asCustom(RoomFilterFloorPop(this@RoomManagerFragment.filterFloor, model.floorList) { picked ->
                            this@RoomManagerFragment.filterFloor =
                                if (picked == "楼层" || picked == "区域") null else picked
                        }).show()
                }
            }

            requireView().findViewById<TextView>(R.id.room_manager_tab_bed).run {
                text = this@RoomManagerFragment.bed ?: "床位"
                // Whatever the popup returns is stored as is. handleData treats null, an empty
                // string and the label "床位" as no filter.
                onClick {
                    XPopup.Builder(me)
                        .atView(it)
                        .isCenterHorizontal(true)
                        .asCustom(RoomFilterBedPop(this@RoomManagerFragment.bed, model.bedList) { picked ->
                            this@RoomManagerFragment.bed = picked
                        }).show()
                }
            }

            requireView().findViewById<TextView>(R.id.room_manager_tab_type).run {
                text = this@RoomManagerFragment.type ?: "类型"
                // As with bed, handleData treats null, an empty string and the label "类型" as no
                // filter.
                onClick {
                    XPopup.Builder(me)
                        .atView(it)
                        .isCenterHorizontal(true)
                        .asCustom(RoomFilterTypePop(this@RoomManagerFragment.type, model.roomTypeList) { picked ->
                            this@RoomManagerFragment.type = picked
                        }).show()
                }
            }

            requireView().findViewById<TextView>(R.id.room_manager_tab_status).run {
                // The label is the ROOM_STATUS name for the saved code, with "全部" shown as "状态". A
                // code not found in ROOM_STATUS leaves the text null.
                val current = this@RoomManagerFragment.status
                text = if (current != null) {
                    ROOM_STATUS.firstOrNull { p -> p.first == current }
                        ?.second
                        ?.let { name -> if (name != "全部") name else "状态" }
                } else {
                    "状态"
                }
                onClick {
                    XPopup.Builder(me)
                        .atView(it)
                        .isCenterHorizontal(true)
                        .asCustom(RoomFilterStatusPop(this@RoomManagerFragment.status) { st ->
                            this@RoomManagerFragment.status = st
                        }).show()
                }
            }
        }

        // The selected state comes from the restored openRoomSelf, so "我" is shown when a user
        // code was saved.
        requireView().findViewById<TextView>(R.id.room_manager_tab_order).run {
            text = if (openRoomSelf.oe.isEmpty()) "开房人" else "我"
            isSelected = !openRoomSelf.oe.isEmpty()
            onClick {
                // Flips the selection, shows the refresh spinner, and sets openRoomSelf to the
                // current user's code or to null. The setter's handleData run stops the spinner on
                // the main thread. When getUser() is null, the filter stays off even though the
                // tab reads "我".
                isSelected = !isSelected
                text = if (isSelected) "我" else "开房人"
                requireView().findViewById<SwipeRefreshLayout>(R.id.room_manager_refresh).isRefreshing = true
                openRoomSelf = if (isSelected) this@RoomManagerFragment.getUser()?.code else null
            }
        }

        // View type 1 is a group header, and 0 is a room cell.
        adapter = multiItemAdapterCreate(
            arrayOf(
                Pair(1, R.layout.item_type_layout),
                Pair(0, R.layout.item_room_manager_room)
            ),
            arrayListOf<RoomModel>()
        ) {
            // 分组标题：切换展开状态并保存
            val click = {
                val item = this.item
                if (item?.itemType == 1) {
                    // Headers without a group name share the empty-string key.
                    val key = item.roomGroup ?: ""
                    // Each tap flips the group's state: a missing or true entry becomes false
                    // (collapsed), and false becomes true. The whole map is saved, and the plain
                    // handleData() call diffs the list so only that group's rows change.
                    expandMap[key] = expandMap[key] == false
                    requireActivity().userShp.edit().putString("key_room_expand_map", GSON.toJson(expandMap))
                        .apply()
                    handleData()
                }
            }

            onHasItem {
                val item = this@multiItemAdapterCreate.item ?: return@onHasItem
                // Common binding runs first. The header count and expand icon, or the room title,
                // are then set by item type.
                RoomManagerBindItem(this@multiItemAdapterCreate, RoomClickAction(this@RoomManagerFragment, this@multiItemAdapterCreate))(item)
                if (item.itemType == 1) {
                    // Counts the children, so a floor group of 5 rooms shows "5 间".
                    getView<TextView>(R.id.tv_count).text =
                        "${item.groupChildList?.size ?: 0} 间"
                    // The expand icon does the same as tapping the header itself.
                    getView<ImageView>(R.id.iv_expand).setOnClickListener { click() }
                } else {
                    getView<TextView>(R.id.tv_title).text = item.roomCode
                }
            }

            onItemClick {
                if (item.itemType == 1) {
                    click()
                } else {
                    // Room cells open the room action for this holder, and header cells toggle
                    // instead.
                    RoomClickAction(this@RoomManagerFragment, holder)()
                }
            }
        }.withRecyclerView(requireView().findViewById<RecyclerViewAtViewPager2>(R.id.room_manager_rv))

        requireView().findViewById<RecyclerViewAtViewPager2>(R.id.room_manager_rv).itemAnimator?.run {
            // A change duration of 0 redraws changed rows at once, without a cross-fade, when
            // diffs update them.
            changeDuration = 0
        }

        (requireView().findViewById<RecyclerViewAtViewPager2>(R.id.room_manager_rv).layoutManager as GridLayoutManager).spanSizeLookup =
            object : GridLayoutManager.SpanSizeLookup() {
                // Headers return 3 so they span a full row of a three-span grid, and rooms take
                // one cell. Positions outside the data list, such as added header or footer views,
                // get 1.
                override fun getSpanSize(position: Int): Int {
                    return if (position in 0 until adapter.data.size) {
                        if (adapter.data[position].itemType == 1) {
                            3
                        } else {
                            1
                        }
                    } else {
                        1
                    }
                }
            }
        adapter.setDiffCallback(object : DiffUtil.ItemCallback<RoomModel>() {
            override fun areItemsTheSame(oldItem: RoomModel, newItem: RoomModel): Boolean {
                // If oldItem has no child list, the result reduces to roomGroup equality. If only
                // newItem lacks one, any non-empty old list matches. Otherwise some old child must
                // equal some new child. Room rows without children therefore match on roomGroup
                // alone.
                return oldItem.roomGroup == newItem.roomGroup && oldItem.groupChildList?.indexOfFirst { old ->
                    newItem.groupChildList?.indexOfFirst { new ->
                        old == new
                    } != -1
                } != -1
            }

            override fun areContentsTheSame(oldItem: RoomModel, newItem: RoomModel): Boolean {
                // Returning false after a theme change makes every kept row rebind in the new
                // colors.
                return oldItem == newItem && deepMode == isDeepColorMode
            }
        })

        busListen(Bus.CODE_THEME_MODE_CHANGE) {
            // deepMode is updated before the rebuild, and the full reset rebinds every row in the
            // new mode.
            deepMode = isDeepColorMode
            handleData(true)
        }

        (requireActivity() as? BaseActivity)?.let { activity ->
            activity.bus.busReceiver
                .onEach { event ->
                    if (event.code != Bus.CODE_ROOM_GROUP_CHANGE) return@onEach
                    // The collector runs in the view's scope; without this check, the regrouping
                    // would run after the fragment is detached.
                    if (!isAdded) return@onEach
                    // onRoomGroupMsg receives the code together with the event.
                    onRoomGroupMsg(Bus.CODE_ROOM_GROUP_CHANGE, event)
                }
                .launchIn(viewLifecycleOwner.lifecycleScope)
        }

        // With nothing cached yet a load is started. Otherwise the cached list is shown at once
        // through handleData.
        if (RoomRepository.shared().originDataList.isEmpty()) {
            RoomRepository.shared().loadData()
        } else {
            handleData(false, RoomRepository.shared().originDataList)
        }

        // Every list the repository publishes replaces originData through handleData. The list is
        // diffed unless originData was still empty, in which case it is set outright.
        RoomRepository.shared().subscribe(
            lifecycleScope,
            requireView().findViewById<RecyclerViewAtViewPager2>(R.id.room_manager_rv)
        ) { _, list ->
            handleData(false, list)
        }

        // Reloads from the repository, and the next handleData result stops the spinner.
        requireView().findViewById<SwipeRefreshLayout>(R.id.room_manager_refresh).setOnRefreshListener {
            RoomRepository.shared().loadData()
        }

        // Second list for the order panel: type 1 rows show the user's name and phone, and type 0
        // rows show an order's title, description and time. The item's isUser flag picks which
        // fields to bind.
        xcxOrderAdapter = multiItemAdapterCreate(
                arrayOf(
                    Pair(1, R.layout.item_layout_reverse_user),
                    Pair(0, R.layout.item_layout_reverse_item)
                ),
                arrayListOf<XxcItemModel>()
            ) {
                onHasItem {
                    val item = this@multiItemAdapterCreate.item ?: return@onHasItem
                    if (item.isUser) {
                        getView<TextView>(R.id.tvName).text = item.userName
                        getView<TextView>(R.id.tvPhone).text = item.userPhone
                    } else {
                        getView<TextView>(R.id.item_title).text = item.title
                        getView<TextView>(R.id.item_desc).text = item.desc
                        getView<TextView>(R.id.item_date).text = item.timeText
                    }
                }
            }.withRecyclerView(requireView().findViewById<NoScrollRecyclerView>(R.id.list_xcx_info))

        // Runs after xcxOrderAdapter is assigned, because initXcxOrderUi may clear that adapter.
        initXcxOrderUi(xcxOrderInfo)

        requireView().findViewById<LinearLayoutCompat>(R.id.layout_scan_reserve).onClick {
            // A new scan is refused while an order from the arguments or a later initXcxOrderUi
            // call is still set.
            if(xcxOrderInfo != null) {
                showToast("请先处理当前预约")
                return@onClick
            }
            // After a successful scan the spinner is shown and the rooms reload, and handleData
            // stops the spinner again.
            scanReserve(RoomManagerPageFrom.room.value) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.room_manager_refresh).isRefreshing = true
                RoomRepository.shared().loadData()
            }
        }

        (requireActivity() as? BaseActivity)?.let { activity ->
            activity.bus.busReceiver
                .onEach { event ->
                    if (event.code != Bus.CODE_REVERSE_BY_QRCODE) return@onEach
                    // This uses the view's scope as well, and events that arrive after the
                    // fragment is detached are dropped.
                    if (!isAdded) return@onEach
                    // onScanMsg receives the code together with the event.
                    onScanMsg(Bus.CODE_REVERSE_BY_QRCODE, event)
                }
                .launchIn(viewLifecycleOwner.lifecycleScope)
        }
    }

    /**
     * True only for a non-null order with at least one appointment or group-buy order, and a null
     * order gives false.
     */
    fun hasNeedHandleReverse(): Boolean {
        return  xcxOrderInfo?.let {
            !it.appointmentOrders.isNullOrEmpty() ||  !it.groupbuyOrders.isNullOrEmpty()
        } ?: false
    }

    lateinit var xcxOrderAdapter: BaseQuickAdapter<XxcItemModel, EasyHolder<XxcItemModel>>

    /**
     * Stores the order and shows the panel only when hasNeedHandleReverse() holds. Because it
     * calls requireView(), callers must wait until the view exists.
     */
    fun initXcxOrderUi(xcxOrderInfo: XcxUserOrderModel?) {
        this.xcxOrderInfo = xcxOrderInfo
        requireView().findViewById<LinearLayoutCompat>(R.id.layout_reverse_info).visibility = if(hasNeedHandleReverse()) View.VISIBLE else View.GONE
        // launch returns a Job, never null, so the adapter is cleared here only when xcxOrderInfo
        // is null. The rows are filled on the main thread (filled on a background one, the list
        // could miss them).
        if(xcxOrderInfo == null || lifecycleScope.launch(Dispatchers.Main) {
             fillXcxOrderAdapter(xcxOrderInfo,this@RoomManagerFragment)
            } == null) {
                xcxOrderAdapter.setNewInstance(arrayListOf())
            }
        }

    /**
     * Passing data replaces originData, while passing null refilters the current originData.
     * isRoomGroup forces a full replace of the adapter's list. Runs are queued on the
     * single-thread dispatcher, so they never overlap and finish in call order.
     */
    private fun handleData(isRoomGroup: Boolean = false, data: List<RoomModel>? = null) {

        lifecycleScope.launch(dispatcher) {

            // Checked before originData is replaced, so the first run that brings data still
            // counts as an initial load and the list is set instead of diffed.
            val isUpdate = originData.isEmpty()

            if (data != null) {
                originData.run {
                    clear()
                    addAll(data)
                }
            }

            val tmpDataList = arrayListOf<RoomModel>()
            // Each filter reads the property when the run executes, not when handleData was
            // called, so a queued run already sees later changes.
            originData.asSequence()
                .filter filterChargingAction@{
                    return@filterChargingAction if (filterCharging == null) {
                        true
                    } else {
                        it.type?.contains("充电") ?: false
                    }
                }
                .filter filterFloorAction@{
                    // The placeholder label "楼层" also means no floor filter.
                    return@filterFloorAction if (filterFloor.isNullOrEmpty() || filterFloor == "楼层") {
                        true
                    } else {
                        it.floorName == filterFloor
                    }
                }
                .filter filterBedAction@{
                    return@filterBedAction if (bed.isNullOrEmpty() || bed == "床位") {
                        true
                    } else {
                        // The number of beds is compared as text, so a bed choice of "2" keeps
                        // rooms whose bedCount is 2.
                        it.bedCount.toString() == bed
                    }
                }
                .filter filterTypeAction@{
                    return@filterTypeAction if (type.isNullOrEmpty() || type == "类型") {
                        true
                    } else {
                        it.roomTypeName == type
                    }
                }
                .filter filterStatusAction@{
                    return@filterStatusAction if (status == null) {
                        true
                    } else {
                        it.roomState == status
                    }
                }
                .filter filterOpenRoomAction@{
                    return@filterOpenRoomAction if (openRoomSelf.isNullOrEmpty()) {
                        true
                    } else {
                        it.createBy == openRoomSelf
                    }
                }
                .filter filterSearchAction@{
                    val key = searchText
                    return@filterSearchAction if (key.isNullOrEmpty()) {
                        true
                    } else {
                        // The match is case-insensitive in any of the four fields. For example,
                        // "a1" keeps a room whose code is "A101".
                        it.roomCode?.contains(key, true) == true ||
                                it.floorName?.contains(key, true) == true ||
                                it.bedName?.contains(key, true) == true ||
                                it.roomTypeName?.contains(key, true) == true
                    }
                }
                .run {
                    when (roomGroup) {
                        "不分组" -> {
                            // Without grouping no headers are added and expandMap is ignored, and
                            // the rooms are ordered by roomCode.
                            tmpDataList.addAll(sortedBy { it.roomCode })
                        }

                        "按床位" -> {
                            // groupBy keeps the order in which keys first appear. Each group is
                            // paired with its first room, which stands for the group, so the
                            // header takes that room's bedName and bedCount.
                            groupBy { it.bedName?.oe1 }
                                .map { model ->
                                    model.value.first() to model.value
                                }
                                .toMap()
                                .map { entry ->

                                    Pair(
                                        RoomModel().apply {
                                            roomGroup = entry.key.bedName
                                            bedCount = entry.key.bedCount
                                            // The header keeps the unsorted members, whose size
                                            // gives the count shown on the header. The rows added
                                            // below it are the copy sorted by roomCode.
                                            groupChildList = entry.value
                                            // Headers are ordered by the first member's
                                            // roomTypeSort. The sort is stable, so groups with
                                            // equal values keep their first-appearance order.
                                            roomTypeSort = entry.value.firstOrNull()?.roomTypeSort
                                        },
                                        entry.value.sortedWith(Comparator { a, b -> compareValues(a.roomCode, b.roomCode) })
                                    )
                                }
                                .sortedBy { it.first.roomTypeSort }
                                .toMutableList()
                                .forEach {
                                    it.first.itemType = 1
                                    tmpDataList.add(it.first)
                                    // A missing entry counts as expanded. For example, with
                                    // expandMap {"A": false}, the header for group "A" is shown
                                    // without its rooms.
                                    if (expandMap[it.first.roomGroup ?: ""] != false) {
                                        tmpDataList.addAll(it.second)
                                    }
                                }

                        }
                        "按房态" -> {
                            // Rooms are keyed on their ROOM_STATUS name. Rooms whose roomState is
                            // null or missing from ROOM_STATUS all share one group.
                            groupBy {
                                ROOM_STATUS.firstOrNull { s -> it.roomState != null && s.first == it.roomState }
                                    ?.second.oe
                            }
                                .map { model ->
                                    model.value.first() to model.value
                                }
                                .toMap()
                                .map { entry ->

                                    Pair(
                                        RoomModel().apply {
                                            // The header keeps the group's state code as well as
                                            // its name.
                                            roomState = entry.key.roomState
                                            roomGroup = ROOM_STATUS.firstOrNull { s ->
                                                entry.key.roomState != null && s.first == entry.key.roomState
                                            }
                                                ?.second.oe
                                            groupChildList = entry.value
                                            roomTypeSort = entry.value.firstOrNull()?.roomTypeSort
                                        },
                                        entry.value.sortedWith(Comparator { a, b -> compareValues(a.roomCode, b.roomCode) })
                                    )
                                }
                                .sortedBy { it.first.roomTypeSort }
                                .toMutableList()
                                .forEach {
                                    it.first.itemType = 1
                                    tmpDataList.add(it.first)
                                    if (expandMap[it.first.roomGroup] != false) {
                                        tmpDataList.addAll(it.second)
                                    }
                                }

                        }

                        "按楼层", "按区域" -> {
                            // Floor grouping and area grouping both group on floorName, and only
                            // the tab label differs between them.
                            groupBy { it.floorName?.oe1 }
                                .map { model ->
                                    model.value.first() to model.value
                                }
                                .toMap()
                                .map { entry ->

                                    Pair(
                                        RoomModel().apply {
                                            roomGroup = entry.key.floorName
                                            groupChildList = entry.value
                                            roomTypeSort = entry.value.firstOrNull()?.roomTypeSort
                                        },
                                        entry.value.sortedWith(Comparator { a, b -> compareValues(a.roomCode, b.roomCode) })
                                    )
                                }
                                .sortedBy { it.first.roomTypeSort }
                                .toMutableList()
                                .forEach {
                                    it.first.itemType = 1
                                    tmpDataList.add(it.first)
                                    if (expandMap[it.first.roomGroup ?: ""] != false) {
                                        tmpDataList.addAll(it.second)
                                    }
                                }

                        }

                        else -> {
                            // Every other grouping value, including the default "按房型", groups by
                            // room type name.
                            groupBy { it.roomTypeName?.oe1 }
                                .map { model ->
                                    model.value.first() to model.value
                                }
                                .toMap()
                                .map { entry ->

                                    Pair(
                                        RoomModel().apply {
                                            roomGroup = entry.key.roomTypeName
                                            groupChildList = entry.value
                                            roomTypeSort = entry.value.firstOrNull()?.roomTypeSort
                                        },
                                        entry.value.sortedWith(Comparator { a, b -> compareValues(a.roomCode, b.roomCode) })
                                    )
                                }
                                .sortedBy { it.first.roomTypeSort }
                                .toMutableList()
                                .forEach {
                                    it.first.itemType = 1
                                    tmpDataList.add(it.first)
                                    if (expandMap[it.first.roomGroup ?: ""] != false) {
                                        tmpDataList.addAll(it.second)
                                    }
                                }
                        }
                    }
                }

            kotlin.run {
                // dataList is rewritten on the worker thread, and the adapter gets a separate copy
                // on the main thread.
                dataList.clear()
                dataList.addAll(tmpDataList)
                lifecycleScope.launch(Dispatchers.Main) {
                    // A first load or a change of grouping replaces the list outright; other
                    // changes are diffed. The adapter gets a copy of this run's own list because
                    // dataList is cleared again by the next run on the other thread.
                    if (isUpdate || isRoomGroup) {
                        adapter.setNewInstance(tmpDataList.toMutableList())
                    } else {
                        adapter.setDiffNewData(tmpDataList.toMutableList())
                    }
                    // view is read with a null check because the fragment's view may be gone by
                    // the time this block runs.
                    view?.findViewById<SwipeRefreshLayout>(R.id.room_manager_refresh)?.isRefreshing = false
                }
            }

        }
    }

    /**
     * A single thread keeps handleData runs in call order and keeps reads and writes of originData
     * on one thread.
     */
    private val dispatcher: ExecutorCoroutineDispatcher =
        Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    override fun onDestroy() {
        super.onDestroy()
        // Closing shuts the executor's thread down when the fragment is destroyed.
        dispatcher.close()
    }

}
