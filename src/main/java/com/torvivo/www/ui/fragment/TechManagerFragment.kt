/*
 * Shows technicians as a grid grouped under post headers, with filters for post, status and sex,
 * plus a debounced search on technician code. Raw lists come from TechRepository (cached or
 * through its subscription) into handleData, which runs on a single-thread dispatcher. There it
 * filters the list, groups it by post name, orders the groups by the sort values of the fetched
 * post list and flattens them into header and row items; the adapter is then updated on the main
 * thread. Filter values and per-post collapse flags are persisted in userShp, and tapping a header
 * collapses or expands its rows in place. optMenuClick builds the permission-gated action menu for
 * one technician from that technician's personState.
 */
package com.torvivo.www.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.core.widget.doOnTextChanged
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.net.model.bean.PostModel
import com.torvivo.www.repository.TechRepository
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.ui.model.PERSON_SEX
import com.torvivo.www.ui.model.PERSON_STATUS
import com.torvivo.www.ui.model.TechnicianInfo
import com.torvivo.www.ui.model.withItem
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.RecyclerViewAtViewPager2
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.authCheck
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogInput
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.hideSoftInputMethod
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.multiItemAdapterCreate
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.onEnd
import com.torvivo.www.utils.onSearch
import com.torvivo.www.utils.picker.dialogCustom
import com.torvivo.www.utils.showSoftInputMethod
import com.torvivo.www.utils.transport
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.picker.pickerList
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.appShp
import com.torvivo.www.utils.userShp
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/***
 * 技师管理
 */
class TechManagerFragment : BaseFragment(R.layout.fragment_tech_manager) {

    companion object {
        fun newInstance() = TechManagerFragment()
    }

    /**
     * Multi-type adapter whose data is the flattened visible list: type 1 items are post headers
     * and type 0 items are technician rows. Header taps edit this data directly instead of
     * rerunning handleData.
     */
    private lateinit var adapter: BaseQuickAdapter<TechnicianInfo, EasyHolder<TechnicianInfo>>

    /**
     * Post filter. Every assignment colors the tab (accent when a value is set, grey when null or
     * empty), persists the value and reruns handleData on the cached originData. Assigning it
     * needs the fragment's view to exist, because requireView throws otherwise.
     */
    private var gw: String? = null
        set(value) {
            field = value
            requireView().findViewById<TextView>(R.id.room_manager_tab_gw)
                .setTextColor(Color.parseColor(if (gw.oe.isEmpty()) "#4A4A4A" else "#3D31DE"))
            requireActivity().userShp.edit().putString("key_tech_filter_gw", field).apply()
            handleData()
        }

    /**
     * Status filter, built the same way as gw. In handleData the value "上班" matches a range of
     * personState codes rather than a single status string.
     */
    private var state: String? = null
        set(value) {
            field = value
            requireView().findViewById<TextView>(R.id.room_manager_tab_status)
                .setTextColor(Color.parseColor(if (state.oe.isEmpty()) "#4A4A4A" else "#3D31DE"))
            requireActivity().userShp.edit().putString("key_tech_filter_state", field).apply()
            handleData()
        }
    /**
     * Sex filter, built the same way as gw. Any value other than null or "全部" must equal one of
     * PERSON_SEX's values, because handleData looks up its key with first().
     */
    private var sex: String? = null
        set(value) {
            field = value
            requireView().findViewById<TextView>(R.id.room_manager_tab_sex)
                .setTextColor(Color.parseColor(if (sex.oe.isEmpty()) "#4A4A4A" else "#3D31DE"))
            requireActivity().userShp.edit().putString("key_tech_filter_sex", field).apply()
            handleData()
        }

    /**
     * Search filter. It is not persisted and colors no tab; only the debounced text watcher sets
     * it, and each assignment reruns handleData.
     */
    private var searchText: String? = null
        set(value) {
            field = value
            handleData()
        }
    /**
     * Last full, unfiltered list received from the repository. Only handleData touches it, on the
     * single-thread dispatcher.
     */
    private var originData = mutableListOf<TechnicianInfo>()
    /**
     * Post list from getPostComboBoxList, used only for the group sort order. It stays null until
     * that response arrives.
     */
    private var postList: List<PostModel>? = null
    /**
     * Collapse flag per post name, persisted as JSON. A missing key counts as expanded both in the
     * header click handler and in handleData; only an explicit false hides a group's rows.
     */
    private var expandMap: MutableMap<String, Boolean> = mutableMapOf()
    /**
     * Flattened header-and-row list from the latest handleData run. A copy is handed to the
     * adapter so the adapter never holds this list itself.
     */
    private val dataList = mutableListOf<TechnicianInfo>()
    /**
     * One thread, so handleData runs execute one after another and never interleave their edits to
     * originData and dataList.
     */
    private val dispatcher =
        Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    override fun onDestroy() {
        super.onDestroy()
        // Closes the executor's thread together with the fragment.
        dispatcher.close()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The global mode is what row binding reads. newDeepColorMode is the copy the diff
        // callback compares it with, and it differs only briefly during a theme change.
        isTechDeepColorMode = requireActivity().appShp.getInt("key_deep_mode", 0)
        var newDeepColorMode = isTechDeepColorMode
        // Each restored filter runs its setter and therefore handleData. originData is still empty
        // at this point, so these runs produce an empty list. Their main-thread step is queued
        // behind onViewCreated, by which time adapter has been assigned.
        gw = requireActivity().userShp.getString("key_tech_filter_gw", null)
        state = requireActivity().userShp.getString("key_tech_filter_state", null)
        sex = requireActivity().userShp.getString("key_tech_filter_sex", null)
        // A missing entry falls back to "{}", so a first launch starts with every group expanded.
        expandMap =
            GSON.fromJson(
                requireActivity().userShp.getString("key_tech_expand_map", "{}") ?: "{}",
                Map::class.java
            ) as MutableMap<String, Boolean>
        // The tab labels, pickers and repository loading are all wired inside this callback,
        // together with storing postList.
        netClient.getPostComboBoxList(2).sub {
            postList = retData
            // 工种
            view.findViewById<TextView>(R.id.room_manager_tab_gw).text = gw ?: "岗位"
            view.findViewById<TextView>(R.id.room_manager_tab_gw).onClick {
                // Picking "全部" resets the tab label to its title and sets the filter to null,
                // which disables it.
                pickerList(
                    title = "岗位",
                    list = (retData?.mapNotNull { x -> x.name }?.getAll() ?: emptyList()).toMutableList(),
                    defaultValue = it.text.toString()
                ) { picked ->
                    view.findViewById<TextView>(R.id.room_manager_tab_gw).text =
                        if ("全部" == picked) "岗位" else picked
                    gw = if (picked == "全部") null else picked
                }
            }
            // 状态
            view.findViewById<TextView>(R.id.room_manager_tab_status).text = state ?: "状态"
            view.findViewById<TextView>(R.id.room_manager_tab_status).onClick {
                // Status choices are "全部" and "上班", then every PERSON_STATUS value except "点钟",
                // "退钟" and "离职".
                pickerList(
                    title = "状态", list = listOf("全部", "上班").plus(
                        PERSON_STATUS
                            .filterNot { x -> listOf("点钟", "退钟", "离职").contains(x.value) }
                            .map { x -> x.value }
                    ).toMutableList(), defaultValue = it.text.toString()
                ) { picked ->
                    view.findViewById<TextView>(R.id.room_manager_tab_status).text =
                        if ("全部" == picked) "状态" else picked
                    state = if (picked == "全部") null else picked
                }
            }
            // 性别
            view.findViewById<TextView>(R.id.room_manager_tab_sex).text = sex ?: "性别"
            view.findViewById<TextView>(R.id.room_manager_tab_sex).onClick {
                // Sex choices are PERSON_SEX's values passed through getAll.
                pickerList(
                    title = "性别",
                    list = PERSON_SEX.map { x -> x.value }.getAll().toMutableList(),
                    defaultValue = it.text.toString()
                ) { picked ->
                    view.findViewById<TextView>(R.id.room_manager_tab_sex).text =
                        if ("全部" == picked) "性别" else picked
                    sex = if (picked == "全部") null else picked
                }
            }

            // A non-empty cached list is shown at once; otherwise loadData is called and the
            // result arrives through the subscription below.
            if (TechRepository.shared().originDataList.isEmpty())
                TechRepository.shared().loadData()
            else
                handleData(TechRepository.shared().originDataList)

            // Each list the repository publishes replaces originData inside handleData. The
            // subscription is tied to lifecycleScope.
            TechRepository.shared().subscribe(lifecycleScope) { _, data ->
                handleData(data)
            }
        }
        // 搜索图标
        view.findViewById<TextView>(R.id.room_manager_tech_search_img).onClick {
            // Opening search slides in the search bar, focuses the input and raises the keyboard.
            val on = AnimationUtils.loadAnimation(me, R.anim.et_on)
            view.findViewById<RelativeLayout>(R.id.room_manager_tech_search_layout).startAnimation(on)
            view.findViewById<RelativeLayout>(R.id.room_manager_tech_search_layout).visibility =
                View.VISIBLE
            view.findViewById<EditText>(R.id.room_manager_tech_search_et)
                .requestFocus()
            // The filter tabs are hidden only when the animation ends, so they stay visible while
            // the bar slides in.
            on.onEnd { view.findViewById<LinearLayoutCompat>(R.id.room_manager_tech_tab_layout).visibility = View.GONE }
            requireActivity().showSoftInputMethod(view.findViewById<EditText>(R.id.room_manager_tech_search_et))
        }
        // 搜索框关闭按钮
        view.findViewById<ImageFilterView>(R.id.room_manager_tech_search_close).onClick {
            // The close button works in two stages: with text present it only clears the text and
            // reloads; with the box already empty it closes the search bar.
            if (view.findViewById<EditText>(R.id.room_manager_tech_search_et).text.isNotEmpty()) {
                view.findViewById<EditText>(R.id.room_manager_tech_search_et).setText("")
                // Clearing the text also fires the text watcher below, which resets searchText
                // after its 250 ms delay.
                TechRepository.shared().loadData()
            } else {
                val off = AnimationUtils.loadAnimation(me, R.anim.et_off)
                view.findViewById<RelativeLayout>(R.id.room_manager_tech_search_layout).startAnimation(off)
                view.findViewById<LinearLayoutCompat>(R.id.room_manager_tech_tab_layout).visibility =
                    View.VISIBLE
                off.onEnd { view.findViewById<RelativeLayout>(R.id.room_manager_tech_search_layout).visibility = View.GONE }
                requireActivity().hideSoftInputMethod(view.findViewById<EditText>(R.id.room_manager_tech_search_et))
            }
        }
        // 软键盘上的搜索按钮
        view.findViewById<EditText>(R.id.room_manager_tech_search_et).onSearch {
            // The keyboard search action only reloads repository data. Matching on the typed text
            // happens through searchText.
            TechRepository.shared().loadData()
        }
        // 搜索框内容改变
        var searchJob: Job? = null
        // Debounce: each change cancels the pending job. Typing "12" and then "123" within 250 ms
        // cancels the first job, so only "123" is applied.
        view.findViewById<EditText>(R.id.room_manager_tech_search_et).doOnTextChanged { _, _, _, _ ->
            searchJob?.cancel()
            searchJob = lifecycleScope.launch(Dispatchers.IO) {
                delay(250)
                // searchText's setter is reached on the main thread, where the refresh view can
                // also be touched.
                lifecycleScope.launch(Dispatchers.Main) {
                    view.findViewById<SwipeRefreshLayout>(R.id.tech_manager_refresh).visibility =
                        View.VISIBLE
                    searchText =
                        view.findViewById<EditText>(R.id.room_manager_tech_search_et).text.toString()
                }
            }
        }
        // Header items (itemType 1) and technician rows (itemType 0) use separate layouts.
        adapter = multiItemAdapterCreate(
            arrayOf(
                1 to R.layout.item_type_layout,
                0 to R.layout.item_tech_manager_item
            ),
            mutableListOf<TechnicianInfo>()
        ) {
            onHasItem {
                // The count is the size of the whole group, so a collapsed header still shows it,
                // for example "SPA（4）".
                if (itemViewType == 1) {
                    setText(
                        R.id.item_title,
                        String.format("%s（%d）", postName, groupChildList.size)
                    )
                } else {
                    // Row binding reads the global theme mode at bind time.
                    this@multiItemAdapterCreate.withItem(this, isTechDeepColorMode)
                }
            }
            onItemClick {
                if (itemViewType == 1) {
                    // A null or true flag means the group is expanded, so the tap collapses it.
                    if (expandMap[item.postName.oe] != false) {
                        // The group's rows must all lie after the header. For a header at position
                        // 4 with 3 rows the range ends at 8, so the data must hold at least 8
                        // items.
                        if (layoutPosition + 1 + item.groupChildList.size > adapter.data.size) {
                            return@onItemClick
                        }
                        expandMap[item.postName.oe] = false
                        requireActivity().userShp.edit()
                            .putString("key_tech_expand_map", GSON.toJson(expandMap)).apply()
                        // For that example this removes positions 5 to 7 (subList(5, 8)) and
                        // notifies a removal of 3 items starting at 5.
                        adapter.data.removeAll(
                            adapter.data.subList(
                                layoutPosition + 1,
                                layoutPosition + 1 + item.groupChildList.size
                            )
                        )
                        adapter.notifyItemRangeRemoved(
                            layoutPosition + 1,
                            item.groupChildList.size
                        )
                    } else {
                        // Expanding inserts directly after the header, which must be inside the
                        // current data.
                        if (layoutPosition + 1 > adapter.data.size) {
                            return@onItemClick
                        }
                        expandMap[item.postName.oe] = true
                        requireActivity().userShp.edit()
                            .putString("key_tech_expand_map", GSON.toJson(expandMap)).apply()
                        // Reinserts the full groupChildList that handleData stored on the header,
                        // in its original order.
                        adapter.data.addAll(
                            layoutPosition + 1,
                            item.groupChildList
                        )
                        adapter.notifyItemRangeInserted(
                            layoutPosition + 1,
                            item.groupChildList.size
                        )
                    }
                } else {
                    // Tapping a technician row opens its action menu.
                    optMenuClick(item)
                }
            }
        }.withRecyclerView(
            view.findViewById<RecyclerViewAtViewPager2>(R.id.room_manager_rv_tech)
        )
        // 取消闪烁效果
        view.findViewById<RecyclerViewAtViewPager2>(R.id.room_manager_rv_tech).itemAnimator?.changeDuration =
            0L
        // The list gets its own new view pool, so its view holders are not shared with any other
        // RecyclerView.
        view.findViewById<RecyclerViewAtViewPager2>(R.id.room_manager_rv_tech)
            .setRecycledViewPool(RecyclerView.RecycledViewPool())
        (view.findViewById<RecyclerViewAtViewPager2>(R.id.room_manager_rv_tech).layoutManager as GridLayoutManager).spanSizeLookup = object :
            GridLayoutManager.SpanSizeLookup() {
            // Headers span 3 columns and rows take 1. A position outside the data also gets 1, so
            // the lookup never indexes out of range.
            override fun getSpanSize(position: Int): Int {
                return if (position >= 0 && position < adapter.data.size && adapter.data[position].itemType == 1) 3 else 1
            }
        }
        // setDiffNewData uses these rules for every handleData run after the first data load.
        adapter.setDiffCallback(object : DiffUtil.ItemCallback<TechnicianInfo>() {
            override fun areItemsTheSame(
                oldItem: TechnicianInfo,
                newItem: TechnicianInfo
            ): Boolean {
                // A header and a row are never treated as the same item.
                if (oldItem.itemType != newItem.itemType) {
                    return false
                }
                return when (oldItem.itemType) {
                    0 -> {
                        // A row's identity includes its post fields, so a technician whose post
                        // changes is diffed as a removal plus an insertion.
                        oldItem.code == newItem.code
                                && oldItem.postName == newItem.postName
                                && oldItem.postType == newItem.postType
                                && oldItem.postId == newItem.postId
                    }
                    else -> {
                        // Headers are identified by post name alone.
                        oldItem.postName == newItem.postName
                    }
                }
            }

            override fun areContentsTheSame(
                oldItem: TechnicianInfo,
                newItem: TechnicianInfo
            ): Boolean {
                if (oldItem.itemType != newItem.itemType) {
                    return false
                }
                return when (oldItem.itemType) {
                    0 -> {
                        // Rows in personState 2 or 7 always count as changed, so they are rebound
                        // on every diff.
                        if (oldItem.personState in listOf(2, 7)) {
                            return false
                        } else
                            isTechDeepColorMode == newDeepColorMode
                                    && oldItem.code == newItem.code
                                    && oldItem.personState == newItem.personState
                                    && oldItem.consumeRoomCode == newItem.consumeRoomCode
                                    && oldItem.consumeItemName == newItem.consumeItemName
                                    && oldItem.isAddClass == newItem.isAddClass
                                    && oldItem.isDuty == newItem.isDuty
                                    && oldItem.isAppointment == newItem.isAppointment
                                    && oldItem.consumeDuration == newItem.consumeDuration
                                    && oldItem.postName == newItem.postName
                                    && oldItem.postType == newItem.postType
                                    && oldItem.postId == newItem.postId
                    }
                    else -> {
                        // Header content depends on the child count because the title shows it.
                        oldItem.postName == newItem.postName && oldItem.groupChildList.size == newItem.groupChildList.size
                    }
                }
            }
        })
        // Refilling the adapter with a copy of its own data makes every visible item bind again.
        busListen(Bus.CODE_THEME_MODE_CHANGE) {
            // The new mode is stored in the local first and copied to isTechDeepColorMode only after
            // the adapter has been refilled.
            newDeepColorMode = requireActivity().appShp.getInt("key_deep_mode", 0)
            adapter.setNewInstance(adapter.data.toMutableList())
            isTechDeepColorMode = newDeepColorMode
        }
        // Pull to refresh reloads the repository. The spinner is stopped at the end of the
        // following handleData run.
        view.findViewById<SwipeRefreshLayout>(R.id.tech_manager_refresh).setOnRefreshListener {
            TechRepository.shared().loadData()
        }
    }

    /**
     * Pass data to replace originData; pass nothing to reapply the filters to the current
     * originData. The main thread then receives the flattened, sorted list with collapsed groups
     * reduced to their header.
     */
    private fun handleData(data: List<TechnicianInfo>? = null) {
        lifecycleScope.launch(dispatcher) {
            // This is checked before originData is replaced, so every run until the first
            // non-empty list arrives uses setNewInstance, and later runs use the diff.
            val isEmpty = originData.isEmpty()
            if (data != null) {
                originData.clear()
                originData.addAll(data)
            }
            (originData
                .asSequence()
                .filter { i ->
                    if (listOf("全部", null).contains(sex)) {
                        true
                    } else {
                        // Row sex is compared with the PERSON_SEX key whose value equals the
                        // picked label.
                        i.sex == PERSON_SEX.filter { x -> x.value == sex }.keys.first()
                    }
                }
                .filter { i ->
                    if (listOf("全部", null).contains(gw)) {
                        true
                    } else {
                        // The post filter is an exact match on postName.
                        i.postName == gw
                    }
                }
                .filter { i ->
                    if (searchText.oe.length == 0) {
                        true
                    } else {
                        // The search is a substring match on technician code.
                        i.code.oe.contains(searchText.oe)
                    }
                }
                .filter { i ->
                    if (listOf("全部", null).contains(state)) {
                        true
                    } else {
                        // && binds before ||. With state "上班", a row passes if personState is 1 to
                        // 4, or if its personStateStr is "上班"; with state "休假", only
                        // personStateStr is compared.
                        state == "上班" && i.personState in listOf(
                            1,
                            2,
                            3,
                            4
                        ) || i.personStateStr == state
                    }
                }
                    ).groupBy { it.postName }
                // 每组以第一条数据作为分组标题的来源
                .map {
                    // Each group is keyed by its first technician, whose post fields feed the
                    // header built below.
                    it.value.first() to it.value
                }
                .toMap()
                .map {
                    // A new header item carries the group's post identity and the complete child
                    // list, which the click handler uses to expand and collapse.
                    TechnicianInfo().apply {
                        postId = it.key.postId
                        postName = it.key.postName
                        groupChildList = it.value
                        // Groups whose first row has postType 2 take the sort value of the first
                        // post with postType 2; other groups take the value of the post whose id
                        // equals their postId.
                        postTypeSort =
                            postList?.firstOrNull { x ->
                                if (it.key.postType == 2) {
                                    x.postType == 2
                                } else {
                                    x.id == it.key.postId
                                }
                            }?.sort.oe
                    } to it.value
                }.sortedBy { x ->
                    // 按岗位设置列表中的岗位顺序排序
                    x.first.postTypeSort
                }.toMutableList()
                .let { data ->
                    val arrayList = arrayListOf<TechnicianInfo>()
                    // Each header is always added; its rows follow unless its flag is explicitly
                    // false.
                    data.forEach { pair2 ->
                        arrayList.add(pair2.first.apply { itemType = 1 })
                        expandMap[pair2.first.postName.oe].let {
                            if (it == false) {
                                // Only this group's rows are skipped; the loop continues with the
                                // next group.
                                return@forEach
                            }
                        }
                        arrayList.addAll(pair2.second)
                    }
                    // dataList is replaced as a whole on the dispatcher thread.
                    dataList.clear()
                    dataList.addAll(arrayList)
                }
            lifecycleScope.launch(Dispatchers.Main) {
                if (isEmpty) {
                    // The first load replaces the list outright; later loads are diffed with the
                    // callback above.
                    adapter.setNewInstance(dataList.toMutableList())
                } else {
                    adapter.setDiffNewData(dataList.toMutableList())
                }
                // requireView throws once the fragment is detached or its view is destroyed, so the
                // progress and refresh views are only touched while it is added and has a view.
                if (!isAdded || view == null) {
                    return@launch
                }
                requireView().findViewById<ProgressBar>(R.id.tech_manager_progress).visibility =
                    View.GONE
                requireView().findViewById<SwipeRefreshLayout>(R.id.tech_manager_refresh).isRefreshing =
                    false
            }
        }

    }

    /**
     * Sends a state update for this technician's code with the given type, remark and flag while a
     * progress dialog is shown. block runs only when isSuccess() is true, and the returned Job is
     * the request.
     */
    fun TechnicianInfo.updateState(
        type: Int,
        remark: String = "",
        isCan: Boolean = false,
        block: () -> Unit = {}
    ): Job =
        netClient.updatePersonState(code, type, remark, isCan).dialogProgress(me).sub {
            if (this@TechManagerFragment.isSuccess()) {
                block()
            }
        }

}

/**
 * These keys hold the same strings used as literal userShp keys in the fragment.
 */
const val KEY_TECH_EXPAND_MAP = "key_tech_expand_map"
const val KEY_TECH_FILTER_GW = "key_tech_filter_gw"
const val KEY_TECH_FILTER_SEX = "key_tech_filter_sex"
const val KEY_TECH_FILTER_STATE = "key_tech_filter_state"

/**
 * Theme mode, module-wide, read when technician rows are bound and compared in the diff callback.
 */
internal var isTechDeepColorMode = 0

/**
 * Opens the action menu for one technician after the "APP_JS_CZ" permission check. Entries are
 * added by personState; each one runs its own permission check, except clock-down and view
 * details. The menu is shown as a RecyclerView inside the custom dialog.
 */
fun TechManagerFragment.optMenuClick(data: TechnicianInfo) {
    authCheck("APP_JS_CZ") {
        // A technician in service without a room has no menu
        if(data.personState in listOf(2,7) && TextUtils.isEmpty(data.consumeRoomCode)) {
            return@authCheck
        }

        dialogCustom(R.layout.dialog_tech_manager) {
            // The dialog reference is captured once here and handed to the action handlers below.
            val lifeCycle = dialog

            val list = mutableListOf<TechManagerModel>()

            // State 1 gets "圈牌", "休假", "预约", "下班打卡" and "查看详情", which is five entries.
            if (data.personState in listOf(1)) {
                list.add(TechManagerModel(R.mipmap.icon_tech_manager_qp, "圈牌") {
                    "APP_JS_CZ_QP".let {
                        authCheck(it) {
                            this@optMenuClick.dialog("圈牌${data.name}") {
                                CircleDialog(this@optMenuClick, data, lifeCycle)(this)
                            }
                        }
                    }
                })
            }

            if (data.personState in listOf(3)) {
                list.add(TechManagerModel(R.mipmap.icon_tech_manager_qxqp, "取消圈牌") {
                    "APP_JS_CZ_QXQP".let {
                        authCheck(it) {
                            this@optMenuClick.dialog("取消圈牌${data.name}") {
                                CancelCircleDialog(this@optMenuClick, data, lifeCycle)(this)
                            }
                        }
                    }
                })
            }

            // Clock-down has no permission check beyond "APP_JS_CZ" and sends the request
            // directly.
            if (data.personState in listOf(2)) {
                list.add(TechManagerModel(R.mipmap.icon_tech_manager_jsxz, "技师下钟") {
                    sub(
                        netClient.clockDown(data.consumeRoomCode, data.code, false),
                        ClockDownResultHandler(this@optMenuClick, data, lifeCycle)
                    )
                })
            }

            // Cancelling leave first fetches the organisation settings and passes them to
            // CancelLeaveHandler.
            if (data.personState in listOf(6)) {
                list.add(TechManagerModel(R.mipmap.icon_tech_manager_qxxj, "取消休假") {
                    "APP_JS_CZ_QXXJ".let {
                        authCheck(it) {
                            sub(
                                netClient.getSysOrgSet(),
                                CancelLeaveHandler(this@optMenuClick, data, lifeCycle)
                            )
                        }
                    }
                })
            }

            if (data.personState in listOf(1, 3, 5)) {
                list.add(TechManagerModel(R.mipmap.icon_tech_manager_xj, "休假") {
                    "APP_JS_CZ_XJ".let {
                        authCheck(it, HolidayAction(this@optMenuClick, data, lifeCycle))
                    }
                })
            }

            // State 6 also gets this entry, unlike the leave entry above.
            if (data.personState in listOf(1, 3, 5, 6)) {
                list.add(TechManagerModel(R.mipmap.icon_tech_manager_yy, "预约") {
                    "APP_JS_CZ_YY".let {authCheck(it) {
                        // Because of the elvis operator, the appointment screen opens with
                        // FOR_PRE_ORDER only when getDe returns null.
                        ResDepartmentModel.Department.getDe {
                            ChooseDepartDialog().show(
                                requireActivity().supportFragmentManager,
                                "DepartmentModelFragment"
                            )
                        } ?: jump(AppointOrderActivity::class.java, R.anim.slide_in_right,
                            R.anim.slide_out_right
                        ){
                            transport(AppointOrderActivity.FOR_WHAT,AppointOrderActivity.FOR_PRE_ORDER)
                        }
                    }}
                })
            }

            // State 1 gets "下班打卡" and permission "APP_JS_CZ_XBDK"; state 5 gets "上班打卡" and
            // "APP_JS_CZ_SBDK".
            val clockName =
                if (data.personState != 1) "上班打卡" else "下班打卡"
            val clockIcon =
                if (data.personState != 1) R.mipmap.icon_tech_manager_sbdk else R.mipmap.icon_tech_manager_xbdk

            if (data.personState in listOf(1, 5)) {
                list.add(TechManagerModel(clockIcon, clockName) {
                    "APP_JS_CZ_${if (data.personState != 1) "SB" else "XB"}DK".let {
                        authCheck(it) {
                            this@optMenuClick.dialog("$clockName${data.name}") {
                                ClockStateDialog(this@optMenuClick, data, lifeCycle)(this)
                            }
                        }
                    }
                })
            }

            if (data.personState in listOf(7)) {
                list.add(TechManagerModel(R.mipmap.icon_tech_manager_jssz, "技师上钟") {
                    "APP_JS_CZ_SZ".let {
                        authCheck(it) {
                            // Only clockType 1 opens the clock-up dialog; other types show a toast
                            // instead.
                            if (data.clockType == 1) {
                                dialogCustom(R.layout.dialog_clock_up, ClockUpDialog(data, this@optMenuClick))
                            } else {
                                showToast("当前钟编辑不可上钟")
                            }
                        }
                    }
                })
            }

            // States 2 and 7 get four entries: change technician, change item, add time and
            // customer cancel.
            if (data.personState in listOf(2, 7)) {
                list.add(TechManagerModel(R.mipmap.icon_tech_manager_ghjs, "更换技师") {
                    "APP_JS_CZ_HJS".let {
                        authCheck(it, ChangeTechAction(this@optMenuClick, data))
                    }
                })
            }

            if (data.personState in listOf(2, 7)) {
                list.add(TechManagerModel(R.mipmap.icon_tech_manager_ghxm, "更换项目"){
                    "APP_JS_CZ_HXM".let {
                        authCheck(it, ItemChangeAction(data, this@optMenuClick))
                    }
                })
            }

            if (data.personState in listOf(2, 7)) {
                list.add(TechManagerModel(R.mipmap.icon_tech_manager_krjz, "客人加钟"){
                    "APP_JS_CZ_JZ".let {
                        authCheck(it, ClockAddAction(data, this@optMenuClick))
                    }
                })
            }

            if (data.personState in listOf(2, 7)) {
                list.add(TechManagerModel(R.mipmap.icon_tech_manager_krtz, "客人退钟"){
                    "APP_JS_CZ_TZ".let {
                        authCheck(it) {
                            dialogInput(getString(R.string.dialog_consume_cancel)) { reason ->
                                ConsumeCancelInput(this@optMenuClick, data)(this, reason)
                            }
                        }
                    }
                })
            }

            if (data.personState in listOf(4)) {
                list.add(TechManagerModel(R.mipmap.icon_tech_manager_yyrk, "预约入客"){
                    "APP_JS_CZ_RK".let {
                        authCheck(it, AppointmentListAction(this@optMenuClick, data))
                    }
                })
            }

            // View details is added for every state, so the menu always has at least one entry.
            list.add(TechManagerModel(R.mipmap.icon_tech_manager_ckxq, "查看详情"){
                jump(
                    TechnicianDetailActivity::class.java,
                    R.anim.slide_in_right, R.anim.slide_out_right
                ) {
                    // A null code or id is passed as an empty string.
                    transport(KEY_DATA_ID,data.code?:"")
                    transport(KEY_DATA_ID_1,data.id?:"")
                }
            })

            // Each menu row shows its icon and name, and a tap runs that entry's action.
            adapterCreate<TechManagerModel>(R.layout.item_tech_manager, list) {
                onHasItem {
                    this@adapterCreate.setImageResource(R.id.item_tech_manager_img, icon)
                    this@adapterCreate.setText(R.id.item_tech_manager_tv, name)
                }
                onItemClick {
                    item.action()
                }
            }.withRecyclerView(findDialogView(R.id.dialog_tech_manager_rv) as RecyclerView)
        }
    }
}
