/*
 * Builds the manager menu: two header rows and four icon grids, all bound once when the view is
 * created. Most entries pass a permission code to authCheck and, through it, call a private action
 * that opens one activity with jump. The meeting tile works differently. It opens a dialog whose
 * callback hands the dialog to AlarmDialogAction. That action posts the alarm through this
 * fragment's netClient and, if the request fails, shows the server message, or a fixed fallback
 * text when msg is null. The class has no fields, so no state is kept between clicks.
 */
package com.torvivo.www.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import com.torvivo.www.R
import com.torvivo.www.ui.BoxManagerListActivity
import com.torvivo.www.ui.CleanDataActivity
import com.torvivo.www.ui.ClockManagerListActivity
import com.torvivo.www.ui.DisableShopActivity
import com.torvivo.www.ui.KqWifiSettingsActivity
import com.torvivo.www.ui.ManagerAttendanceActivity
import com.torvivo.www.ui.ManagerAttendanceSummaryActivity
import com.torvivo.www.ui.ManagerAuthActivity
import com.torvivo.www.ui.ManagerFloorActivity
import com.torvivo.www.ui.ManagerRoleActivity
import com.torvivo.www.ui.ManagerTechActivity
import com.torvivo.www.ui.ManagerTechClassicActivity
import com.torvivo.www.ui.RankKqActivity
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.IconModel
import com.torvivo.www.utils.adapterIconVertical
import com.torvivo.www.utils.authCheck
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.withRecyclerView

class ManagerFragment : BaseFragment(R.layout.fragment_manager) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The header rows reuse the permission codes and targets of the matching grid tiles, so a
        // change to a code or screen must be made in both places.
        requireView().findViewById<LinearLayoutCompat>(R.id.layout_top_floor)
            .onClick { authCheck("APP_GL_FLOOR") { topFloorAction() } }
        requireView().findViewById<LinearLayoutCompat>(R.id.layout_top_tech)
            .onClick { authCheck("APP_GL_TECH") { topTechAction() } }

        // Each adapterIconVertical call lists its tiles in display order and is bound to its own
        // RecyclerView by id. Only the 技师排班 tile here and the 报钟器管理 tile in the last grid are not
        // wrapped in authCheck.
        adapterIconVertical(
            IconModel(R.mipmap.manager_loumian, "楼面管理") { authCheck("APP_GL_FLOOR") { floorManageAction() } },
            IconModel(R.mipmap.manager_tech, "技师管理") { authCheck("APP_GL_TECH") { techManageAction() } },
            IconModel(R.mipmap.manager_classic, "技师排班") { jump(ManagerTechClassicActivity::class.java) },
            IconModel(R.mipmap.manager_permission, "权限管理") { authCheck("APP_GL_ROLE") { roleManageAction() } }
        ).withRecyclerView(requireView().findViewById(R.id.manager_rv_permission))

        // ── 考勤 ──
        adapterIconVertical(
            IconModel(R.mipmap.manager_today_attendance, "今日考勤") { authCheck("APP_GL_KQ") { todayAttendanceAction() } },
            IconModel(R.mipmap.manager_statistics_attendance, "考勤统计") { authCheck("APP_GL_KQ") { attendanceStatsAction() } },
            IconModel(R.mipmap.manager_attendance_rank, "考勤排名") { authCheck("APP_GL_KQ") { attendanceRankAction() } },
            IconModel(R.mipmap.manager_attendance_setting, "考勤设置") { authCheck("APP_GL_KQ") { attendanceSettingAction() } }
        ).withRecyclerView(requireView().findViewById(R.id.manager_rv_attendance))

        // ── 风险管控 ──
        adapterIconVertical(
            IconModel(R.mipmap.manager_clear_data, "清除数据") { authCheck("APP_GL_QCSJ") { clearDataAction() } },
            IconModel(R.mipmap.manager_sqgl, "授权管理") { authCheck("APP_SQ") { authManageAction() } },
            IconModel(R.mipmap.manager_yjtd, "一键停店") { authCheck("APP_GL_YJTD") { jump(DisableShopActivity::class.java) } }
        ).withRecyclerView(requireView().findViewById(R.id.manager_rv_risk_ctrl))

        // ── 其他 ──
        adapterIconVertical(
            IconModel(R.mipmap.manager_zfhz, "钟房盒子") { authCheck("APP_GL_HZ") { jump(BoxManagerListActivity::class.java) } },
            IconModel(R.mipmap.manager_bzqgl, "报钟器管理") { jump(ClockManagerListActivity::class.java) },
            IconModel(R.mipmap.manager_yjtd, "会议通知") { authCheck("APP_GL_HYTZ") { meetingNoticeAction() } }
        ).withRecyclerView(requireView().findViewById(R.id.manager_rv_3))
    }

    // The tile actions open the screen each tile names.
    private fun topFloorAction() = floorManageAction()

    /**
     * The header actions delegate to the grid actions instead of calling jump themselves, so both
     * entry points always open the same activity.
     */
    private fun topTechAction() = techManageAction()

    private fun floorManageAction() = jump(ManagerFloorActivity::class.java)

    private fun techManageAction() = jump(ManagerTechActivity::class.java)

    private fun roleManageAction() = jump(ManagerRoleActivity::class.java)

    private fun todayAttendanceAction() = jump(ManagerAttendanceActivity::class.java)

    private fun attendanceStatsAction() = jump(ManagerAttendanceSummaryActivity::class.java)

    private fun attendanceRankAction() = jump(RankKqActivity::class.java)

    private fun attendanceSettingAction() = jump(KqWifiSettingsActivity::class.java)

    private fun clearDataAction() = jump(CleanDataActivity::class.java)

    private fun authManageAction() = jump(ManagerAuthActivity::class.java)

    /** Asks first, then calls every staff member to a meeting, as the "Mine" tab's logo does. */
    private fun meetingNoticeAction() {
        // Inside the dialog lambda, this is the Dialog, so the fragment has to be named as
        // this@ManagerFragment. AlarmDialogAction then passes the postAlarm call to the fragment's
        // sub and handles the result there.
        dialog("是否通知全体开会") { AlarmDialogAction(this@ManagerFragment)(this) }
    }
}
