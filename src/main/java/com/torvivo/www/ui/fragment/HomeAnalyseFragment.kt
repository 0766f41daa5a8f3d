/*
 * Builds four grids of report tiles from a fixed table and shows only the tiles the loaded store
 * permissions allow. The groups table pairs each RecyclerView id with its entries, and each
 * entry's tile carries a click that runs the permission check before opening its screen.
 * onViewCreated gives every grid four columns, draws once, and then redraws each time the
 * permission state reaches SUCCEED. render reads the permission list, filters each group, hides
 * any group left empty, and shows the empty placeholder when no tile is left anywhere.
 */
package com.torvivo.www.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.repository.OrgAuthState
import com.torvivo.www.repository.ReportAuthRepository
import com.torvivo.www.ui.AnalyseConsumeActivity
import com.torvivo.www.ui.AnalyseDeductionActivity
import com.torvivo.www.ui.AnalyseMemberDetailActivity
import com.torvivo.www.ui.AnalyseMemberInfoActivity
import com.torvivo.www.ui.AnalysePerformanceCardActivity
import com.torvivo.www.ui.AnalysePerformanceCleanActivity
import com.torvivo.www.ui.AnalysePerformanceClockActivity
import com.torvivo.www.ui.AnalysePerformanceSalesActivity
import com.torvivo.www.ui.AnalyseRechargeActivity
import com.torvivo.www.ui.AnalyseRepaymentActivity
import com.torvivo.www.ui.AnalyseStatisticsActivity
import com.torvivo.www.ui.AnalyseStatisticsProjActivity
import com.torvivo.www.ui.MonitorActivity
import com.torvivo.www.ui.SalaryListActivity
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.APP_YYFX
import com.torvivo.www.utils.APP_YYFX_CJZD
import com.torvivo.www.utils.APP_YYFX_CZ
import com.torvivo.www.utils.APP_YYFX_CZZD
import com.torvivo.www.utils.APP_YYFX_FXPM
import com.torvivo.www.utils.APP_YYFX_GL
import com.torvivo.www.utils.APP_YYFX_HKZD
import com.torvivo.www.utils.APP_YYFX_HYMX
import com.torvivo.www.utils.APP_YYFX_HYXX
import com.torvivo.www.utils.APP_YYFX_JSXZ
import com.torvivo.www.utils.APP_YYFX_QFPM
import com.torvivo.www.utils.APP_YYFX_SYZD
import com.torvivo.www.utils.APP_YYFX_TX
import com.torvivo.www.utils.APP_YYFX_XL
import com.torvivo.www.utils.APP_YYFX_ZS
import com.torvivo.www.utils.AnalyseHomeVerticalAdapterCreate
import com.torvivo.www.utils.IconModel
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.authReportCheck
import com.torvivo.www.utils.withGrid
import com.torvivo.www.utils.withRecyclerView

/**
 * 经营分析, the manager home's second tab: the report entry points in four groups. An entry shows
 * when some store the user may report on grants its code (all show until the store permissions
 * have loaded); a tap goes through authReportCheck, which may switch the store, then opens the
 * report.
 */
class HomeAnalyseFragment : BaseFragment(R.layout.fragment_home_analyse) {

    /** One entry point: the report code that guards it and its tile. */
    private class Entry(val code: String, val icon: IconModel)

    /**
     * The first of each pair is the id of the group's RecyclerView and the second is its entries
     * in display order. The table is lazy, so it is first built when onViewCreated reads it.
     */
    private val groups: List<Pair<Int, List<Entry>>> by lazy {
        listOf(
            R.id.home_analyse_business_rv to listOf(
                entry(APP_YYFX_GL, R.mipmap.manager_statistics_attendance, "营业日报", AnalyseStatisticsActivity::class.java),
                entry(APP_YYFX_XL, R.mipmap.icon_home_fun_order, "项目统计", AnalyseStatisticsProjActivity::class.java),
                // No report code names the supervision records: the tab's own code guards them.
                entry(APP_YYFX, R.mipmap.ic_home_manager_dispatch, "运营监管", MonitorActivity::class.java),
            ),
            R.id.home_analyse_bill_rv to listOf(
                entry(APP_YYFX_SYZD, R.mipmap.icon_home_manager_fun_1, "收银账单", AnalyseConsumeActivity::class.java),
                entry(APP_YYFX_CZZD, R.mipmap.icon_home_fun_charge, "充值账单", AnalyseRechargeActivity::class.java),
                entry(APP_YYFX_CJZD, R.mipmap.icon_card_stored, "冲减账单", AnalyseDeductionActivity::class.java),
                entry(APP_YYFX_HKZD, R.mipmap.icon_home_fun_pay, "还款账单", AnalyseRepaymentActivity::class.java),
            ),
            R.id.home_analyse_rank_rv to listOf(
                entry(APP_YYFX_ZS, R.mipmap.ic_performance_rank1, "主项排名", AnalysePerformanceClockActivity::class.java, 1),
                entry(APP_YYFX_FXPM, R.mipmap.ic_performance_rank2, "附项排名", AnalysePerformanceClockActivity::class.java, 2),
                entry(APP_YYFX_TX, R.mipmap.ic_performance_rank3, "推销排名", AnalysePerformanceSalesActivity::class.java),
                entry(APP_YYFX_CZ, R.mipmap.icon_card_equity, "售卡排名", AnalysePerformanceCardActivity::class.java),
                entry(APP_YYFX_QFPM, R.mipmap.manager_attendance_rank, "清房排名", AnalysePerformanceCleanActivity::class.java),
                entry(APP_YYFX_JSXZ, R.mipmap.icon_reward, "技师薪资", SalaryListActivity::class.java),
            ),
            R.id.home_analyse_member_rv to listOf(
                entry(APP_YYFX_HYXX, R.mipmap.icon_home_manager_3, "会员信息", AnalyseMemberInfoActivity::class.java),
                entry(APP_YYFX_HYMX, R.mipmap.icon_card_ticket, "会员资金", AnalyseMemberDetailActivity::class.java),
            ),
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The tab draws under the see-through status bar.
        view.setPadding(0, StatusBarUtil.shared().getStatusBarHeight(requireContext()), 0, 0)
        // The grid layout is set here once per RecyclerView, so render only has to swap adapters
        // on each redraw.
        groups.forEach { (rv, _) -> view.findViewById<RecyclerView>(rv).withGrid(4) }
        // This first draw uses whatever permissions are loaded now, which may be none. The
        // subscription below redraws once they arrive.
        render()
        // Redraw whenever the store permissions (loaded by HomeManagerActivity) finish loading.
        ReportAuthRepository.shared().stateFlow.sub { if (it == OrgAuthState.SUCCEED) render() }
    }

    private fun render() {
        // render can be called from the permission flow after the view is gone, so it returns
        // early then.
        val view = view ?: return
        // While this is null, meaning the permissions are not loaded yet, the filter below keeps
        // every entry.
        val orgs = ReportAuthRepository.shared().orgAuthList
        var shown = 0
        // For example, suppose the only store grants just APP_YYFX_GL. Then the business group
        // shows one tile, the other three groups are hidden, and shown ends at 1.
        groups.forEach { (rvId, entries) ->
            val visible = entries.filter { e ->
                orgs == null || orgs.any { it.authCodeList?.contains(e.code) == true }
            }
            // This counts the tiles across all groups so the empty placeholder can be chosen after
            // the loop.
            shown += visible.size
            val rv = view.findViewById<RecyclerView>(rvId)
            (rv.parent as View).visibility = if (visible.isEmpty()) View.GONE else View.VISIBLE
            // A new adapter is built on every render from the tiles that are visible now, which
            // replaces the previous one.
            adapterCreate(R.layout.item_home_analyse_fun, visible.map { it.icon }, setup = AnalyseHomeVerticalAdapterCreate)
                .withRecyclerView(rv)
        }
        // The placeholder only shows when the loaded permissions grant none of the codes in the
        // table.
        view.findViewById<View>(R.id.home_analyse_empty).visibility = if (shown == 0) View.VISIBLE else View.GONE
    }

    /** A tile that checks code (switching store if needed) and opens cls; cateType goes as "cate_type". */
    private fun entry(code: String, icon: Int, name: String, cls: Class<*>, cateType: Int? = null) =
        Entry(code, IconModel(icon, name) {
            authReportCheck(code) {
                // Main-item and add-item ranking open the same activity and differ only by
                // cate_type, which is 1 for main-item and 2 for add-item.
                if (cateType == null) jump(cls) else jump(cls, "cate_type" to cateType)
            }
        })
}
