/*
 * Declares the string permission codes the app checks and the helpers that gate an action on them.
 * There are two kinds of check. hasAuth, authCheck, authCheckBack and hasAuthTips test the
 * logged-in user's own code list, and let a user through when getOe accepts the isSys flag.
 * authReportCheck tests the per-store code lists held by ReportAuthRepository. When a code is
 * missing, codes listed in NEED_TO_AUTH lead to dialogAuth instead of a plain refusal, and
 * authReportCheck can also offer a picker of other stores that hold the code. The BaseFragment
 * variants only forward to the hosting BaseActivity and do nothing if the host is some other
 * activity.
 */
package com.torvivo.www.utils

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.torvivo.www.net.model.RetOrgModel
import com.torvivo.www.net.model.getUser
import com.torvivo.www.repository.OrgAuthState
import com.torvivo.www.repository.ReportAuthRepository
import com.torvivo.www.repository.pickerSwitchAuthOrgList
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogAuth
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch


/**
 * 权限标识
 */
const val APP_HOME_YYSJ = "APP_HOME_YYSJ"

/**
 * Every check below compares these values by exact string equality with lists that come with the
 * user or store data, so the string value has to match, not the constant's name.
 */
const val APP_YYFX = "APP_YYFX"
const val APP_YYFX_QFPM = "APP_YYFX_QFPM"
const val APP_YYFX_CJZD = "APP_YYFX_CJZD"
const val APP_YYFX_FXPM = "APP_YYFX_FXPM"
const val APP_YYFX_XFPM = "APP_YYFX_XFPM"
const val APP_YYFX_ZS = "APP_YYFX_ZS"
const val APP_YYFX_TX = "APP_YYFX_TX"
const val APP_YYFX_GL = "APP_YYFX_GL"
const val APP_YYFX_CZ = "APP_YYFX_CZ"
const val APP_YYFX_CZZD = "APP_YYFX_CZZD"
const val APP_YYFX_CZZD_XGZF = "APP_YYFX_CZZD_XGZF"
const val APP_YYFX_CZZD_YJFP = "APP_YYFX_CZZD_YJFP"
const val APP_YYFX_SYZD = "APP_YYFX_SYZD"
const val APP_YYFX_SYZD_XGKFR = "APP_YYFX_SYZD_XGKFR"
const val APP_YYFX_SYZD_HJS = "APP_YYFX_SYZD_HJS"
const val APP_YYFX_SYZD_JB = "APP_YYFX_SYZD_JB"
const val APP_YYFX_SYZD_ZX = "APP_YYFX_SYZD_ZX"
const val APP_YYFX_SYZD_TXY = "APP_YYFX_SYZD_TXY"
const val APP_YYFX_SYZD_XGZFFS = "APP_YYFX_SYZD_XGZFFS"
const val APP_YYFX_XFPC = "APP_YYFX_XFPC"
const val APP_YYFX_XL = "APP_YYFX_XL"
const val APP_YYFX_JSXZ = "APP_YYFX_JSXZ"
const val APP_YYFX_HKZD = "APP_YYFX_HKZD"
const val APP_YYFX_HY = "APP_YYFX_HY"
const val APP_YYFX_HYXX = "APP_YYFX_HYXX"
const val APP_YYFX_HYMX = "APP_YYFX_HYMX"

const val APP_JDS_CZ_HXM = "APP_JDS_CZ_HXM"
const val APP_JSD_CZ = "APP_JSD_CZ_BZ"
const val APP_JSD_CZ_CZ = "APP_JSD_CZ_CZ"
const val APP_JSD_CZ_XD = "APP_JSD_CZ_XD"
const val APP_JSD_CZ_HYCX = "APP_JSD_CZ_HYCX"
const val APP_JSD_CZ_BZ = "APP_JSD_CZ_BZ"
const val APP_JSD_CZ_JD = "APP_JSD_CZ_JD"
const val APP_JSD_CZ_KD = "APP_JSD_CZ_KD"
const val APP_JSD_CZ_YJ = "APP_JSD_CZ_YJ"
const val APP_JSD_CZ_HFJ = "APP_JSD_CZ_HFJ"
const val APP_JSD_CZ_CKPW = "APP_JSD_CZ_CKPW"
const val APP_JSD_CZ_GDH = "APP_JSD_CZ_GDH"
const val APP_JSD_CZ_HJ = "APP_JSD_CZ_HJ"
const val APP_JSD_CZ_HXM = "APP_JSD_CZ_HXM"
const val APP_JSD_CZ_KQ = "APP_JSD_CZ_KQ"
const val APP_JSD_CZ_FXPG = "APP_JSD_CZ_FXPG"
const val APP_JSD_CZ_JZ = "APP_JSD_CZ_JZ"
const val APP_JSD_CZ_QP = "APP_JSD_CZ_QP"
const val APP_JSD_CZ_RK = "APP_JSD_CZ_RK"
const val APP_JSD_CZ_SPXD = "APP_JSD_CZ_SPXD"
const val APP_JSD_CZ_YY = "APP_JSD_CZ_YY"
const val APP_JSD_CZ_ZZXD = "APP_JSD_CZ_ZZXD"


const val APP_FW = "APP_FW"
const val APP_HY = "APP_HY"
const val APP_HY_CZ = "APP_HY_CZ"
const val APP_HY_CZ_CX = "APP_HY_CZ_CX"
const val APP_HY_CZ_XGXX = "APP_HY_CZ_XGXX"

const val APP_HY_CZ_KK = "APP_HY_CZ_KK"
const val APP_HY_CZ_CZYECJ = "APP_HY_CZ_CZYECJ"

const val APP_HY_CZ_QYCZ = "APP_HY_CZ_QYCZ"
const val APP_HY_CZ_CKCZ = "APP_HY_CZ_CKCZ"
const val APP_HY_CZ_CZCZ = "APP_HY_CZ_CZCZ"
const val APP_HY_CZ_QHF = "APP_HY_CZ_QHF"
const val APP_HY_CZ_CKHF = "APP_HY_CZ_CKHF"
const val APP_HY_CZ_XC = "APP_HY_CZ_XC"
const val APP_HY_CZ_CZZJ = "APP_HY_CZ_CZZJ"
const val APP_HY_CZ_CZJS = "APP_HY_CZ_CZJS"

const val APP_HY_CZ_CZGZ = "APP_HY_CZ_CZGZ"
const val APP_HY_CZ_CZBHK = "APP_HY_CZ_CZBHK"
const val APP_HY_CZ_CZYQ = "APP_HY_CZ_CZYQ"
const val APP_HY_CZ_CZKKR = "APP_HY_CZ_CZKKR"
const val APP_HY_CZ_CZGKZT = "APP_HY_CZ_CZGKZT"
const val APP_HY_CZ_CZGKLX = "APP_HY_CZ_CZGKLX"
const val APP_HY_CZ_CZGKBZ = "APP_HY_CZ_CZGKBZ"
const val APP_HY_CZ_CZGZHK = "APP_HY_CZ_CZGZHK"

const val APP_HY_CZ_QZF = "APP_HY_CZ_QZF"
const val APP_HY_CZ_QYQ = "APP_HY_CZ_QYQ"
const val APP_HY_CZ_QYYQ = "APP_HY_CZ_QYYQ"
const val APP_HY_CZ_QYBKHK = "APP_HY_CZ_QYBKHK"
const val APP_HY_CZ_QYJS = "APP_HY_CZ_QYJS"
const val APP_HY_CZ_QYJFKJ = "APP_HY_CZ_QYJFKJ"
const val APP_HY_CZ_QYGKZT = "APP_HY_CZ_QYGKZT"
const val APP_HY_CZ_QYGKKR = "APP_HY_CZ_QYGKKR"
const val APP_HY_CZ_CKZF = "APP_HY_CZ_CKZF"
const val APP_HY_CZ_CKYQ = "APP_HY_CZ_CKYQ"

const val APP_LP_APJS = "APP_LP_APJS";

const val APP_GL_KQ = "APP_GL_KQ"

const val APP_GL_QCSJ = "APP_GL_QCSJ"

const val APP_GL_ROLE = "APP_GL_ROLE"

const val APP_GL_YJTD = "APP_GL_YJTD"

const val APP_GL = "APP_GL"

const val APP_GL_YG = "APP_GL_YG"

const val APP_GL_HZ = "APP_GL_HZ"

const val APP_GL_TECH = "APP_GL_TECH"


const val APP_HJFW = "APP_HJFW"

const val APP_JJB = "APP_JJB"

const val APP_GL_FLOOR = "APP_GL_FLOOR"

const val APP_GL_HYTZ = "APP_GL_HYTZ"

const val APP_JS_CZ_CK = "APP_JS_CZ_CK"
const val APP_JS_CZ_QP = "APP_JS_CZ_QP"
const val APP_JZ = "APP_JZ"

const val APP_JS = "APP_JS"

const val APP_JS_CZ = "APP_JS_CZ"

const val APP_JS_CZ_HXM = "APP_JS_CZ_HXM"
const val APP_JS_CZ_RK = "APP_JS_CZ_RK"

const val APP_JS_CZ_XJ = "APP_JS_CZ_XJ"
const val APP_JS_CZ_TZ = "APP_JS_CZ_TZ"
const val APP_JS_CZ_SZ = "APP_JS_CZ_SZ"
const val APP_JS_CZ_JZ = "APP_JS_CZ_JZ"
const val APP_JS_CZ_YJ = "APP_JS_CZ_YJ"
const val APP_JS_CZ_HJS = "APP_JS_CZ_HJS"
const val APP_JS_CZ_KQ = "APP_JS_CZ_KQ"

const val APP_LP_SPXD = "APP_LP_SPXD"

const val APP_LP_SP_DJ = "APP_LP_SP_DJ"

const val APP_LP_SP_JD = "APP_LP_SP_JD"

const val APP_LP_SP_KP = "APP_LP_SP_KP"

const val APP_LP_SP_LP = "APP_LP_SP_LP"

const val APP_LP_SP_HP = "APP_LP_SP_HP"

const val APP_LP_XF = "APP_LP_XF"

const val APP_LP_XF_ZD = "APP_LP_XF_ZD"

const val APP_LP_XF_TD = "APP_LP_XF_TD"

const val APP_LP_XF_TG = "APP_LP_XF_TG"

const val APP_LP_XF_CD = "APP_LP_XF_CD"

const val APP_LP_XF_JZ = "APP_LP_XF_JZ"

const val APP_LP_XF_SZ = "APP_LP_XF_SZ"

const val APP_LP_XF_XGJG = "APP_LP_XF_XGJG"

const val APP_LP_XF_XGLX = "APP_LP_XF_XGLX"

const val APP_LP_XF_XGSL = "APP_LP_XF_XGSL"

const val APP_LP_XF_GJHDJ = "APP_LP_XF_GJHDJ"

const val APP_LP_XF_GTX = "APP_LP_XF_GTX"

const val APP_LP_XF_HJS = "APP_LP_XF_HJS"

const val APP_LP_XF_HXM = "APP_LP_XF_HXM"

const val APP_LP_XF_TQXZ = "APP_LP_XF_TQXZ"

const val APP_LPCP = "APP_LPCP"

const val APP_LP = "APP_LP"

const val APP_LP_FJ = "APP_LP_FJ"

const val APP_LP_FJCZ = "APP_LP_FJCZ"

const val APP_LP_FJ_BD = "APP_LP_FJ_BD"

const val APP_LP_FJ_XD = "APP_LP_FJ_XD"

const val APP_LP_FJ_KF = "APP_LP_FJ_KF"

const val APP_LP_FJ_JF = "APP_LP_FJ_JF"

const val APP_LP_FJ_CF = "APP_LP_FJ_CF"

const val APP_LP_FJ_HF = "APP_LP_FJ_HF"

const val APP_LP_FJ_JZ = "APP_LP_FJ_JZ"

const val APP_LP_FJ_ZD = "APP_LP_FJ_ZD"

const val APP_LP_FJ_GY = "APP_LP_FJ_GY"

const val APP_LP_FJ_LF = "APP_LP_FJ_LF"

const val APP_ZFGL = "APP_ZFGL"
const val APP_DW = "APP_DW"

const val APP_SQ = "APP_SQ"

const val APP_XD = "APP_XD"

const val APP_YY = "APP_YY"
const val APP_YY_CZ = "APP_YY_CZ"
const val APP_YY_CZ_CX = "APP_YY_CZ_CX"
const val APP_YY_CZ_JY = "APP_YY_CZ_JY"
const val APP_YY_CZ_RK = "APP_YY_CZ_RK"
const val APP_YY_CZ_XZ = "APP_YY_CZ_XZ"

/**
 * 无权限时可通过授权弹窗继续操作的权限标识
 */
val NEED_TO_AUTH = listOf(
    APP_LP_XF_XGSL,
    APP_LP_XF_XGJG,
    APP_LP_XF_XGLX,
    APP_LP_XF_ZD,
    APP_LP_XF_TD,
    APP_LP_XF_GTX,
    APP_YYFX_CZZD_YJFP,
    APP_YYFX_CZZD_XGZF,
    APP_YYFX_SYZD_XGZFFS,
    APP_YYFX_SYZD_XGKFR,
    APP_YYFX_SYZD_HJS,
    APP_YYFX_SYZD_ZX,
    APP_YYFX_SYZD_JB,
    APP_YYFX_SYZD_TXY
)

/**
 * If getOe accepts the user's isSys value, the answer is true for every code. Otherwise the code
 * must be in authorizeAuthCodeList, and a missing user or null list then gives false.
 */
fun Fragment.hasAuth(code: String): Boolean {
    return if (getOe(getUser()?.isSys)) {
        true
    } else {
        (getUser()?.authorizeAuthCodeList ?: emptyList()).contains(code)
    }
}

/**
 * Follows the same rule as the Fragment version, but reads getUser() without a null-safe call on
 * the user.
 */
fun BaseActivity.hasAuth(code: String): Boolean {
    return if (getOe(getUser().isSys)) {
        true
    } else {
        getUser().authorizeAuthCodeList.orEmpty().contains(code)
    }
}

/**
 * Forwards to the activity version. When the host activity is not a BaseActivity, the result is
 * null and neither the block nor any dialog runs.
 */
fun BaseFragment.authReportCheck(
    code: String,
    isSwitchOrg: Boolean = false,
    block: RetOrgModel.() -> Unit
) =
    (requireActivity() as? BaseActivity)?.authReportCheck(code, isSwitchOrg, block)

/**
 * 判断当前有无该权限,没有的话呼出选项选择当前门店选择的权限
 */
fun BaseActivity.authReportCheck(
    code: String,
    isSwitchOrg: Boolean = false,
    block: RetOrgModel.() -> Unit
) = lifecycleScope.launch {
    // cancel() only marks the launched job as cancelled. The rest of the current branch still runs
    // to its end, which is why the dialog and the checks after each cancel() still execute.
    ReportAuthRepository.shared().stateFlow.collect {
        when (it) {
            OrgAuthState.LOADING -> {
                // Collecting stops here, so a check requested while loading is not replayed once
                // the data arrives; the user has to trigger it again.
                cancel()
                dialog("正在获取门店权限数据，请稍后重试！")
            }

            OrgAuthState.SUCCEED -> {
                // Every path here finishes the check, so the collector is cancelled first and
                // later states, e.g. while a picker is open, do not reopen anything.
                cancel()
                // Finds the store currently selected in the repository by orgId in the loaded
                // list. The result is null when the list is null or has no entry with that orgId.
                val currentOrg = ReportAuthRepository.shared().orgAuthList?.firstOrNull { org ->
                    org.orgId == ReportAuthRepository.shared().orgAuth?.orgId
                }
                // With isSwitchOrg, the picker always opens over the whole list with the current
                // store pre-checked, even if the current store already holds the code. block then
                // runs with the picked store as its receiver.
                if (isSwitchOrg) {
                    // A null or empty list has nothing to put in the picker, so it ends with the
                    // toast.
                    if (ReportAuthRepository.shared().orgAuthList?.isNotEmpty() == true) {
                        pickerSwitchAuthOrgList(
                            checkedOrg = ReportAuthRepository.shared().orgAuth,
                            authList = ReportAuthRepository.shared().orgAuthList?.toMutableList(),
                        ) { switchOrg, _ ->
                            if (switchOrg?.authCodeList?.contains(code) == true) {
                                // The choice is re-checked because the full list may include
                                // stores without the code. A null choice fails this test and shows
                                // the toast.
                                switchOrg.block()
                            } else {
                                showToast("当前门店暂无权限")
                            }
                        }
                    } else {
                        showToast("暂无权限")
                    }
                } else {
                    // Order matters here. The current store's own grant wins first, then codes in
                    // NEED_TO_AUTH go to the authorisation dialog, and only the remaining codes
                    // look at other stores. As a result, a code in NEED_TO_AUTH is never offered
                    // through the store picker.
                    if (currentOrg?.authCodeList?.contains(code) == true) {
                        // 有权限执行
                        currentOrg.block()
                    } else if (NEED_TO_AUTH.contains(code)) {
                        // 可授权的权限，弹出授权框
                        dialogAuth(code) {
                            // If currentOrg is null, approval in the dialog runs nothing.
                            currentOrg?.block()
                        }
                    } else {
                        // Switching needs at least one other store, so a list of zero or one entry
                        // goes straight to the toast.
                        if ((ReportAuthRepository.shared().orgAuthList?.size ?: 0) > 1) {
                            val withAuthOrg =
                                ReportAuthRepository.shared().orgAuthList?.filter {
                                    // This drops the current store, which is already known to lack
                                    // the code; the second filter then keeps only stores that hold
                                    // it.
                                    it.orgId != ReportAuthRepository.shared().orgAuth?.orgId
                                }?.filter {
                                    it.authCodeList?.contains(code) == true
                                }
                            // Example: stores A (current), B holding the code and C without it
                            // leave withAuthOrg = [B], so the picker opens with B alone. If
                            // neither B nor C held the code, the list would be empty and only the
                            // toast would show.
                            if (withAuthOrg?.isEmpty() == true) {
                                showToast("暂无权限")
                            } else {
                                pickerSwitchAuthOrgList(
                                    checkedOrg = ReportAuthRepository.shared().orgAuth,
                                    authList = withAuthOrg?.toMutableList(),
                                ) { switchOrg, _ ->
                                    if (switchOrg?.authCodeList?.contains(code) == true) {
                                        // The picked store is checked again, so a null choice or a
                                        // store lacking the code ends in the toast rather than
                                        // running block.
                                        switchOrg.block()
                                    } else {
                                        showToast("当前门店暂无权限")
                                    }
                                }
                            }
                        } else {
                            showToast("暂无权限")
                        }
                    }
                }
            }

            else -> {
                // Any other state starts loading store permissions and leaves the collector
                // running. The next emitted state, LOADING or SUCCEED, then settles this call.
                ReportAuthRepository.shared().getReportOrgAuth(getApp())
            }
        }
    }
}

/**
 * Returns the host activity when it is a BaseActivity and null otherwise; in the null case the
 * check is skipped without any message.
 */
fun BaseFragment.authCheck(code: String, block: () -> Unit) =
    (requireActivity() as? BaseActivity)?.also { it.authCheck(code, block) }

fun BaseFragment.authCheckBack(code: String, block: (Int) -> Unit) =
    (requireActivity() as? BaseActivity)?.also { it.authCheckBack(code, block) }

/**
 * Unlike authReportCheck, this uses the user-level codes from hasAuth and ignores per-store lists.
 * It runs at once, without waiting for any repository load.
 */
fun BaseActivity.authCheck(code: String, block: () -> Unit) {
    if (hasAuth(code)) {
        // 有权限执行
        block()
    } else if (NEED_TO_AUTH.contains(code)) {
        // 可授权的权限，弹出授权框
        dialogAuth(code, block = block)
    } else {
        // 无权限
        showToast("暂无权限")
    }
}

/**
 * Reports the outcome instead of acting on it: 1 when granted, 2 when the code is in NEED_TO_AUTH
 * but not granted, and 0 otherwise. No dialog opens for 2, so the caller decides how to ask for
 * authorisation.
 */
fun BaseActivity.authCheckBack(code: String, block: (Int) -> Unit) {
    if (hasAuth(code)) {
        // 有权限执行
        block(1)
    } else if (NEED_TO_AUTH.contains(code)) {
        // 可授权的权限
        block(2)
    } else {
        // 无权限
        block(0)
    }
}

/**
 * Opens dialogAuth for any missing code, including codes outside NEED_TO_AUTH, with an empty
 * block, so approving the dialog runs nothing here. The returned value is the check made before
 * the dialog and does not change with the dialog's outcome.
 */
fun Fragment.hasAuthTips(code: String): Boolean {
    val b = hasAuth(code)
    if (!b) {
        dialogAuth(code, block = {})
    }
    return b
}
