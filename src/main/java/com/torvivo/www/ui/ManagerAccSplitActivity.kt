/*
 * Shows account-split summary amounts and a list of split records for a chosen time range, grouped
 * by day. onCreate wires the views and sets a default range from today's to tomorrow's work start
 * time. It then builds a two-type adapter, loads the summary, and triggers a refresh that loads
 * the records. The summary load spins a refresh icon, which stops shortly after the response
 * arrives. The record load flattens each day and its items into dataList, and sTime and eTime are
 * shared between the range picker and the record request.
 */
package com.torvivo.www.ui

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.lifecycle.lifecycleScope
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.R
import com.torvivo.www.net.model.SplitAccRecordModel
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.getTODAY_FIX
import com.torvivo.www.utils.getTOMORROW_FIX
import com.torvivo.www.utils.multiItemAdapterCreate
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.dialog.dialogHint
import com.torvivo.www.utils.picker.pickerMonthRange
import kotlinx.android.synthetic.main.activity_manager_acc_split.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ManagerAccSplitActivity : BaseActivity(R.layout.activity_manager_acc_split) {
    private var adapter: BaseQuickAdapter<SplitAccRecordModel, EasyHolder<SplitAccRecordModel>>? =
        null
    /**
     * Stops a second animator from starting while one runs, and makes the delayed stop act only
     * once.
     */
    var isAnimating = false
    /**
     * Assigned only in startRotationAnimation; stopRotationAnimation touches it only while
     * isAnimating is true, so it is initialized by then.
     */
    lateinit var rotateAnimation: ObjectAnimator
    /**
     * Range bounds sent with the record request; set here by default and replaced by the picker.
     */
    var sTime = ""
    var eTime = ""
    /**
     * Flattened rows, headers followed by their items, rebuilt from scratch on every record load.
     */
    private val dataList = mutableListOf<SplitAccRecordModel>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        (layoutActionBar.layoutParams as ViewGroup.MarginLayoutParams).apply {
            // Pushes the action bar below the status bar.
            topMargin = StatusBarUtil.shared().getStatusBarHeight(this@ManagerAccSplitActivity)
            layoutActionBar.layoutParams = this
        }
        view_back.onClick {
            onBackPressedDispatcher.onBackPressed()
        }

        btn_acc_split_setting.onClick {
            jump(ManagerAccSplitSettingActivity::class.java)
        }

        // With a workTimeStart of 08:00, the range runs from today at 08:00 to tomorrow at 08:00.
        sTime = getTODAY_FIX(this) + " " + getUser(this).workTimeStart
        eTime = getTOMORROW_FIX(this) + " " + getUser(this).workTimeStart

        text_date_range.text = "$sTime ~ $eTime"


        refresh_view.onClick {
            loadSummaryInfo()
        }
        btn_search.onClick {
            // Goes through autoRefresh so the list loads via the same refresh listener as
            // pull-to-refresh.
            view_refresh.autoRefresh()
        }



        // View type 1 is a day header row; type 0 is a record row.
        adapter = multiItemAdapterCreate(
            arrayOf(
                Pair<Int, Int>(0, R.layout.item_layout_acc_slipt),
                Pair<Int, Int>(1, R.layout.item_layout_acc_slipth_header)
            ),
            dataList
        ) {
            onHasItem {
                if (itemType == 1) {
                    this@multiItemAdapterCreate.setText(R.id.text_date, getOe(day))
                    this@multiItemAdapterCreate.setText(
                        com.saas.xyu.R.id.text_amount,
                        "已分账小计：¥${getMoney(total)}"
                    )
                } else {
                    // The divider shows only where showDivider is true, which loadRecordList sets
                    // on the last item of each day.
                    this@multiItemAdapterCreate.setGone(R.id.divider_view, showDivider.not())
                    this@multiItemAdapterCreate.setText(
                        com.saas.xyu.R.id.text_name,
                        "${getOe(hourMinite)} ${getOe(name)}"
                    )
                    this@multiItemAdapterCreate.setText(
                        com.saas.xyu.R.id.text_amount,
                        getMoney(tumulativeSharedAmount)
                    )
                    // The hint icon is hidden when bearType is 1.
                    this@multiItemAdapterCreate.setGone(com.saas.xyu.R.id.image_hint, bearType == 1)
                    this@multiItemAdapterCreate.setClick(com.saas.xyu.R.id.image_hint) {
                        // The last figure in the message is getOe(shuoldAmount) minus
                        // getOe(personFee).
                        this@ManagerAccSplitActivity.dialogHint(
                            "应分${getMoney(shuoldAmount)},扣除分账手续费${getMoney(personFee)}，实分${
                                getMoney(
                                    getOe(
                                        shuoldAmount
                                    ) - getOe(personFee)
                                )
                            }"
                        )
                    }
                }

            }
        }.withRecyclerView(rv_content)


        layout_date_range.onClick {
            // Picking a range only updates sTime, eTime and the label; the list reloads on search
            // or pull-to-refresh.
            pickerMonthRange {
                sTime = it.first
                eTime = it.second
                text_date_range.text = "$sTime~$eTime"
            }
        }

        view_refresh.setOnRefreshListener {
            loadRecordList()
        }
        loadSummaryInfo()

        view_refresh.autoRefresh()
    }

    private fun startRotationAnimation() {
        if (isAnimating.not()) {
            isAnimating = true
            rotateAnimation =
                ObjectAnimator.ofFloat(image_refresh, "rotation", 0f, 360f).apply {
                    duration = 500
                    repeatCount = ObjectAnimator.INFINITE
                    interpolator = LinearInterpolator()
                    start()
                }
        }

    }

    private fun stopRotationAnimation() {
        // The 300 ms wait runs off the main thread, then the view changes run back on Main, so the
        // icon keeps turning for at least that long after the response.
        this@ManagerAccSplitActivity.lifecycleScope.launch(Dispatchers.IO) {
            delay(300)
            withContext(Dispatchers.Main) {
                if (isAnimating) {
                    isAnimating = false
                    rotateAnimation.cancel()
                    // Resets the icon so it doesn't stay at the angle where the cancel caught it.
                    image_refresh.rotation = 0f
                }
            }
        }


    }

    private fun loadSummaryInfo() {
        startRotationAnimation()
        sub(getNetClient().getSplitAccSummaryInfo()) {
            merchant_total_amount.text = getMoney(retData?.totalAmount)
            merchant_can_withdrawal_amount.text = getMoney(retData?.usableBalance)
            merchant_total_split_amount.text = getMoney(retData?.tumulativeSharedAmount)
            merchant_remain_split_amount.text = getMoney(retData?.tumulativeUnShareAmount)
            stopRotationAnimation()
        }
    }

    private fun loadRecordList() {
        sub(getNetClient().getSplitAccRecordList(sTime, eTime)) {
            // Clearing first keeps repeated refreshes from duplicating rows.
            dataList.clear()
            retData?.forEach { item ->
                item.itemType = 1
                dataList.add(item)
                val datas = item.items ?: emptyList()
                // A day with null or empty items still adds its header, with no rows under it.
                if (datas.isNotEmpty()) {
                    datas.last().showDivider = true
                    dataList.addAll(datas)
                }
            }

            adapter?.run {
                setEmptyView(R.layout.empty_data_img2)
                // The adapter gets its own copy, so the next clear of dataList doesn't alter what
                // it shows.
                setNewInstance(ArrayList(dataList))
            }
            // Ends the refresh indicator started by autoRefresh or a pull.
            view_refresh.finishRefresh()

        }
    }
}
