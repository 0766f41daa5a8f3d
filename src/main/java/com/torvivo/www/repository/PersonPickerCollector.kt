/*
 * Fills a person picker dialog once the person list response arrives. It starts the dialog's
 * launch work on the main thread, prepares the search field, and keeps only people whose deptId is
 * 1 and who are not excluded. That list goes to a RecyclerView adapter. A shared reference holds
 * the list, so PersonSearchFilter can re-filter it from both debounced typing and the search
 * button.
 */
package com.torvivo.www.repository

import androidx.appcompat.widget.AppCompatEditText
import com.lihang.ShadowLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.ResPersonListModel
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getChangeFlow
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.showSoftInputMethod
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.picker.DialogLifeCycle
import com.torvivo.www.utils.picker.PickerModel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce

internal class PersonPickerCollector (private val pickerTitle: PickerModel,private val excludePerson:MutableList<RetDataPerson>?, private val pickerAuthPerson: BaseActivity,private val block: (MutableList<RetDataPerson>, DialogLifeCycle) -> Unit) : suspendCallBack<ResPersonListModel> {
    override suspend fun invoke(model: ResPersonListModel) {
        pickerTitle.dialog.dialogScope.launch(Dispatchers.Main, block = PersonDialogLaunch())
        //创建搜索框
        val editSearch = pickerTitle.findDialogView<AppCompatEditText>(com.saas.xyu.R.id.view_search).also {
            it.hint = "请输入搜索手机号/工号/姓名"
            // Returning true consumes the touch, so focus and the soft keyboard are handled here
            // rather than by the field's default touch handling.
            it.setOnTouchListener { v, _ ->
                v.apply {
                    // Focusability is turned off and back on around clearFocus, and then focus is
                    // requested, so each touch takes focus back to the field.
                    isFocusable = false
                    isFocusableInTouchMode = false
                    clearFocus()
                    isFocusable = true
                    isFocusableInTouchMode = true
                    requestFocus()
                }
                pickerAuthPerson.showSoftInputMethod(v, 1)
                true
            }
        }
        val layoutSearch = pickerTitle.findDialogView<ShadowLayout>(com.saas.xyu.R.id.btn_search)
        // The Ref box lets PersonSearchFilter read the same filtered list that is built here.
        val list = Ref.ObjectRef<List<RetDataPerson>?>()
        // Without an exclusion list, no one is excluded.
        val excludeIds = excludePerson.orEmpty().map {
            it.id
        }
        // A null retData leaves the list null. For example, people with deptId 1, 1 and 2, where
        // the second person is excluded, leave only the first person.
        list.element =  model.retData?.filter {
            it.deptId==1
        }?.filter {
            it.id !in excludeIds
        }

        //界面列表
        val adapter =
            adapterCreate<RetDataPerson>(R.layout.item_person,list.element, setup = PersonAdapterSetup(pickerTitle,pickerAuthPerson,block)).withRecyclerView(pickerTitle.findDialogView(com.saas.xyu.R.id.simple_rv_vertical))


        PersonSearchFilter(list
         ,adapter).apply {
            // Each settled change re-runs the filter on the main thread, and a newer change
            // cancels one still being handled.
            pickerTitle.dialog.dialogScope.launch(Dispatchers.Main) {
                editSearch.getChangeFlow()
                    .debounce(200)
                    .collectLatest(PersonCollect(
                        this@apply
                    ))
            }
            // The search button passes both the filter and the field to PersonClick.
            layoutSearch.onClick(
                back = PersonClick(this, editSearch)
            )
        }
    }
}
