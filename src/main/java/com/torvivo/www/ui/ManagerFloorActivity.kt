/*
 * Shows a list of people in three tabs (all, isJob true, isJob false), filters it by a search key,
 * and lets a tab flip one person's job state. The refresh control starts loadData, which replaces
 * originDataList and calls renderUi. renderUi filters that list into each of the three
 * ManagerFloorFragment instances. Search edits and bus messages update searchKey or a single entry
 * and then re-render. toggleState saves one person and, on success, starts another full refresh.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.reflect.TypeToken
import com.lihang.ShadowLayout
import com.torvivo.www.ActionManagerPerson
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.net.model.ResPersonListModel
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.ui.view.SwitchButton
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.changeFlow
import com.torvivo.www.utils.dialog.dialogConfirm
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.onClick
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class ManagerFloorActivity : BaseActivity(R.layout.activity_manager_floor) {

    /**
     * renderUi reads these by index 0, 1 and 2 and casts each to ManagerFloorFragment, so their
     * order and type must match the tabs.
     */
    private val fragments: MutableList<BaseFragment> = mutableListOf()

    /**
     * Holds the unfiltered list behind all three tabs; loadData replaces it whole and the bus
     * handler patches single entries.
     */
    val originDataList: MutableList<RetDataPerson> = mutableListOf()

    /**
     * An empty key turns off the code and phone filter.
     */
    var searchKey: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Moves the action bar down by the status bar height so it sits below the status bar.
        findViewById<RelativeLayout>(R.id.layoutActionBar).run {
            val lp = this.layoutParams as ViewGroup.MarginLayoutParams
            lp.topMargin = StatusBarUtil.shared().getStatusBarHeight(this@ManagerFloorActivity)
            this.layoutParams = lp
        }

        findViewById<AppCompatTextView>(R.id.view_back).onClick {
            onBackPressedDispatcher.onBackPressed()
        }

        // Typing quickly emits once, 250 ms after the last keystroke, and collectLatest drops a
        // render still waiting when a newer key arrives.
        lifecycleScope.launchWhenCreated {
            findViewById<AppCompatEditText>(R.id.view_search).changeFlow()
                .debounce(250)
                .collectLatest {
                    searchKey = it
                    renderUi()
                }
        }

        // Re-renders with the current key at once, without waiting for the debounce.
        findViewById<ShadowLayout>(R.id.layout_search).onClick {
            renderUi()
        }

        findViewById<AppCompatTextView>(R.id.view_edit).onClick {
            jump(ManagerFloorEditActivity::class.java)
        }

        fragments.add(ManagerFloorFragment())
        fragments.add(ManagerFloorFragment())
        fragments.add(ManagerFloorFragment())

        // A limit of 3 keeps every page alive, so renderUi can push data into tabs that are not on
        // screen.
        findViewById<ViewPager2>(R.id.layoutPager).offscreenPageLimit = 3
        mapOf(
            "全部" to fragments[0],
            "在职" to fragments[1],
            "离职" to fragments[2],
        ).withViewPager(
            findViewById(R.id.layoutPager),
            findViewById(R.id.layoutTab)
        )

        findViewById<SmartRefreshLayout>(R.id.view_refresh).setOnRefreshListener {
            loadData()
        }

        // Runs the refresh listener above, which does the first loadData.
        findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()

        // Replace the edited person in the cached list when an edit message arrives
        bus.busReceiver
            .onEach {
                if (it.code == Bus.CODE_MANAGER_PERSON) {
                    it.msg?.run {
                        val data: ActionManagerPerson? =
                            GSON.fromJson(this, object : TypeToken<ActionManagerPerson>() {}.type)

                        data?.let {
                            // Entries are matched by code; if no entry matches (-1), the message
                            // changes nothing and no person is added.
                            val index = originDataList.indexOfFirst { item ->
                                item.code == it.itemData?.code
                            }

                            if (index != -1) {
                                originDataList[index] = it.itemData!!
                                renderUi()
                            }
                        }
                    }
                }
            }
            .launchIn(lifecycleScope)
    }

    //获取人员列表
    fun loadData() {
        // A null response clears the list, so all tabs show empty, and finishRefresh always stops
        // the spinner.
        val completeLoad = { data: ResPersonListModel? ->
            originDataList.clear()
            originDataList.addAll(data?.retData ?: emptyList())

            renderUi()

            findViewById<SmartRefreshLayout>(R.id.view_refresh).finishRefresh()
        }
        sub(netClient.getPersonListWith(1, 2)) {
            completeLoad(this)
        }
    }

    /**
     * With searchKey "13", a person with code "A13" and isJob true shows in tabs 0 and 1; a person
     * whose isJob is null shows only in tab 0.
     */
    fun renderUi() {
        (fragments[0] as ManagerFloorFragment).renderUi(originDataList.filter {
            isEmpty(searchKey) || (it.code?.contains(searchKey) == true) || (it.phone?.contains(
                searchKey
            ) == true)
        })
        (fragments[1] as ManagerFloorFragment).renderUi(originDataList.filter {
            it.isJob == true && (isEmpty(searchKey) || (it.code?.contains(searchKey) == true) || (it.phone?.contains(
                searchKey
            ) == true))
        })
        (fragments[2] as ManagerFloorFragment).renderUi(originDataList.filter {
            it.isJob == false && (isEmpty(searchKey) || (it.code?.contains(searchKey) == true) || (it.phone?.contains(
                searchKey
            ) == true))
        })
    }
}

/**
 * The switch has already been flipped when this runs, so unchecked means the new state is off;
 * cancelling flips it back.
 */
fun ManagerFloorFragment.toggleState(position: Int, switchBtn: SwitchButton) {
    adapter?.data?.get(position)?.let { person ->
        val isOff = !switchBtn.isChecked

        dialogConfirm(msg = "确认将【${person.code}】改为${if (isOff) "离职" else "在职"}状态",
            onCancel = {
                switchBtn.isChecked = !switchBtn.isChecked
            },
            onSubmit = {
                person.job = switchBtn.isChecked

                netClient.savePerson(2, person, null).dialogProgress(me).sub {
                    // On success the person's job is set again from the switch, and the host
                    // activity reloads the whole list from the server.
                    if (isSuccess()) {
                        person.job = switchBtn.isChecked
                        val activity = requireActivity()
                        // The reload only happens when the fragment is hosted by
                        // ManagerFloorActivity.
                        if (activity is ManagerFloorActivity) {
                            activity.findViewById<SmartRefreshLayout>(R.id.view_refresh)?.autoRefresh()
                        }
                    } else {
                        // Request failed: revert the switch and the model
                        switchBtn.isChecked = !switchBtn.isChecked
                        // The switch is flipped back first, so job takes the reverted value.
                        person.job = switchBtn.isChecked
                    }
                    // On failure the server message is shown, or a fixed fallback text if that
                    // message is null.
                    showToast(if (isSuccess()) "修改成功" else msg ?: "网络波动，请稍后重试")
                }
            })
    }
}
