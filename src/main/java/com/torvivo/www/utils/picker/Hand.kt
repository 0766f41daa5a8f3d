/*
 * Builds the hand-card dialogs: opening a card on deposit and normal pages, picking cards from a
 * live list, linking and splitting cards, swapping, leaving a room, typing card codes, choosing a
 * sort order and changing the opening salesperson. Most functions only set up views through
 * pickerCustom, pickerTitle or dialogCustom and hand the work to helper objects. Shared state,
 * such as the selected list or a Ref holder, is passed to several helpers so clicks and data
 * updates see the same values. The list pickers feed one update handler from both the socket
 * filter stream and the handCardList result.
 */
package com.torvivo.www.utils.picker

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.github.androidpicker.wheelview.widget.WheelView
import com.google.android.material.tabs.TabLayout
import com.torvivo.www.R
import com.torvivo.www.net.filterOne
import com.torvivo.www.net.getFilterBase
import com.torvivo.www.net.TYPE_HAND_CARD_INFO
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.net.model.sysOrgSet
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.ui.view.InfoInputShowView
import com.torvivo.www.ui.view.InfoShowView
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.adapterViewPager
import com.torvivo.www.utils.authCheck
import com.torvivo.www.utils.getAppShp
import com.torvivo.www.utils.getDp
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.getOe1
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.withViewPager
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * Yields null and opens nothing when the hosting activity is not a BaseActivity.
 */
fun BaseFragment.pickerOpenHand(selHand: HandCardInfo? = null, calv: (DialogLifeCycle) -> Unit) =
    (requireActivity() as? BaseActivity)?.pickerOpenHand(selHand, calv)

fun BaseActivity.pickerOpenHand(selHand: HandCardInfo? = null, calv: (DialogLifeCycle) -> Unit) = pickerCustom(
    R.layout.picker_hand_open
) {
    // The caller gets the dialog lifecycle first, before any view inside it is wired.
    calv(dialog)
    // With a replay of 1 and one buffer slot, a value a page emits before sub registers is still
    // delivered, so the buttons pick it up.
    val event = MutableSharedFlow<Boolean>(1,1)
    val vp = findDialogView<ViewPager2>(com.saas.xyu.R.id.layout_vp)
    val tab = findDialogView<TabLayout>(com.saas.xyu.R.id.layout_tab)
    val btnTeam =  findDialogView<Button>(R.id.picker_hand_code_open_submit_team)
    val btnPerson =  findDialogView<Button>(R.id.picker_hand_code_open_submit_person)
    // Holds the selected page index and is shared by the button updater and the confirm handler,
    // so both read the same current page.
    val cType = Ref.IntRef()
    // The first argument is 1 for the deposit page and 0 for the normal page; both pages share the
    // event flow and the preselected card.
    val depositPage = PickerHandOpenFragment.newInstance(1,event,selHand)//押金开牌
    val normalPage = PickerHandOpenFragment.newInstance(0,event,selHand)//普通开牌
    // sysOrgSet may be null, and getOe gives the plain Boolean that decides whether the deposit
    // tab is shown.
    val hasDeposit = sysOrgSet?.isHandDeposit().getOe()
    // List order must match the pager positions stored in cType: with deposit, index 0 is deposit
    // and 1 is normal; without it, index 0 is normal.
    val pages = if(hasDeposit){
        tab.visibility = View.VISIBLE
        listOf(depositPage,normalPage).also {
            adapterViewPager(this@pickerOpenHand,it).withViewPager(vp,tab,*arrayOf("押金开牌","普通开牌"))
        }
    } else {
        tab.visibility = View.GONE
        listOf(normalPage).also {
            adapterViewPager(this@pickerOpenHand,it).withViewPager(vp,tab,*arrayOf("普通开牌"))
        }
    }
    // 按当前页刷新提交按钮
    val updateButtons = PickerOpenHandButtonsUpdater(pages, cType, btnTeam, btnPerson)
    // Each value a page emits re-evaluates the submit buttons for whichever page cType points at.
    sub(event) { updateButtons() }
    vp.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            // cType is set before the refresh so the updater reads the newly selected page.
            cType.element = position
            updateButtons()
        }
    }) // 添加页面变化回调
    setClick(*intArrayOf(R.id.dialog_close), click = HandOpenDismissClick(this))
    // One handler serves both submit buttons, and each click wrapper decides the Boolean passed to
    // it.
    val openByCode: (Boolean) -> Unit = OpenHandConfirmHandler(pages, cType, this@pickerOpenHand, this)
    setClick(*intArrayOf(R.id.picker_hand_code_open_submit_team), click = HandOpenCodeClick(openByCode))
    setClick(*intArrayOf(R.id.picker_hand_code_open_submit_person), click = HandOpenCloseClick(openByCode))
}

fun BaseActivity.pickerHand(
    title: String?,
    wanted: List<Int>,
    inRoomCode: String? = null,
    isSingleSelect : Boolean = false,
    has: List<String>,
    block: (MutableList<HandCardInfo>) -> Unit,
) = pickerTitle(R.layout.simple_rv_grid_4, title ?: "选择手牌", getDp(400)) {
    // The same list is given to the adapter setup, the search filter, the list updater and the
    // submit filter, so picks made in the grid survive search filtering and reach block.
    val mSelected = mutableListOf<HandCardInfo>()
    // Display mode is read from shared preferences under key_deep_mode, defaulting to 0, and
    // passed to the item setup.
    val deep = getAppShp().getInt("key_deep_mode", 0)
    val rv = adapterCreate(R.layout.item_hand_card, emptyList<HandCardInfo>(),
        setup = HandAdapterCreator(deep,isSingleSelect ,this,mSelected)
    ).withRecyclerView(findDialogView(com.saas.xyu.R.id.simple_rv_grid_4_rv))
    val searchView = findDialogView<EditText>(R.id.picker_hand_code_search)
    // Only this picker forces the search box visible.
    searchView.visibility = View.VISIBLE
    val allTeams = HandSearchFilter(rv, mSelected)
    val useData = HandListUpdater(mSelected,allTeams,searchView,inRoomCode,wanted,has)
    // The search watcher runs in the dialog's scope instead of blocking the setup code.
    dialog.dialogScope.launch {
        with(HandSearchWatcher(searchView, allTeams)) { watch() }
    }
    // Socket pushes of type TYPE_HAND_CARD_INFO and the handCardList result both go into useData,
    // so the grid refreshes from live updates as well as the list fetch.
    socketClient.getFilterBase().onEach(HandDataReceiver(TYPE_HAND_CARD_INFO, useData)).launchIn(dialog.dialogScope)
    netClient.handCardList.sub(HandListResultHandler(useData))
    // block gets a new mutable copy of the filtered picks, so the caller's changes do not touch
    // mSelected.
    onSubmitDismiss (HandCheckedFilter({ block(it.toMutableList()) }, mSelected))
}

fun BaseActivity.pickerHandLinked(wanted: List<Int>,self : String,linked : MutableList<String>,block: (MutableList<HandCardInfo>) -> Unit,)
=pickerTitle(R.layout.simple_rv_grid_4, "联牌拆牌", getDp(400)) {
    val mLinkedCodeList =  mutableListOf<String>()
    // A single empty entry counts as no link: linked [""] with self "A12" starts the list as
    // ["A12"], while ["A1","A2"] is copied as is. An empty linked list leaves it empty.
    if (linked.size ==1 && linked[0].isEmpty())
        mLinkedCodeList.add(self)
    else
        mLinkedCodeList.addAll(linked)
    val mSelected = mutableListOf<HandCardInfo>()
    val deep = getAppShp().getInt("key_deep_mode", 0)
    val rv = adapterCreate(R.layout.item_hand_card, emptyList<HandCardInfo>(),
        setup = HandLinkedAdapterBinder(deep,self,mLinkedCodeList,mSelected,this)
    ).withRecyclerView(findDialogView(com.saas.xyu.R.id.simple_rv_grid_4_rv))
    val searchView = findDialogView<EditText>(R.id.picker_hand_code_search)
    val allHands = HandSearchFilter(rv, mSelected)
    // wanted is copied with toMutableList, so the handler gets its own list rather than the
    // caller's.
    val useData = HandLinkedDataHandler(mSelected,allHands,searchView,wanted.toMutableList(),mLinkedCodeList)
    dialog.dialogScope.launch { pickerHandLinkedSearch(searchView, allHands) }
    socketClient.getFilterBase().onEach(HandDataReceiver(TYPE_HAND_CARD_INFO, useData)).launchIn(dialog.dialogScope)
    netClient.handCardList.sub(PickerHandLinkedLoaded(useData))
    onSubmitDismiss (PickerHandLinkedSubmit(mSelected) { block(it.toMutableList()) })
}

/**
 * The dialog opens only after the permission check on this code passes; PickerHandLambda does all
 * of the setup.
 */
fun BaseActivity.pickerHandChange(wanted:List<Int> ,self:String,block: (HandCardInfo) -> Unit,
) =  authCheck("APP_LP_SP_HP") {
    pickerTitle(R.layout.simple_rv_grid_4, "换牌", getDp(400), PickerHandLambda(this, self, block, wanted))
}
/**
 * Gated by its own permission code; the chosen codes reach block as a new mutable list.
 */
fun BaseActivity.pickerHandExitRoom( codes : MutableList<String>,block: (MutableList<String>) -> Unit,)
= authCheck("APP_LP_FJ_CF") {
    pickerTitle(R.layout.simple_rv_grid_4, "选择手牌", getDp(400), PickerHandExitRoomSetup(codes) { block(it.toMutableList()) })
}

/**
 * has is optional and is passed to the add handler together with the code field and progress bar.
 */
fun BaseActivity.pickerHandCardCode( has: MutableList<String>?=null, block: (MutableList<String>) -> Unit)
=dialogCustom(R.layout.dialog_hand_code_input){
    val editText = findDialogView<EditText>(R.id.dialog_hand_code_et)
    findDialogView<View>(R.id.dialog_hand_code_close).onClick(back = DismissDialogClickFirst(this))
    findDialogView<View>(R.id.dialog_hand_code_cancel).onClick(back = DismissDialogClickSecond(this))
    // The adapter holds the entered codes as labels and is shared by the add click and the confirm
    // click.
    val adapter = adapterCreate<String>(R.layout.item_label_close, setup = LabelAdapterCreate)
    findDialogView<View>(R.id.dialog_hand_code_add).onClick(back = HandCardAddClick(editText,adapter,has,this@pickerHandCardCode,this
        ,findDialogView<ProgressBar>(R.id.dialog_hand_code_progress)))
    val submit = HandCardConfirmClick(adapter,this@pickerHandCardCode,{ block(it.toMutableList()) },this)
    findDialogView<View>(R.id.dialog_hand_code_submit).onClick(back =submit )
    adapter.withRecyclerView(findDialogView<RecyclerView>(R.id.dialog_hand_code_rv))
}


fun Fragment.pickerHandOrderType(
    title: String = "排序",
    list: MutableList<String>,
    s: String? = null,
    orderType: Int = 1,  // 默认排序类型为 1
    onSelect: (Int, String) -> Unit // 选择回调
) {
    requireActivity().pickerHandOrderType(title,list,s,orderType, onSelect)
}
fun FragmentActivity.pickerHandOrderType(
    title: String = "排序",
    list: MutableList<String>,
    s: String? = null,
    orderType: Int = 1,  // 默认排序类型为 1
    onSelect: (Int, String) -> Unit // 选择回调
) {
    // 创建 picker
    pickerCustom(R.layout.picker_layout_hand_order_type) {
        // Captured by both the radio listener and the submit click, so submit sends the latest
        // choice: 1 ascending, 2 descending.
        var type = orderType  // 使用传入的排序类型

        // 获取单选按钮
        val radioAsc: RadioButton = findDialogView(R.id.radio_asc)
        val radioDesc: RadioButton = findDialogView(R.id.radio_desc)

        // 默认设置
        if (type == 1) {
            // Any orderType other than 1 checks the descending button.
            radioAsc.isChecked = true
        } else {
            radioDesc.isChecked = true
        }

        // 处理单选框选择变化
        val radioGroup: RadioGroup = findDialogView(R.id.radio_group_order_type)
        // Any checked id other than radio_asc maps to 2.
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            type = if (checkedId == R.id.radio_asc) 1 else 2
        }

        // 设置 WheelView 数据源
        val wheelView: WheelView = findDialogView(R.id.picker_list_wheel)
        wheelView.setData(list)

        // 设置默认值
        wheelView.setDefaultValue(s)

        // 确定按钮点击处理
        findDialogView<View>(R.id.dialog_base_submit).onClick {
            // Sends the current sort type and the wheel's selected item as text, then dismisses.
            val selectedString = wheelView.getSelectedItem().toString()  // 获取选中的值
            onSelect(type, selectedString)  // 调用回调函数传递排序类型和选中的数据
            dismiss()
        }

        // 设置标题
        findDialogView<TextView>(R.id.dialog_base_title).text = title

        // 取消按钮点击处理
        findDialogView<View>(R.id.dialog_base_cancel).onClick {
            // 点击取消时关闭对话框
            dismiss()
        }
    }
}


fun BaseActivity.changeHandOpenSales(handInfo: HandCardInfo?, block: ((RetDataPerson) -> Unit)?,
) =pickerTitle(R.layout.picker_change_hand_open_sales,"修改开牌推销员"){
    // newSales stays null until a person is picked; a submit before that tells block nothing.
    val newSales = Ref.ObjectRef<RetDataPerson?>()
    // Shows "--" when there is no card or no code.
    findDialogView<InfoShowView>(R.id.picker_hand_code).value = handInfo?.code?:"--"
    // Renders the old salesperson as "(code) name", with both nullable fields passed through
    // getOe1.
    findDialogView<InfoShowView>(R.id.picker_hand_sales_old).value = "(%s) %s".format(handInfo?.salesCode.getOe1(),handInfo?.salesName.getOe1())
    val salesNew = findDialogView<InfoInputShowView>(R.id.picker_hand_sales_new)
    // The opener writes the chosen person into newSales and shows it in the salesNew field.
    setClick(*intArrayOf(R.id.picker_hand_sales_new), click = HandSalesPickerOpener(this@changeHandOpenSales, newSales, salesNew))
    // A null result is dropped, and block may itself be null, so the caller hears only about a
    // non-null person.
    val change = HandSalesChangeRequest(this@changeHandOpenSales, handInfo, newSales) { p -> p?.let { block?.invoke(it) } }
    setClick(*intArrayOf(R.id.picker_item_change_tech_submit), click = HandDoItClickListener(change))
}
