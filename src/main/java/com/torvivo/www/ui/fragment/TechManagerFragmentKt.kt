package com.torvivo.www.ui.fragment

import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.ui.model.TechnicianInfo
import com.torvivo.www.utils.transport
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.authCheck
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.picker.dialogCustom
import com.torvivo.www.utils.dialog.dialogInput
import com.torvivo.www.utils.withRecyclerView

const val KEY_TECH_EXPAND_MAP = "key_tech_expand_map"
const val KEY_TECH_FILTER_GW = "key_tech_filter_gw"
const val KEY_TECH_FILTER_SEX = "key_tech_filter_sex"
const val KEY_TECH_FILTER_STATE = "key_tech_filter_state"

internal var isTechDeepColorMode = 0

/**
 * Builds the action menu for one technician. The whole menu needs APP_JS_CZ, and most entries
 * check their own code again when tapped. Which entries appear depends only on personState.
 */
fun TechManagerFragment.optMenuClick(data: TechnicianInfo) {
    authCheck("APP_JS_CZ") {
        // A technician in service without a room has no menu
        if(data.personState in listOf(2,7) && TextUtils.isEmpty(data.consumeRoomCode)) {
            // This returns from the authCheck lambda only, so no dialog opens for this technician.
            return@authCheck
        }

        dialogCustom(R.layout.dialog_tech_manager) {
            // Kept so the nested dialogs and handlers can close this menu after their own action
            // finishes.
            val lifeCycle = dialog

            val list = mutableListOf<TechManagerModel>()

            if (data.personState in listOf(1)) {
                list.add(TechManagerModel(R.mipmap.icon_tech_manager_qp, "圈牌") {
                    "APP_JS_CZ_QP".let {
                        authCheck(it) {
                            this@optMenuClick.dialog("圈牌${data.name}") {
                                CircleDialog(this@optMenuClick, data, lifeCycle)(this)
                            }
                        }
                    }
                })
            }

            if (data.personState in listOf(3)) {
                list.add(TechManagerModel(R.mipmap.icon_tech_manager_qxqp, "取消圈牌") {
                    "APP_JS_CZ_QXQP".let {
                        authCheck(it) {
                            this@optMenuClick.dialog("取消圈牌${data.name}") {
                                CancelCircleDialog(this@optMenuClick, data, lifeCycle)(this)
                            }
                        }
                    }
                })
            }

            if (data.personState in listOf(2)) {
                list.add(TechManagerModel(R.mipmap.icon_tech_manager_jsxz, "技师下钟") {
                    // Clock-down is first sent with force false. ClockDownResultHandler asks
                    // before retrying with force true.
                    sub(
                        netClient.clockDown(data.consumeRoomCode, data.code, false),
                        ClockDownResultHandler(this@optMenuClick, data, lifeCycle)
                    )
                })
            }

            if (data.personState in listOf(6)) {
                list.add(TechManagerModel(R.mipmap.icon_tech_manager_qxxj, "取消休假") {
                    "APP_JS_CZ_QXXJ".let {
                        authCheck(it) {
                            sub(
                                netClient.getSysOrgSet(),
                                CancelLeaveHandler(this@optMenuClick, data, lifeCycle)
                            )
                        }
                    }
                })
            }

            if (data.personState in listOf(1, 3, 5)) {
                list.add(TechManagerModel(R.mipmap.icon_tech_manager_xj, "休假") {
                    "APP_JS_CZ_XJ".let {
                        authCheck(it, HolidayAction(this@optMenuClick, data, lifeCycle))
                    }
                })
            }

            if (data.personState in listOf(1, 3, 5, 6)) {
                list.add(TechManagerModel(R.mipmap.icon_tech_manager_yy, "预约") {
                    "APP_JS_CZ_YY".let {authCheck(it) {
                        // If getDe yields null, the elvis falls through to open
                        // AppointOrderActivity directly in pre-order mode.
                        ResDepartmentModel.Department.getDe {
                            ChooseDepartDialog().show(
                                requireActivity().supportFragmentManager,
                                "DepartmentModelFragment"
                            )
                        } ?: jump(AppointOrderActivity::class.java, R.anim.slide_in_right,
                            R.anim.slide_out_right
                        ){
                            transport(AppointOrderActivity.FOR_WHAT,AppointOrderActivity.FOR_PRE_ORDER)
                        }
                    }}
                })
            }

            // Only states 1 and 5 show this entry. State 1 gets clock-off and state 5 gets
            // clock-on, and ClockStateDialog uses the same test to pick the new state.
            val clockName =
                if (data.personState != 1) "上班打卡" else "下班打卡"
            val clockIcon =
                if (data.personState != 1) R.mipmap.icon_tech_manager_sbdk else R.mipmap.icon_tech_manager_xbdk

            if (data.personState in listOf(1, 5)) {
                list.add(TechManagerModel(clockIcon, clockName) {
                    "APP_JS_CZ_${if (data.personState != 1) "SB" else "XB"}DK".let {
                        authCheck(it) {
                            this@optMenuClick.dialog("$clockName${data.name}") {
                                ClockStateDialog(this@optMenuClick, data, lifeCycle)(this)
                            }
                        }
                    }
                })
            }

            if (data.personState in listOf(7)) {
                list.add(TechManagerModel(R.mipmap.icon_tech_manager_jssz, "技师上钟") {
                    "APP_JS_CZ_SZ".let {
                        authCheck(it) {
                            // Only clockType 1 opens the dialog. Any other value, null included,
                            // just shows a toast.
                            if (data.clockType == 1) {
                                dialogCustom(R.layout.dialog_clock_up, ClockUpDialog(data, this@optMenuClick))
                            } else {
                                showToast("当前钟编辑不可上钟")
                            }
                        }
                    }
                })
            }

            // The early return guarantees a non-empty consumeRoomCode for states 2 and 7, and
            // these consume actions pass it on.
            if (data.personState in listOf(2, 7)) {
                list.add(TechManagerModel(R.mipmap.icon_tech_manager_ghjs, "更换技师") {
                    "APP_JS_CZ_HJS".let {
                        authCheck(it, ChangeTechAction(this@optMenuClick, data))
                    }
                })
            }

            if (data.personState in listOf(2, 7)) {
                list.add(TechManagerModel(R.mipmap.icon_tech_manager_ghxm, "更换项目"){
                    "APP_JS_CZ_HXM".let {
                        authCheck(it, ItemChangeAction(data, this@optMenuClick))
                    }
                })
            }

            if (data.personState in listOf(2, 7)) {
                list.add(TechManagerModel(R.mipmap.icon_tech_manager_krjz, "客人加钟"){
                    "APP_JS_CZ_JZ".let {
                        authCheck(it, ClockAddAction(data, this@optMenuClick))
                    }
                })
            }

            if (data.personState in listOf(2, 7)) {
                list.add(TechManagerModel(R.mipmap.icon_tech_manager_krtz, "客人退钟"){
                    "APP_JS_CZ_TZ".let {
                        authCheck(it) {
                            dialogInput(getString(R.string.dialog_consume_cancel)) { reason ->
                                ConsumeCancelInput(this@optMenuClick, data)(this, reason)
                            }
                        }
                    }
                })
            }

            if (data.personState in listOf(4)) {
                list.add(TechManagerModel(R.mipmap.icon_tech_manager_yyrk, "预约入客"){
                    "APP_JS_CZ_RK".let {
                        authCheck(it, AppointmentListAction(this@optMenuClick, data))
                    }
                })
            }

            // This entry is always added, so the list is never empty. A null code or id is sent as
            // an empty string.
            list.add(TechManagerModel(R.mipmap.icon_tech_manager_ckxq, "查看详情"){
                jump(
                    TechnicianDetailActivity::class.java,
                    R.anim.slide_in_right, R.anim.slide_out_right
                ) {
                    transport(KEY_DATA_ID,data.code?:"")
                    transport(KEY_DATA_ID_1,data.id?:"")
                }
            })

            // Each row shows its icon and name, and a tap runs that entry's own action.
            adapterCreate<TechManagerModel>(R.layout.item_tech_manager, list) {
                onHasItem {
                    this@adapterCreate.setImageResource(R.id.item_tech_manager_img, icon)
                    this@adapterCreate.setText(R.id.item_tech_manager_tv, name)
                }
                onItemClick {
                    item.action()
                }
            }.withRecyclerView(findDialogView(R.id.dialog_tech_manager_rv) as RecyclerView)
        }
    }
}
