/*
 * Shows the consumed lines of one settlement and lets permitted users change a line's salesperson,
 * technician, clock type or overtime flag. onCreate reads the settlement from the arguments, and
 * onViewCreated then builds a three-layout adapter and loads the lines, so the arguments must be
 * set first, as newInstance does. loadData fetches the lines and orders them so that each package
 * header is followed by its grouped children. Each edit path runs a permission check, then a
 * picker, then a request; on success it writes the new values into the item captured at bind time
 * and refreshes that item's current row through refreshRowOf.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.R
import com.torvivo.www.net.model.AnalyseConsumeDetailModel
import com.torvivo.www.net.model.AnalyseConsumeModel
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.authReportCheck
import com.torvivo.www.utils.getDp
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.getOe1
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.isNotEmpty
import com.torvivo.www.utils.multiItemAdapterCreate
import com.torvivo.www.utils.parseDate
import com.torvivo.www.utils.withEmptyLayout
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.picker.pickerAddWork
import com.torvivo.www.utils.picker.pickerClockType
import com.torvivo.www.utils.picker.pickerStaff
import com.torvivo.www.utils.picker.pickerTech
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * The layout must contain view_list and view_refresh, which onViewCreated and loadData look up by
 * id.
 */
class AnalyseConsumeDetailConsumeFragment : BaseFragment(R.layout.fragment_analyse_consume_detail_consume) {

    /**
     * Created in onViewCreated, so it is null until then; loadData's callback reaches it with a
     * safe call.
     */
    private var adapter: BaseQuickAdapter<AnalyseConsumeDetailModel, EasyHolder<AnalyseConsumeDetailModel>>?= null
    /**
     * The settlement being shown, read in onCreate. Its settleId and settleNo key the detail
     * request, and its isAnti flag hides each row's edit area.
     */
    var itemData: AnalyseConsumeModel?= null
    /**
     * The list handed to the adapter when it is created.
     */
    private var data: MutableList<AnalyseConsumeDetailModel> = mutableListOf()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            itemData = getParcelable("data")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = multiItemAdapterCreate<AnalyseConsumeDetailModel>(arrayOf(
            1 to R.layout.item_layout_analyse_consume_detail_proj,
            2 to R.layout.item_layout_analyse_consume_detail_shop,
            3 to R.layout.item_layout_analyse_consume_detail_package,
        ), data){
            // Captured so the click callbacks below can refresh rows through this holder after the
            // picker and request finish.
            val holder = this
            onHasItem {
                val item = this
                // Package rows of type 3 show only the package name and skip all the line fields
                // and edit actions below.
                if (item.itemType == 3){
                    setText(R.id.item_info, getOe(item.mealName))
                }else{
                    (getView<View>(R.id.layout_content).layoutParams as ViewGroup.MarginLayoutParams).apply {
                        // A line inside a package group (non-empty mealGroupId) gets 5dp side
                        // margins and no top margin, so it sits indented under its header. An
                        // ungrouped line gets no side margin and a 10dp gap above.
                        leftMargin = if(isNotEmpty(item.mealGroupId)) getDp(5) else getDp(0)
                        rightMargin = if(isNotEmpty(item.mealGroupId)) getDp(5) else getDp(0)
                        topMargin = if(isNotEmpty(item.mealGroupId)) getDp(0) else getDp(10)
                    }.run {
                        getView<View>(R.id.layout_content).layoutParams = this
                    }
                    // Grouped lines also get a smaller top padding, 5dp instead of 19dp.
                    getView<View>(R.id.layout_content).setPadding(getDp(19), if (isNotEmpty(item.mealGroupId)) getDp(5) else getDp(19),getDp(19),getDp(9))
                    setImageResource(R.id.item_image,
                        when (item.itemCategory) {
                            1 -> R.mipmap.item_room_manager_detail_type_main
                            2 -> R.mipmap.item_room_manager_detail_ex
                            else -> R.mipmap.item_room_manager_detail_type_goods
                        }
                    )
                    // Project lines get a clock-type prefix. For example, clockType 2, name "A"
                    // and count 1.5 give "(点) A x1.5". Any type outside 2 to 6, including null,
                    // falls back to "(轮)". The count is formatted with the default locale.
                    val codeText = if(item.itemType == 1){//项目
                        val clockType = when(item.clockType){
                            2 -> "(点)"
                            3 -> "(C)"
                            4 -> "(加)"
                            5 -> "(选)"
                            6 -> "(M)"
                            else -> "(轮)"
                        }
                        "$clockType ${getOe(item.itemName)} x${String.format("%.1f",item.count)}"
                    }else{
                        "${getOe(item.itemName)} x${String.format("%.1f",item.count)}"
                    }
                    setText(R.id.item_info, codeText)
                    // Only category 3 lines set the sku text.
                    if(item.itemCategory == 3){
                        setText(R.id.item_sku, getOe(item.skuName))
                    }
                    //房间
                    setText(R.id.item_room_hint, if (isEmpty(item.orderAreaId)) "房间" else "区域")
                    // If the line has no area id, the room code is shown under the room label;
                    // otherwise the area name is shown under the area label.
                    setText(R.id.item_room_code, getOe1(if (isEmpty(item.orderAreaId)) item.roomCode else item.orderAreaName))

                    //单价
                    setText(R.id.item_price, getMoney(item.price))

                    setText(R.id.item_discount, getMoney(item.discount))

                    //优惠分摊
                    setText(R.id.item_discount_share, getMoney( item.favourShare))
                    //手牌码
                    setGone(R.id.item_hand_hint, !isHandPlate())
                    setGone(R.id.item_hand_code, !isHandPlate())
                    setText(R.id.item_hand_code, getOe(item.handCardCode))
                    //按价
                    val donate = if(item.isDonate == true){//赠送的情况下，按价为原价 而不是0
                        item.price
                    }else{
                        // For a line that is not donated, the value is the sum of the three
                        // amounts. For example, 5, 3 and 2 give 10, passed to getMoney.
                        getOe(item.shoppromoAmount) + getOe(item.deductionAmount) + getOe(item.fullcutMoney)
                    }
                    setText(R.id.item_donate, getMoney(donate))
                    //推销员
                    setText(R.id.item_sales, "${getOe(item.salesName)}(${getOe(item.salesCode)})")
                    setText(R.id.item_time, getOe(item.cTime))
                    // Settlements flagged isAnti hide the whole edit area, so none of the handlers
                    // below can be reached for them.
                    setGone(R.id.layout_opt, itemData?.isAnti == true)
                    setClick(R.id.layout_change_sales){
                        this@AnalyseConsumeDetailConsumeFragment.authReportCheck("APP_YYFX_SYZD_TXY") {
                            // A non-null but empty sales code gives the picker no preset.
                            // Otherwise it gets a person carrying the current code, which may
                            // itself be null.
                            val default = if(item.salesCode != null && isEmpty(item.salesCode)) null else RetDataPerson().apply { code = item.salesCode }
                            this@AnalyseConsumeDetailConsumeFragment.pickerStaff("选择推销员",default) { person ->
                                if(person?.code == item.salesCode){
                                    return@pickerStaff
                                }
                                sub(
                                    netClient.consumeInviteChange(item.id, person?.id, person?.code, person?.name)
                                        .dialogProgress(me)
                                ) {
                                    if(isSuccess()){
                                        // Writes to the item captured at bind time and refreshes
                                        // its current row, if it is still listed, because the row
                                        // may have been rebound or moved while the picker and
                                        // request were open.
                                        item.salesId = person?.id
                                        item.salesCode = person?.code
                                        item.salesName = person?.name
                                        holder.refreshRowOf(item)
                                    }
                                    showToast(if(isSuccess()) "修改推销员成功" else msg)
                                }
                            }
                        }
                    }
                    // Only project lines fill the technician and clock fields and get the three
                    // extra edit actions.
                    if(item.itemType == 1){
                        setText(R.id.item_tech_hint, "技师")
                        // The overtime marker is appended only when isAddWork is exactly true.
                        setText(R.id.item_tech_info, "${getOe(item.personCode)} ${if(item.isAddWork == true) "（加班）" else ""}")
                        setText(R.id.item_clock_hint, "钟类")
                        setText(R.id.item_clock, when(item.clockType){
                            2 -> "点钟"
                            3 -> "Call钟"
                            4 -> "加钟"
                            5 -> "选钟"
                            6 -> "M钟"
                            else -> "轮钟"
                        })
                        // The request sends the current technician code as the old value and the
                        // first picked code as the new one. On success the person fields take the
                        // first picked technician's values, or null if the list is empty.
                        setClick(R.id.layout_change_tech){
                            this@AnalyseConsumeDetailConsumeFragment.authReportCheck("APP_YYFX_SYZD_HJS") {
                                this@AnalyseConsumeDetailConsumeFragment.pickerTech(
                                    true,
                                    if(isEmpty(item.personCode)) emptyList() else listOf(getOe(item.personCode)),
                                    listOf(1,2,3,4,7,8,9),
                                ){ techs ->
                                    sub(
                                        netClient.consumeChangeTech(item.id, null,
                                            item.personCode,
                                            techs.firstOrNull()?.code,
                                            item.roomCode,
                                            item.itemCode,
                                            false,
                                            true
                                        ).dialogProgress(me)
                                    ) {
                                        if(isSuccess()){
                                            item.run {
                                                personId = techs.firstOrNull()?.id
                                                personCode = techs.firstOrNull()?.code
                                                personName = techs.firstOrNull()?.name
                                                isAddWork = false//当更换技师时，把加班状态重置成false
                                            }
                                            holder.refreshRowOf(item)
                                        }
                                        showToast(if(isSuccess()) "技师更换成功" else msg)
                                    }
                                }
                            }
                        }

                        setClick(R.id.layout_change_clock){
                            this@AnalyseConsumeDetailConsumeFragment.authReportCheck("APP_YYFX_SYZD_ZX") {
                                // The current clock type is passed as the preset. A null choice
                                // sends nothing.
                                this@AnalyseConsumeDetailConsumeFragment.pickerClockType(false, item.clockType){ type ->
                                    if(type != null){
                                        sub(
                                            netClient.consumeClockTypeChange(item.id, type, item.id)
                                        ) {
                                            if(isSuccess()){
                                                item.clockType = type
                                                holder.refreshRowOf(item)
                                            }
                                            showToast(if(isSuccess()) "修改上钟类型成功" else msg)
                                        }
                                    }
                                }
                            }
                        }
                        setClick(R.id.layout_add_work){
                            this@AnalyseConsumeDetailConsumeFragment.authReportCheck("APP_YYFX_SYZD_JB") {
                                // A null isAddWork is treated like false for the picker's preset,
                                // and the request below sends item.isAddWork != true, so null is
                                // sent as true, the same as false.
                                this@AnalyseConsumeDetailConsumeFragment.pickerAddWork(if(item.isAddWork == true ) 1 else 0){
                                    val newValue = item.isAddWork != true
                                    sub(
                                        netClient.consumeAddWorkChange(item.id, newValue)
                                    ){
                                        if(isSuccess()){
                                            // Stores the same toggled value that was sent on the
                                            // item captured when this row was bound, and refreshes
                                            // its current row if it is still listed.
                                            item.isAddWork = newValue
                                            holder.refreshRowOf(item)
                                        }
                                        showToast(if(isSuccess()) "修改加班状态成功" else msg)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }.withRecyclerView(view.findViewById(R.id.view_list))
            .withEmptyLayout(R.layout.empty_data_img2)

        view.findViewById<SmartRefreshLayout>(R.id.view_refresh).setOnRefreshListener {
            loadData()
        }
        loadData()
    }

    private fun loadData(){
        // Runs as an extension on the fetched list, which may be null. A null list yields an empty
        // adapter, and the refresh spinner is still stopped.
        val complete = fun List<AnalyseConsumeDetailModel>?.(){
            val list = mutableListOf<AnalyseConsumeDetailModel>()
            val groupList = mutableListOf<AnalyseConsumeDetailModel>()
            // Top-level entries are package headers (category 4 with a group id) and ungrouped
            // non-package lines. A category 4 line without a group id is never shown. A grouped
            // line is shown only under a header with the same group id.
            val first = this?.filter { item -> item.itemCategory == 4 && isNotEmpty(item.mealGroupId) }
            val second = this?.filter { item -> item.itemCategory != 4 && isEmpty(item.mealGroupId) }
            groupList.addAll(first ?: emptyList())
            groupList.addAll(second ?: emptyList())
            // Only the top-level entries are sorted, newest cTime first. For example, headers at
            // 10:00 and 09:00 give the 10:00 header and its children, then the 09:00 header.
            groupList.sortedByDescending {
                parseDate("yyyy-MM-dd HH:mm:ss", it.cTime).time
            }.forEach{
                list.add(it)
                if(it.itemCategory == 4 && isNotEmpty(it.mealGroupId)){
                    // Children keep the order in which they came from the server and are not
                    // sorted by time.
                    list.addAll(this?.filter { child -> child.itemCategory != 4 && child.mealGroupId == it.mealGroupId } ?: emptyList())
                }
            }
            adapter?.setList(list)
            // Stops the pull-to-refresh spinner whether the load came from a pull or from the
            // first call.
            requireView().findViewById<SmartRefreshLayout>(R.id.view_refresh).finishRefresh()
        }
        // itemData is read here, so it needs to be set in onCreate before the view is created.
        sub(netClient.getAnalyseConsumeDetail(itemData?.settleId,itemData?.settleNo)){
            complete(retData)
        }
    }

    companion object{
        /**
         * Stores the settlement under the key that onCreate reads.
         */
        fun newInstance(data: AnalyseConsumeModel): AnalyseConsumeDetailConsumeFragment{
            return AnalyseConsumeDetailConsumeFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("data", data)
                }
            }
        }
    }
}

/** Refreshes the row that now shows item, if the list still holds it. */
private fun <T> EasyHolder<T>.refreshRowOf(item: T) {
    // Matches by identity, so an equal but distinct object is not taken for the item. The position
    // comes from the adapter's current data, not from where the item was when it was bound.
    val position = data.indexOfFirst { it === item }
    if (position >= 0) adapter.notifyItemChanged(position)
}
