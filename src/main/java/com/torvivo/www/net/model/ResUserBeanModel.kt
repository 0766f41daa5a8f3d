package com.torvivo.www.net.model

import android.content.Context
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.google.gson.reflect.TypeToken
import com.torvivo.www.repository.ReportAuthRepository
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.getShp

/**
 * Builds a new model from shared preferences on every access, so each caller gets its own
 * snapshot.
 */
val Context.user: ResUserBeanModel
    get() {
        val u = ResUserBeanModel()
        val shp = this.getShp()
        u.id = shp.getString("user_id", null)
        u.name = shp.getString("user_name", null)
        u.isTech = shp.getBoolean("user_is_tech", false)
        u.token = shp.getString("user_token", null)

        u.code = shp.getString("user_code", null)
        u.roleId = shp.getString("user_rold_id", null)
        u.phone = shp.getString("user_phone", null)
        u.password = shp.getString("user_pwd", null)
        u.sex = shp.getInt("user_sex", 0)

        u.orgId = shp.getString("user_org_id", null)
        u.orgName = shp.getString("user_org_name", null)
        // Where the fallback is the model's own field, a missing key keeps that field's initial
        // value instead of null.
        u.orgAddress = shp.getString("user_org_address", u.orgAddress)
        u.postType = shp.getInt("user_post_type", u.postType)
        u.postName = shp.getString("user_post_name", u.postName)

        u.sysModel = shp.getInt("user_sys_model", u.sysModel)
        // Preference string sets have no order, so the list order is arbitrary. A missing key
        // gives an empty list.
        u.authCodeList = shp.getStringSet("user_auth_code_LIST", emptySet())?.toList() ?: emptyList()
        u.authorizeAuthCodeList =
            shp.getStringSet("user_auth_code_LIST_1", emptySet())?.toList() ?: emptyList()
        u.disCount = shp.getString("user_dis_count", u.disCount)
        u.freeMoney = shp.getString("user_free_money", u.freeMoney)
        u.favourableMoney = shp.getString("user_favourable_money", u.favourableMoney)
        u.isAllowUpClockChooseItem =
            shp.getBoolean("user_is_allow_up_clock_choose_item", u.isAllowUpClockChooseItem ?: false)
        u.isChangeForLow = shp.getBoolean("user_is_change_for_low", u.isChangeForLow ?: false)
        u.appReportUrl = shp.getString("user_app_report_url", u.appReportUrl)
        u.APPReportBusiUrl = shp.getString("user_app_report_busi_url", u.APPReportBusiUrl)
        u.isAllowEditCardSettle =
            shp.getBoolean("user_is_allow_edit_card_settle", u.isAllowEditCardSettle)
        u.returnDuration = shp.getInt("user_return_duration", u.returnDuration)
        u.changePersonDuration = shp.getInt("user_change_person_duration", u.changePersonDuration)
        u.changeItemDuration = shp.getInt("user_change_item_duration", u.changeItemDuration)

        u.isOrgAllowAddClock = shp.getBoolean("user_is_org_allow_add_clock", u.isOrgAllowAddClock)
        u.workSTime = shp.getString("user_work_s_time", u.workSTime)
        u.workETime = shp.getString("user_work_e_time", u.workETime)
        u.isSys = shp.getBoolean("user_is_sys", u.isSys)
        // Each entry is an OrgInfo stored as JSON
        u.allowOrgList =
            shp.getStringSet("user__allow_org", emptySet())?.mapNotNull {
                // A malformed entry makes Gson throw out of this getter. An entry that parses to
                // null is dropped.
                GSON.fromJson<ResUserBeanModel.OrgInfo>(it, object : TypeToken<ResUserBeanModel.OrgInfo>() {}.type)
            } ?: emptyList()

        u.className = shp.getString("user_class_name", "")
        return u
    }

val Context.org: RetOrgModel
    get() = ReportAuthRepository.shared().orgAuth

var sysOrgSet: RetDataOrg? = null

/**
 * A null or empty stored id counts as logged out.
 */
fun Context.isLogin(): Boolean {
    return !TextUtils.isEmpty(user.id)
}

fun Context.isHandPlate(): Boolean {
    // Each `user` access rereads every preference. Mode 3 counts as both hand plate and batch.
    return user.sysModel == 2 || user.sysModel == 3
}

fun Context.isBatch(): Boolean {
    return user.sysModel == 3
}

/**
 * Returns null when the fragment is not added, because `requireContext` would throw.
 */
val Fragment.user: ResUserBeanModel?
    get() = if (isAdded) requireContext().user else null
