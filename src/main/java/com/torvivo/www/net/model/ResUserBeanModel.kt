/*
 * Keeps the logged-in person in the key-value store returned by getShp and rebuilds it on demand.
 * ResUserBeanModel.save writes every stored field in one edit, and Context.user reads the same
 * keys back into a new object, so the two key lists must stay in step. The login check and the
 * plate and batch modes all go through Context.user, so each call re-reads the store instead of
 * caching. The @JvmName wrappers give callers the same accessors under distinct JVM names, and
 * sysOrgSet is one mutable value shared by the whole process.
 */
package com.torvivo.www.net.model

import android.content.Context
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.torvivo.www.repository.ReportAuthRepository
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.getShp
import com.torvivo.www.utils.jsonStr

/**
 * Builds a fresh object on every read, so edits to the returned instance are lost unless save is
 * called; keys never written give null, 0, false or an empty list.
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
        // The key is spelled user_rold_id here and in save, so a rename must change both places
        // together.
        u.roleId = shp.getString("user_rold_id", null)
        u.phone = shp.getString("user_phone", null)
        // The password comes from user_pwd, which save fills from its pwd argument, not from this
        // object's password field.
        u.password = shp.getString("user_pwd", null)
        // A null sex is saved as 0, so it reads back as 0 rather than null.
        u.sex = shp.getInt("user_sex", 0)

        u.orgId = shp.getString("user_org_id", null)
        u.orgName = shp.getString("user_org_name", null)
        // Defaults taken from u are the initial values of the new object, so this acts like a
        // null, 0 or false default.
        u.orgAddress = shp.getString("user_org_address", u.orgAddress)
        u.postType = shp.getInt("user_post_type", u.postType)
        u.postName = shp.getString("user_post_name", u.postName)

        u.sysModel = shp.getInt("user_sys_model", u.sysModel)
        // Lists are kept as string sets, so duplicates collapse and order is not guaranteed:
        // saving A, B, A reads back two codes.
        u.authCodeList = shp.getStringSet("user_auth_code_LIST", emptySet())?.toList() ?: emptyList()
        u.authorizeAuthCodeList =
            shp.getStringSet("user_auth_code_LIST_1", emptySet())?.toList() ?: emptyList()
        u.disCount = shp.getString("user_dis_count", u.disCount)
        u.freeMoney = shp.getString("user_free_money", u.freeMoney)
        u.favourableMoney = shp.getString("user_favourable_money", u.favourableMoney)
        // Nullable flags are saved as false when null, so after a round trip they are never null.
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
                // Parsed back with Gson; null results are dropped by mapNotNull, and two orgs with
                // identical JSON were one set entry, so they return as one.
                GSON.fromJson<ResUserBeanModel.OrgInfo>(it, object : TypeToken<ResUserBeanModel.OrgInfo>() {}.type)
            } ?: emptyList()

        // Unlike the other strings, a missing class name reads as an empty string.
        u.className = shp.getString("user_class_name", "")
        return u
    }

/**
 * Not stored with the user; reads orgAuth from the shared ReportAuthRepository instance.
 */
val Context.org: RetOrgModel?
    get() = ReportAuthRepository.shared().orgAuth

/**
 * Process-wide and not persisted, so it starts as null in each new process; reached through
 * getSysOrgSet and setSysOrgSet.
 */
var sysOrgSet: RetDataOrg? = null

/**
 * True only for a stored, non-empty id; a user saved with a null id counts as logged out.
 */
fun Context.isLogin(): Boolean {
    return !TextUtils.isEmpty(user.id)
}

/**
 * sysModel 2 or 3 counts as hand plate, and 3 also counts as batch, so batch implies hand plate;
 * the default 0 gives neither.
 */
fun Context.isHandPlate(): Boolean {
    return user.sysModel == 2 || user.sysModel == 3
}

/**
 * Each check rebuilds the whole user from the store before testing a single field.
 */
fun Context.isBatch(): Boolean {
    return user.sysModel == 3
}

/**
 * Null when the fragment is not added, because requireContext throws when no context is attached.
 */
val Fragment.user: ResUserBeanModel?
    get() = if (isAdded) requireContext().user else null

// The callers also reach the accessors above in call form, getUser(ctx) or ctx.getUser().
@JvmName("userOf") fun getUser(ctx: Context) = ctx.user
/**
 * Without these names, the Context.user getter, getUser(ctx) and Context.getUser() would all
 * compile to the same static getUser(Context); the Fragment forms can reuse userOf and userCall
 * because their parameter type differs.
 */
@JvmName("userCall") fun Context.getUser() = user
@JvmName("userOf") fun getUser(fragment: Fragment) = fragment.user
@JvmName("userCall") fun Fragment.getUser() = user
@JvmName("orgOf") fun getOrg(ctx: Context) = ctx.org
@JvmName("orgCall") fun Context.getOrg() = org
@JvmName("sysOrgSetOf") fun getSysOrgSet() = sysOrgSet
@JvmName("sysOrgSetSet") fun setSysOrgSet(value: RetDataOrg?) {
    sysOrgSet = value
}
/**
 * The property getter would compile to isLogin(Context), the same as the extension function, so it
 * gets its own name; isHandPlate and isBatch follow the same pattern.
 */
val Context.isLogin: Boolean @JvmName("isLoginProp") get() = isLogin()
val Context.isHandPlate: Boolean @JvmName("isHandPlateProp") get() = isHandPlate()
val Context.isBatch: Boolean @JvmName("isBatchProp") get() = isBatch()
/**
 * The plain-argument forms would clash with the extension functions in the same way, hence the Of
 * names.
 */
@JvmName("isLoginOf") fun isLogin(ctx: Context) = ctx.isLogin()
@JvmName("isHandPlateOf") fun isHandPlate(ctx: Context) = ctx.isHandPlate()
@JvmName("isBatchOf") fun isBatch(ctx: Context) = ctx.isBatch()

/**
 * The logged-in person as the login calls return it; save keeps it in shared preferences, where
 * Context.user reads it back.
 */
class ResUserBeanModel {
    @SerializedName("Id")
    var id: String? = null
    @SerializedName("Name")
    var name: String? = null
    @SerializedName("Code")
    var code: String? = null
    @SerializedName("IsTech")
    var isTech: Boolean = false
    @SerializedName("Token")
    var token: String? = null
    @SerializedName("RoleId")
    var roleId: String? = null
    @SerializedName("Phone")
    var phone: String? = null
    // Filled by Gson from the response; save ignores it and stores its pwd argument, which
    // Context.user then puts back here.
    @SerializedName("Password")
    var password: String? = null
    @SerializedName("Sex")
    var sex: Int? = null
    @SerializedName("OrgId")
    var orgId: String? = null
    @SerializedName("OrgName")
    var orgName: String? = null
    @SerializedName("OrgAddress")
    var orgAddress: String? = null
    @SerializedName("PostType")
    var postType: Int = 0
    @SerializedName("PostName")
    var postName: String? = null
    @SerializedName("SysModel")
    var sysModel: Int = 0
    // Not written by save, so an object read through Context.user always has sysId null.
    @SerializedName("SysId")
    var sysId: Int? = null
    @SerializedName("AuthCodeList")
    var authCodeList: List<String>? = null
    @SerializedName("AuthorizeAuthCodeList")
    var authorizeAuthCodeList: List<String>? = null
    @SerializedName("DisCount")
    var disCount: String? = null
    @SerializedName("FreeMoney")
    var freeMoney: String? = null
    @SerializedName("FavourableMoney")
    var favourableMoney: String? = null
    @SerializedName("IsAllowUpClockChooseItem")
    var isAllowUpClockChooseItem: Boolean? = null
    @SerializedName("IsChangeForLow")
    var isChangeForLow: Boolean? = null
    @SerializedName("APPReportUrl")
    var appReportUrl: String? = null
    @SerializedName("APPReportBusiUrl")
    var APPReportBusiUrl: String? = null
    @SerializedName("IsAllowEditCardSettle")
    var isAllowEditCardSettle: Boolean = false
    @SerializedName("ReturnDuration")
    var returnDuration: Int = 0
    @SerializedName("ChangePersonDuration")
    var changePersonDuration: Int = 0
    @SerializedName("ChangeItemDuration")
    var changeItemDuration: Int = 0
    @SerializedName("IsOrgAllowAddClock")
    var isOrgAllowAddClock: Boolean = false
    @SerializedName("WorkSTime")
    var workSTime: String? = null
    @SerializedName("WorkETime")
    var workETime: String? = null
    @SerializedName("IsSys")
    var isSys: Boolean = false
    // Not saved either, so it reads back as false.
    @SerializedName("IsWeekPwd")
    var isWeekPwd: Boolean = false
    @SerializedName("AllowOrgList")
    var allowOrgList: List<OrgInfo>? = null
    @SerializedName("ClassName")
    var className: String? = null

    /** The time each working day starts; midnight when the store sets none. */
    val workTimeStart: String get() = workSTime ?: "00:00:00"

    // The isTech property getter already compiles to isTech(), so this function takes another JVM
    // name; in Kotlin both u.isTech and u.isTech() return the same flag.
    @JvmName("isTechValue")
    fun isTech(): Boolean = isTech

    // Same clash as isTech, this time with the isSys getter.
    @JvmName("isSysValue")
    fun isSys(): Boolean = isSys

    /**
     * Stores this person under the keys Context.user reads, with the given password.
     */
    fun save(ctx: Context, pwd: String?) {
        // All keys go into one editor finished by apply, which updates the in-memory values at
        // once and writes to disk in the background; a null string value removes its key, so
        // Context.user then sees its default.
        ctx.getShp().edit()
            .putString("user_id", id)
            .putString("user_name", name)
            .putBoolean("user_is_tech", isTech)
            .putString("user_token", token)
            .putString("user_code", code)
            .putString("user_rold_id", roleId)
            .putString("user_phone", phone)
            .putString("user_pwd", pwd)
            .putInt("user_sex", sex ?: 0)
            .putString("user_org_id", orgId)
            .putString("user_org_name", orgName)
            .putString("user_org_address", orgAddress)
            .putInt("user_post_type", postType)
            .putString("user_post_name", postName)
            .putInt("user_sys_model", sysModel)
            .putStringSet("user_auth_code_LIST", authCodeList.orEmpty().toSet())
            .putStringSet("user_auth_code_LIST_1", authorizeAuthCodeList.orEmpty().toSet())
            .putString("user_dis_count", disCount)
            .putString("user_free_money", freeMoney)
            .putString("user_favourable_money", favourableMoney)
            .putBoolean("user_is_allow_up_clock_choose_item", isAllowUpClockChooseItem ?: false)
            .putBoolean("user_is_change_for_low", isChangeForLow ?: false)
            .putString("user_app_report_url", appReportUrl)
            .putString("user_app_report_busi_url", APPReportBusiUrl)
            .putBoolean("user_is_allow_edit_card_settle", isAllowEditCardSettle)
            .putInt("user_return_duration", returnDuration)
            .putInt("user_change_person_duration", changePersonDuration)
            .putInt("user_change_item_duration", changeItemDuration)
            .putBoolean("user_is_org_allow_add_clock", isOrgAllowAddClock)
            .putString("user_work_s_time", workSTime)
            .putString("user_work_e_time", workETime)
            .putBoolean("user_is_sys", isSys)
            .putStringSet("user__allow_org", allowOrgList.orEmpty().map { it.jsonStr }.toSet())
            .putString("user_class_name", className)
            .apply()
    }

    /** A store and role the person may log in to. */
    class OrgInfo {
        /**
         * Saved as one JSON string per instance inside user__allow_org, so its fields need no
         * store keys of their own.
         */
        @SerializedName("OrgId")
        var orgId: String? = null
        @SerializedName("OrgName")
        var orgName: String? = null
        @SerializedName("PersonId")
        var personId: String? = null
        @SerializedName("RoleId")
        var roleId: String? = null
        @SerializedName("RoleName")
        var roleName: String? = null
        @SerializedName("IsAllow")
        var isAllow: Boolean? = null
        @SerializedName("PwdValid")
        var pwdValid: Boolean? = null
    }
}
