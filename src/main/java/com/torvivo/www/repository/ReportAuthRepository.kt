/*
 * Keeps the store report-permission data for the app in one shared instance and opens picker
 * dialogs for choosing a store, members or permissions. getReportOrgAuth emits LOADING, starts the
 * network request in appScope, stores the whole list and the entry for the current user's store,
 * then emits the result state. Each picker opens a titled dialog 349dp tall and passes its list
 * binding, search or loading to the internal factory functions at the bottom. Those factories wrap
 * helper classes and activity extensions, so the pickers only connect them.
 */
@file:JvmName("ReportAuthRepositoryKt")

package com.torvivo.www.repository

import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lihang.ShadowLayout
import com.torvivo.www.App
import com.torvivo.www.R
import com.torvivo.www.net.model.AuthConfigModel
import com.torvivo.www.net.model.ResAuthConfigModel
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.net.model.RetOrgModel
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.appScope
import com.torvivo.www.utils.getDp
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.picker.DialogLifeCycle
import com.torvivo.www.utils.picker.PickerModel
import com.torvivo.www.utils.picker.pickerTitle
import com.torvivo.www.utils.withRecyclerView
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

// 机构报告权限
class ReportAuthRepository {

    /**
     * replay = 1 lets a collector that subscribes late still get the latest state at once. With
     * one extra buffer slot and SUSPEND, emit waits instead of dropping a state when slow
     * collectors fill the buffer.
     */
    val stateFlow = MutableSharedFlow<OrgAuthState>(
        replay = 1,
        extraBufferCapacity = 1,
        BufferOverflow.SUSPEND
    )

    /**
     * Set from every response, even when the code is not 200. It stays null until the first
     * response.
     */
    var orgAuthList: List<RetOrgModel>? = null

    /**
     * Null when retData is null or no entry's orgId matches the current user's orgId.
     */
    var orgAuth: RetOrgModel? = null

    /**
     * Returns right after launching the flow. The request runs in appScope, so cancelling the
     * caller does not stop it. block receives the list after the state is emitted.
     */
    suspend fun getReportOrgAuth(app: App, block: ((List<RetOrgModel>?) -> Unit)? = null) {
        // Emitted before the request starts, so collectors see LOADING first. The call can suspend
        // if the buffer is full.
        stateFlow.emit(OrgAuthState.LOADING)
        app.netClient.getChainOrgReportAuthList().onEach { model ->
            orgAuthList = model.retData
            // Only code 200 gives SUCCEED. Any other code, for example 500, gives FAILURE while
            // the list is still stored.
            stateFlow.emit(
                if (model.code == 200) OrgAuthState.SUCCEED else OrgAuthState.FAILURE
            )
            orgAuth = model.retData?.firstOrNull { it.orgId == getUser(app).orgId }
            block?.invoke(orgAuthList)
        }.catch {
            // Any exception from the request or from the onEach body, including block, becomes
            // EXCEPTION. The exception is not rethrown.
            stateFlow.emit(OrgAuthState.EXCEPTION)
        }.launchIn(appScope)
    }

    companion object {
        @Volatile
        private var shared: ReportAuthRepository? = null

        @JvmStatic
        fun shared(): ReportAuthRepository {
            // The first check skips locking once the instance exists. The second check inside the
            // lock stops two threads from each creating one.
            if (shared == null) {
                synchronized(this) {
                    if (shared == null) {
                        shared = ReportAuthRepository()
                    }
                }
            }
            // Not null here, because the branch above assigns it whenever it was null.
            return shared!!
        }

    }

}

/**
 * 门店选择（带搜索）
 */
fun BaseActivity.pickerSwitchAuthOrgList(
    title: String = "门店切换",
    checkedOrg: RetOrgModel? = null,// 预选中
    authList: MutableList<RetOrgModel>? = null,// 可选列表
    block: (item: RetOrgModel, dialog: DialogLifeCycle) -> Unit
) {
    pickerTitle(R.layout.simple_rv_org_search, title, getDp(349)) {
        // The list is passed in, so there is nothing to load and the spinner is hidden.
        findDialogView<ProgressBar>(R.id.item_progress).visibility = View.GONE
        val editSearch: AppCompatEditText =
            findDialogView(com.saas.xyu.R.id.view_search)
        editSearch.hint = "请输入门店名称"
        val btnSearch: ShadowLayout = findDialogView(com.saas.xyu.R.id.btn_search)

        // 预选中
        checkedOrg?.let { m ->
            authList?.forEach { n -> n.checked = n.orgId == m.orgId }
        }

        // Item binding is delegated with the picker and the activity, so a tapped row can reach
        // block together with the dialog.
        val newAdapter = adapterCreate(R.layout.picker_item_layout_org, authList) {
            orgItemAdapter(this@pickerTitle, this@pickerSwitchAuthOrgList, block)(this)
        }
        val adapter = newAdapter.withRecyclerView(
            findDialogView<RecyclerView>(com.saas.xyu.R.id.simple_rv_vertical)
        )

        // 搜索
        val search = orgSearchFilter(authList, adapter)
        // The watcher runs in the dialog's scope and suspends until its debounce coroutines end
        // with that scope.
        dialog.dialogScope.launch {
            editSearch.orgSearchWatcher(search)// 编辑框输入监听
        }
        // The button searches the current text directly, without the watcher's debounce.
        btnSearch.onClick { search(editSearch.text.toString()) }
    }
}


/**
 * 单门店选择
 */
fun BaseActivity.pickerAuthOrgList(
    title: String = "门店切换",
    checkedOrg: RetOrgModel? = null,
    block: (item: RetOrgModel) -> Unit
) {
    pickerTitle(R.layout.simple_rv_org_search, title, getDp(349)) {
        // Runs in the dialog's scope, so the preselection work stops when the dialog's scope is
        // cancelled.
        dialog.dialogScope.launch {
            this@pickerTitle.preselectOrg(checkedOrg, this@pickerAuthOrgList, block)
        }
    }
}

/**
 * 成员选择
 */
fun BaseActivity.pickerAuthPerson(
    title: String = "添加用户",
    orgId: String? = null,
    excludePerson: MutableList<RetDataPerson>? = null,// 排除指定人员
    block: (list: MutableList<RetDataPerson>, dialog: DialogLifeCycle) -> Unit
) {
    pickerTitle(R.layout.simple_rv_grid3_search, title, getDp(349)) {
        // 门店的用户组
        this@pickerAuthPerson.netClient.getPersonList(orgId).onEach(
            personListCollector(excludePerson, this@pickerAuthPerson, block)
        ).launchIn(dialog.dialogScope)
    }
}

/**
 * 权限分析
 */
fun BaseActivity.pickerAnalyseAuth(
    title: String = "权限管理",
    checkedAuths: MutableList<String>? = null,// 预选中
    block: (list: MutableList<AuthConfigModel>, dialog: DialogLifeCycle) -> Unit
) {
    pickerTitle(R.layout.simple_rv_vertical_search, title, getDp(349)) {
        // Each emitted permission model is bound with checkedAuths as the preselection.
        this@pickerAnalyseAuth.netClient.getReportAuthList().onEach(
            authListCollector(this@pickerAnalyseAuth, checkedAuths, block)
        ).launchIn(dialog.dialogScope)
    }
}

// The pickers above reach their parts through these; each part's body is the helper class of the
// same job in this package.
internal fun orgItemAdapter(pickerTitle: PickerModel, activity: BaseActivity, block: (RetOrgModel, DialogLifeCycle) -> Unit) =
    PickerSwitchAuthOrgAdapter(pickerTitle, activity, block)

/**
 * Filtering uses the given authList, not the adapter's current data.
 */
internal fun orgSearchFilter(authList: List<RetOrgModel>?, adapter: BaseQuickAdapter<RetOrgModel, EasyHolder<RetOrgModel>>) =
    PickerSwitchAuthOrgSearch(authList, adapter)

/**
 * coroutineScope keeps this call suspended until every coroutine OrgSearchDebounce starts in it
 * has finished.
 */
internal suspend fun AppCompatEditText.orgSearchWatcher(search: (String) -> Unit) =
    coroutineScope { OrgSearchDebounce(this@orgSearchWatcher, search)(this) }

internal suspend fun PickerModel.preselectOrg(checkedOrg: RetOrgModel?, activity: BaseActivity, block: (RetOrgModel) -> Unit) =
    activity.collectOrgAuthState(this, checkedOrg, block)

internal fun PickerModel.personListCollector(
    excludePerson: MutableList<RetDataPerson>?,
    activity: BaseActivity,
    block: (MutableList<RetDataPerson>, DialogLifeCycle) -> Unit
) = PersonPickerCollector(this, excludePerson, activity, block)

/**
 * Returned as a suspend lambda so it fits onEach's action and binds each emitted model in turn.
 */
internal fun PickerModel.authListCollector(
    activity: BaseActivity,
    checkedAuths: List<String>?,
    block: (MutableList<AuthConfigModel>, DialogLifeCycle) -> Unit
): suspend (ResAuthConfigModel) -> Unit = { model -> activity.bindPickerAnalyseAuth(model, this, checkedAuths, block) }
