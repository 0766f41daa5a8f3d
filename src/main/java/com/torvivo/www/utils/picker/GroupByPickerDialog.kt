/*
 * Shows a bottom-sheet dialog that lists a consumption record's group-buy vouchers on tabbed
 * pages, with a switch between regular vouchers and price-difference vouchers. loadData fetches
 * both lists in one request, and showData rebuilds the pages for the current mode. Each page
 * reports taps through the shared subject flow, and its collector stores the selection and pushes
 * it to every page. The confirm button hands the selection and the mode to pickerGroupByOS, and
 * when that dialog succeeds this one closes and runs the caller's callback.
 */
package com.torvivo.www.utils.picker

import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.GroupByModel
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.adapterViewPager
import com.torvivo.www.utils.getDp
import com.torvivo.www.utils.getIntValue
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.withViewPager
import com.torvivo.www.utils.dialog.dialogProgress
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

class GroupByPickerDialog(
    private val activity: BaseActivity,
    private val capturedConsume: ResConsumeListModel.RetData.Consume,
    private val block: () -> Unit
) :
    DialogLifeCycle(activity, R.style.dialogPicker) {
    private lateinit var consume: ResConsumeListModel.RetData.Consume
    private lateinit var btnGroupBy: AppCompatTextView
    private lateinit var btnGroupByDiff: AppCompatTextView
    private lateinit var dividerGroupBy: View
    private lateinit var layoutTab: TabLayout
    private lateinit var vpContent: ViewPager2

    //data
    private var isDiff = false
    /**
     * Groups from the response's items; each group fills one tab in regular mode.
     */
    private val groupByList = mutableListOf<GroupByModel>()
    /**
     * Groups from the response's diffs, shown when isDiff is true.
     */
    private val groupByDiffList = mutableListOf<GroupByModel>()
    /**
     * Current selection; it is set only through subject and cleared whenever the mode actually
     * switches.
     */
    private var selGroupBy: GroupByModel? = null
    private var fragmentList: List<GroupByFragment>? = null
    /**
     * No replay and one buffered slot: an emit suspends when one event is already waiting. Each
     * event is (selected, model).
     */
    private val subject = MutableSharedFlow<Pair<Boolean, GroupByModel>>(0, 1, BufferOverflow.SUSPEND)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = LayoutInflater.from(activity).inflate(R.layout.picker_layout_group_by, null)
        setContentView(view)
        val dialog = DialogModel(view, this)
        onInit(dialog)
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
            setWindowAnimations(R.style.dialogAnim)
        }
        consume = capturedConsume
        // Every page shares this flow, so a pick on any tab shows the same selection on all pages,
        // including the combined first tab.
        activity.sub(subject) {
            // (true, m) selects m, while (false, m) clears the selection whatever m is.
            selGroupBy = if (first) second else null
            fragmentList?.forEach { item ->
                item.update(selGroupBy)
            }
        }
        loadData()
    }

    private fun onInit(dialog: DialogModel) {
        btnGroupBy = dialog.findDialogView(R.id.btn_group_by) as AppCompatTextView
        btnGroupBy.onClick {
            actionGroupBy()
        }
        btnGroupByDiff = dialog.findDialogView(R.id.btn_group_by_diff) as AppCompatTextView
        btnGroupByDiff.onClick {
            actionGroupByDiff()
        }
        dividerGroupBy = dialog.findDialogView(R.id.divider_group_by)
        layoutTab = dialog.findDialogView(com.saas.xyu.R.id.layout_tab) as TabLayout
        vpContent = dialog.findDialogView(com.saas.xyu.R.id.layout_vp) as ViewPager2
        dialog.setClick(com.saas.xyu.R.id.btn_ensure) {
            // Confirm needs a selection; the voucher dialog dismisses itself before its callback,
            // so this dialog closes and block runs after both dialogs are gone.
            if (selGroupBy == null) {
                activity.showToast("请选择团购券")
                return@setClick
            }
            activity.me.pickerGroupByOS(
                capturedConsume,
                isDiff,
                selGroupBy!!
            ) {
                dialog.dismiss()
                block()
            }
        }
    }

    /**
     * Switches to regular vouchers: the divider slides from 98dp to 18dp over 250 ms and the pages
     * are rebuilt.
     */
    private fun actionGroupBy() {
        // Clearing only when leaving diff mode keeps the selection if the regular button is tapped
        // again.
        if (isDiff) selGroupBy = null
        isDiff = false
        val va = ValueAnimator.ofInt(getDp(98), getDp(18)).apply {
            duration = 250
            repeatCount = 0
        }
        va.addUpdateListener {
            val lp = dividerGroupBy.layoutParams as ViewGroup.MarginLayoutParams
            // Each animation frame rewrites the divider's start margin, moving it under the active
            // button.
            lp.marginStart = getIntValue(it.animatedValue).getOe()
            dividerGroupBy.layoutParams = lp
        }
        va.start()
        showData()
    }

    /**
     * Mirror of actionGroupBy: a selection is kept when already in diff mode, otherwise it is
     * cleared, and the divider slides from 18dp to 98dp.
     */
    private fun actionGroupByDiff() {
        if (!isDiff) selGroupBy = null
        isDiff = true
        val va = ValueAnimator.ofInt(getDp(18), getDp(98)).apply {
            duration = 250
            repeatCount = 0
        }
        va.addUpdateListener {
            val lp = dividerGroupBy.layoutParams as ViewGroup.MarginLayoutParams
            lp.marginStart = getIntValue(it.animatedValue).getOe()
            dividerGroupBy.layoutParams = lp
        }
        va.start()
        showData()
    }

    /**
     * On failure the lists stay as they were and no pages are built, but the progress dialog is
     * dismissed either way.
     */
    private fun loadData() {
        val loadingDialog = activity.dialogProgress()
        loadingDialog.show()
        activity.sub(activity.netClient.getGroupByItemList(
            capturedConsume.consumeId,
            capturedConsume.itemId
        )) {
            if (isSuccess()) {
                // Clearing before adding keeps the lists from doubling if a load runs again.
                groupByList.clear()
                groupByDiffList.clear()
                groupByList.addAll(retData?.items ?: listOf())
                groupByDiffList.addAll(retData?.diffs ?: listOf())
                showData()
            }
            loadingDialog.dismiss()
        }
    }

    /**
     * All pages are rebuilt on every call. selGroupBy is passed in so the new pages keep the
     * current selection when they are rebuilt.
     */
    private fun showData() {
        val list = if (isDiff) groupByDiffList else groupByList
        val fragList = mutableListOf<GroupByFragment>()

        // first page shows the items of all groups together
        fragList.add(
            GroupByFragment(
                list.map { it.items ?: listOf() }.flatten(),
                selGroupBy,
                isDiff,
                subject
            )
        )
        // One page per group follows, so tab i+1 shows group i; for two groups with 3 and 2 items,
        // the pages hold 5, 3 and 2 items.
        fragList.addAll(list.map {
            GroupByFragment(
                it.items ?: listOf(),
                selGroupBy,
                isDiff,
                subject
            )
        })
        fragmentList = fragList

        // Set to the page count so that no page lies outside the offscreen limit.
        vpContent.offscreenPageLimit = fragList.size
        val adapter = adapterViewPager(activity, fragList)
        // Tab titles line up with the pages: the fixed all-groups title first, then each group's
        // name in list order.
        adapter.withViewPager(
            vpContent,
            layoutTab, *(arrayOf<String>("全部") + list.map { it.name.getOe() })
        )
    }
}

/**
 * 指定拼单门店：打开该消费的团购券选择框，确认后执行 block
 */
fun BaseActivity.pickerGroupBy(pi: ResConsumeListModel.RetData.Consume, block: () -> Unit) =
    GroupByPickerDialog(this, pi, block).show()
