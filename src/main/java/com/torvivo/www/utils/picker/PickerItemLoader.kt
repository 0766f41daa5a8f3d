/*
 * Fills a picker dialog with items and wires its sex toggle, submit, category tabs and search box.
 * Ref holders share the sex, the checked item and the adapter between callbacks built before the
 * data arrives. Fetched items are marked from the previous pick, passed to the adapter, and then
 * selection and search events are collected.
 */
package com.torvivo.www.utils.picker

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.R
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.changeFlow
import com.torvivo.www.utils.getChineseFirstLetter
import com.torvivo.www.utils.onClick
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

@OptIn(FlowPreview::class)
internal suspend fun loadPickerItems(
    sex: Int?,
    pickerTitle: PickerModel,
    isAll: Boolean,
    techCode: String?,
    activity: BaseActivity,
    category: IntArray,
    block: (Int, PersonItem) -> Unit,
    old: PersonItem?
) {
    // Replay of 1 lets a late collector still see the latest selection, and the extra buffer slot
    // keeps emit from suspending.
    val selectFlow = MutableSharedFlow<PersonItem?>(1, 1)
    val adapterRef = Ref.ObjectRef<BaseQuickAdapter<PersonItem?, EasyHolder<PersonItem?>>>()
    val checkedItemRef = Ref.ObjectRef<PersonItem?>()
    val sexRef = Ref.ObjectRef<Int?>().also { it.element = sex }

    val list = pickerTitle.findDialogView<RecyclerView>(R.id.item_category)
    val vp = pickerTitle.findDialogView<ViewPager2>(R.id.item_vp).also { it.isUserInputEnabled = false }
    val tabs = mutableListOf<PersonItem?>()

    val sexView = pickerTitle.findDialogView<AppCompatTextView>(R.id.item_sex).apply {
        // The toggle is shown only when a sex was passed in.
        visibility = if (sex != null) View.VISIBLE else View.GONE
    }
    val initSex = PickerSexLabel(sexView)
    initSex(sexRef.element)
    sexView.onClick(back = PickerSexClick(activity, sexRef, initSex))

    pickerTitle.onSubmitDismiss(submit(block, sexRef, checkedItemRef))
    val setData = list.showData(vp, tabs, activity, pickerTitle, selectFlow)

    val action = activity.handleData(setData)
    val model = (if (isAll) {
        // With no techCode, every item in the categories is listed.
        if (techCode == null) activity.netClient.getItemListAll(category).retData?.filterNotNull() ?: emptyList()
        else {
            val personItemList =
                activity.netClient.getPersonItemList(category, techCode = techCode).retData?.filterNotNull() ?: emptyList()
            val personItemIds = personItemList.mapNotNull { it.itemId }
            activity.netClient.getItemListAll(category).retData?.filterNotNull()?.onEach {
                // Items the person lacks get force set; for example, person item ids [1, 2] leave
                // item 3 forced and items 1 and 2 not.
                it.force = !personItemIds.contains(it.id)
            } ?: emptyList()
        }
    } else {
        val personItemList = activity.netClient.getPersonItemList(category, techCode = techCode).retData?.filterNotNull() ?: emptyList()
        val personItemIds = personItemList.mapNotNull { it.itemId }
        // Only items the person already has are kept.
        activity.netClient.getItemListAll(category).retData?.filterNotNull()?.filter { personItemIds.contains(it.id) } ?: emptyList()
    }).onEach {
        // The item matching the previous pick starts checked and becomes the initial selection for
        // submit.
        it.checked = it.id == old?.id
        if (it.checked) checkedItemRef.element = it
        it.letter = it.name.getChineseFirstLetter()
    }
    action.invoke(model, adapterRef.element)
    selectFlow.onEach(selectCollector(checkedItemRef, tabs))
        .launchIn(pickerTitle.dialog.dialogScope)
    // Input waits for a 300 ms pause, and collectLatest drops an unfinished search when newer text
    // arrives; this call suspends for as long as the flow runs.
    pickerTitle.findDialogView<AppCompatEditText>(com.saas.xyu.R.id.item_search).changeFlow
        .debounce(300)
        .collectLatest(searchCollector(adapterRef, action, model))
}
