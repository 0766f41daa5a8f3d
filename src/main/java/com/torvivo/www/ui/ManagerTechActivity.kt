/*
 * Shows a searchable list of person records split across three tabs, each backed by its own
 * ManagerTechFragment. Pulling to refresh fetches the list and folds records with isMajor 2 into
 * the extraList of the isMajor 1 record that shares their code. The result is stored in
 * originDataList. renderUi then filters that shared list by search key and isJob, and pushes each
 * subset to its fragment. Bus messages replace stored entries in place, and the toggleState
 * extension lets a fragment row change a person's job state and start a fresh load through the
 * host's refresh layout.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.google.gson.reflect.TypeToken
import com.torvivo.www.ActionManagerPerson
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.net.model.ResPersonListModel
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.getChangeFlow
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.onClick
import kotlinx.android.synthetic.main.activity_manager_tech.*
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import com.torvivo.www.ui.view.SwitchButton
import com.torvivo.www.utils.dialog.dialogConfirm
import com.torvivo.www.utils.dialog.dialogProgress
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class ManagerTechActivity : BaseActivity(R.layout.activity_manager_tech) {
    private val fragments: MutableList<BaseFragment> = mutableListOf()
    /**
     * Last debounced search text; while it is empty, renderUi skips the code and phone filter.
     */
    var searchKey = ""

    /**
     * Holds the top-level records from the last load, each carrying its matching child records in
     * extraList; every tab is filtered from this list.
     */
    val originDataList: MutableList<RetDataPerson> = mutableListOf()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // keep the action bar below the status bar
        val titleParams = layoutActionBar.layoutParams as ViewGroup.MarginLayoutParams
        titleParams.topMargin = StatusBarUtil.shared().getStatusBarHeight(this)
        layoutActionBar.layoutParams = titleParams

        // back
        view_back.onClick {
            onBackPressedDispatcher.onBackPressed()
        }

        // search
        lifecycleScope.launchWhenCreated {
            // Text changes wait 250 ms, and collectLatest drops a running handler when newer text
            // arrives, so typing "ab" quickly filters once, with "ab".
            view_search.getChangeFlow()
                .debounce(250)
                .collectLatest {
                    searchKey = it
                    renderUi()
                }
        }

        layout_search.onClick {
            renderUi()
        }

        // edit
        view_edit.onClick {
            jump(ManagerTechEditActivity::class.java)
        }

        // tab
        fragments.add(ManagerTechFragment())
        fragments.add(ManagerTechFragment())
        fragments.add(ManagerTechFragment())
        layoutPager.offscreenPageLimit = 3

        // Map entries keep insertion order, so the tab order matches fragments indices 0 to 2,
        // which renderUi relies on when it casts and feeds each fragment.
        mapOf(
            "全部" to fragments[0],
            "在职" to fragments[1],
            "离职" to fragments[2]
        ).withViewPager(
            layoutPager,
            layoutTab
        )

        // load data
        view_refresh.setOnRefreshListener {
            loadData()
        }
        // autoRefresh triggers the listener above, so the first load also goes through loadData.
        view_refresh.autoRefresh()

        // replace an edited person in the list
        bus.busReceiver.onEach {
            if (it.code == Bus.CODE_MANAGER_PERSON) {
                it.msg?.let { msgJson ->
                    val actionModel = GSON.fromJson<ActionManagerPerson>(
                        msgJson,
                        object : TypeToken<ActionManagerPerson>() {}.type
                    )

                    actionModel?.let { action ->
                        val index = originDataList.indexOfFirst {
                            it.code == action.itemData?.code
                        }

                        // Only the first record with the same code is replaced; if none matches,
                        // the list stays as it was.
                        if (index != -1) {
                            originDataList[index] = action.itemData!!
                        }
                    }
                }
            }
        }.launchIn(lifecycleScope)
    }

    fun loadData() {
        // Example: retData [A(code 7, isMajor 1), B(code 7, isMajor 2), C(code 9, isMajor 2)]
        // gives originDataList [A] with B in A.extraList; C has no parent and is dropped. A null
        // response leaves the list empty but still ends the refresh.
        val completeLoad = { res: ResPersonListModel? ->
            originDataList.clear()
            originDataList.addAll(res?.retData?.filter { it.isMajor == 1 } ?: listOf())
            res?.retData?.filter { it.isMajor == 2 }?.forEach { child ->
                originDataList.find { it.code == child.code }?.extraList?.add(
                    child
                )
            }
            renderUi()
            view_refresh.finishRefresh()
        }

        sub(netClient.getPersonListWith(2, 2)) {
            completeLoad(this)
        }
    }

    /**
     * A record whose isJob is null passes neither isJob check, so it shows only in the first tab.
     */
    private fun renderUi() {
        (fragments[0] as ManagerTechFragment).renderUi(

            originDataList.filter { item ->
                var isContain = true
                // A record is kept when its code or phone contains the key; with key "138", phone
                // "13800" matches, while a record with null code and null phone is dropped.
                if (!searchKey.isEmpty()) {
                    isContain =
                        (item.code?.contains(searchKey) == true) || (item.phone?.contains(searchKey) == true)
                }
                isContain
            }
        )

        (fragments[1] as ManagerTechFragment).renderUi(


            originDataList.filter { it.isJob == true }
                .filter { item ->
                    var isContain = true
                    if (!searchKey.isEmpty()) {
                        isContain =
                            (item.code?.contains(searchKey) == true) || (item.phone?.contains(searchKey) == true)
                    }
                    isContain
                }

        )


        (fragments[2] as ManagerTechFragment).renderUi(

            originDataList.filter { it.isJob == false }
                .filter { item ->
                    var isContain = true
                    if (!searchKey.isEmpty()) {
                        isContain =
                            (item.code?.contains(searchKey) == true) || (item.phone?.contains(searchKey) == true)
                    }
                    isContain
                }
        )
    }
}

fun ManagerTechFragment.toggleState(position: Int, switchBtn: SwitchButton) {
    // Returns without showing a dialog when the adapter or its data is null.
    val person = adapter?.data?.get(position) ?: return
    // The switch has already flipped when this runs, so the message names the new state, and
    // cancelling flips it back.
    dialogConfirm(
        msg = "确认将【${person.code}】改为${if (switchBtn.isChecked) "在职" else "离职"}状态",
        onCancel = {
            switchBtn.isChecked = !switchBtn.isChecked
        }
    ) {
        // The model is updated before the request so that savePerson sends the new state.
        person.job = switchBtn.isChecked
        netClient.savePerson(2, person, null)
            .dialogProgress(me)
            .sub({
                if (isSuccess()) {
                    // On success, autoRefresh on the host's refresh layout reloads every tab
                    // through loadData.
                    person.job = switchBtn.isChecked
                    // 刷新宿主页面的数据
                    (requireActivity() as? ManagerTechActivity)?.findViewById<SmartRefreshLayout>(R.id.view_refresh)
                        ?.autoRefresh()
                } else {
                    // On failure, both the switch and person.job are reverted so that the row and
                    // its data agree.
                    switchBtn.isChecked = !switchBtn.isChecked
                    person.job = switchBtn.isChecked
                }
                // On failure the server msg is shown, with a fixed fallback when it is null.
                showToast(if (isSuccess()) "修改成功" else msg ?: "网络波动，请稍后重试")
            })
    }
}
