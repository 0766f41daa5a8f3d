/*
 * Reacts to each state from the store authorization flow by updating the picker dialog. LOADING
 * shows the progress bar, and any state other than LOADING or SUCCEED makes ReportAuthRepository
 * fetch the list again. SUCCEED hides the progress bar and marks the shared orgAuthList against
 * checkedOrg. It then binds that list to the dialog's RecyclerView through OrgHolderSetup. Both
 * the debounced search box and the search button feed the same OrgSearchFilter.
 */
package com.torvivo.www.repository

import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.RecyclerView
import com.lihang.ShadowLayout
import com.torvivo.www.App
import com.torvivo.www.R
import com.torvivo.www.net.model.RetOrgModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getChangeFlow
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.showSoftInputMethod
import com.torvivo.www.utils.picker.PickerModel
import com.torvivo.www.utils.withRecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce

class OrgAuthCollector(
    private val pickerTitle: PickerModel,
    private val checkedOrg: RetOrgModel?,
    private val activity: BaseActivity,
    private val block: (RetOrgModel) -> Unit,
) : FlowCollector<OrgAuthState> {
    /**
     * Kept so that a repeated SUCCEED cancels the previous text watcher first, leaving one watcher
     * per search box.
     */
    private var searchJob: Job? = null

    override suspend fun emit(value: OrgAuthState) {
        when (value) {
            OrgAuthState.LOADING -> {
                pickerTitle.findDialogView<ProgressBar>(R.id.item_progress).visibility = View.VISIBLE
            }
            OrgAuthState.SUCCEED -> {
                pickerTitle.findDialogView<ProgressBar>(R.id.item_progress).visibility = View.GONE
                val editSearch = pickerTitle.findDialogView<AppCompatEditText>(com.saas.xyu.R.id.view_search)
                val btnSearch = pickerTitle.findDialogView<ShadowLayout>(com.saas.xyu.R.id.btn_search)
                editSearch.hint = "请输入门店名称"
                // Clears focus and requests it again before showing the keyboard, so a tap opens
                // input even if the field already had focus. Returning true consumes the touch.
                editSearch.setOnTouchListener { view, _ ->
                    view.run {
                        isFocusable = false
                        isFocusableInTouchMode = false
                        clearFocus()
                        isFocusable = true
                        isFocusableInTouchMode = true
                        requestFocus()
                        activity.showSoftInputMethod(view, 1)
                    }
                    true
                }
                val listData = ReportAuthRepository.shared().orgAuthList
                //根据门店ID为已选门店赋选中状态
                if (checkedOrg != null && listData != null) {
                    listData.forEach {
                        // Every item whose orgId equals checkedOrg's becomes checked, and all
                        // others are cleared.
                        it.checked = it.orgId == checkedOrg.orgId
                    }
                }
                val adapterNav = adapterCreate(
                    item = R.layout.picker_item_layout_org,
                    list = listData,
                    setup = OrgHolderSetup(pickerTitle, block)
                ).withRecyclerView(pickerTitle.findDialogView<RecyclerView>(com.saas.xyu.R.id.simple_rv_vertical))

                //门店搜索
                val orgSearchModel = OrgSearchFilter(adapterNav)
                searchJob?.cancel()
                // Launched in the collector's own coroutine context, so cancelling the state
                // collection also stops this search job.
                searchJob = CoroutineScope(currentCoroutineContext()).launch {
                    // Text must stay unchanged for 200 ms before filtering, and collectLatest
                    // drops an unfinished filter when newer text arrives.
                    editSearch.getChangeFlow().debounce(200).collectLatest(OrgSearchCollector(orgSearchModel))
                }
                btnSearch.onClick(back = OrgClickHandler(orgSearchModel, editSearch))
            }
            else -> ReportAuthRepository.shared().getReportOrgAuth((activity.application as App))
        }
    }
}
