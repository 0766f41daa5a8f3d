/*
 * Runs the phone login screen and the logout path that returns to it. A submit press sends a
 * password or SMS-code login, then turns the returned organisation list into one store login: it
 * opens a searchable picker when there is more than one entry, otherwise it uses the first allowed
 * entry, and each login that succeeds leads to openHome. isSmsLogin, switched by the two tab
 * views, chooses which credential goes out. On logout, exitLogin starts this screen and then runs
 * cleanLogin, which logs the repositories out and resets the socket, background work and App
 * state. The JvmName puts the top-level functions in the Java class LoginActivityKt.
 */
@file:JvmName("LoginActivityKt")

package com.torvivo.www.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.work.WorkManager
import com.github.androidpicker.wheelview.widget.WheelView
import com.torvivo.www.App
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.net.TYPE_LOGOUT
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.ResUserBeanModel
import com.torvivo.www.net.model.isLogin
import com.torvivo.www.net.model.user
import com.torvivo.www.repository.AreaRepository
import com.torvivo.www.repository.FyRepository
import com.torvivo.www.repository.HandCardRepository
import com.torvivo.www.repository.RoomRepository
import com.torvivo.www.repository.TechRepository
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.agreePrivacy
import com.torvivo.www.utils.appShp
import com.torvivo.www.utils.changeFlow
import com.torvivo.www.utils.hideSoftInputMethod
import com.torvivo.www.utils.highLightLink
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.jumpToWebView
import com.torvivo.www.utils.log.LogEnum
import com.torvivo.www.utils.log.LogService
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.pwdHide
import com.torvivo.www.utils.pwdShow
import com.torvivo.www.utils.shp
import com.torvivo.www.utils.spanClick
import com.torvivo.www.utils.str
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogPrivacyPolicy
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.dialog.smsReqHandle
import com.torvivo.www.utils.picker.dialogCustom
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.onEach

/**
 * Every view is looked up again by id in each handler, so the handlers keep no view fields, and
 * isSmsLogin is the only state they share.
 */
class LoginActivity : BaseActivity(R.layout.activity_login) {

    /** 是否为短信验证码登录 */
    var isSmsLogin = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<CheckBox>(R.id.login_protocol).highLightLink()
        findViewById<CheckBox>(R.id.login_protocol).text = SpannableString("我已经阅读并同意《用户服务协议》《用户隐私协议》").apply {
            // Character 8 is the first 《, so the range 8 to 16 covers the first bracketed title,
            // and 16 to length covers the second.
            setSpan(spanClick { jumpToWebView("http://pc.portal.example/agreement/") }, 8, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(spanClick { jumpToWebView("http://pc.portal.example/privacy/") }, 16, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        // 已登录时回填上次的账号和密码
        if (isLogin) {
            findViewById<EditText>(R.id.login_phone).setText(user.phone.oe)
            findViewById<EditText>(R.id.login_pwd).setText(user.password.oe)
        }
        findViewById<Button>(R.id.login_submit).onClick {
            hideSoftInputMethod(findViewById<EditText>(R.id.login_pwd))
            if (!findViewById<CheckBox>(R.id.login_protocol).isChecked) {
                showToast("请先同意用户协议")
                return@onClick
            }
            val phone = findViewById<EditText>(R.id.login_phone).text.toString()
            // The code field is sent only in SMS mode; otherwise the password field is sent, and
            // the hidden field's text is ignored.
            val request = if (isSmsLogin) {
                netClient.login(phone, code = findViewById<EditText>(R.id.login_code).text.str)
            } else {
                netClient.login(phone, findViewById<EditText>(R.id.login_pwd).text.toString())
            }
            request
                .dialogProgress(me)        //有弹框loading的请求
                .sub {
                    if (isSuccess(me)) { //校验请求的错误码
                        retData?.apply {
                            // A null or one-entry list goes to the else branch; only two or more
                            // entries open the picker.
                            if ((allowOrgList?.size ?: 0) > 1) {
                                dialogCustom(R.layout.dialog_role_choose) {
                                    // roleList is a copy that filtering rewrites in place, so
                                    // allowOrgList itself is never changed.
                                    val roleList = arrayListOf<ResUserBeanModel.OrgInfo>()
                                    roleList.addAll(allowOrgList ?: emptyList())
                                    val edit = findDialogView<EditText>(R.id.edit_search)
                                    val roleChoose = findDialogView<WheelView>(R.id.login_role_choose)
                                    dialog.dialogScope.launchWhenCreated {
                                        // debounce waits until typing pauses for 150 ms, and
                                        // collectLatest drops a filter pass that is still running
                                        // when a newer key arrives.
                                        edit.changeFlow.debounce(150L).collectLatest { key ->
                                            roleList.clear()
                                            roleList.addAll(allowOrgList!!.filter {
                                                // An empty key keeps every entry, and a null orgName
                                                // counts as "" through oe, so it matches only an
                                                // empty key.
                                                key.isEmpty || it.orgName.oe.contains(key)
                                            })
                                            roleChoose.setData(roleList.map { "${it.orgName}:${it.roleName}" })
                                        }
                                    }
                                    findDialogView<View>(com.saas.xyu.R.id.btn_search).onClick {
                                        val key = edit.text.toString()
                                        roleList.clear()
                                        roleList.addAll(allowOrgList!!.filter {
                                            key.isEmpty || it.orgName.oe.contains(key)
                                        })
                                        roleChoose.setData(roleList.map { "${it.orgName}:${it.roleName}" })
                                    }
                                    // Fills the wheel once with the full list so the picker is
                                    // populated before any search runs.
                                    roleChoose.setData(roleList.map { "${it.orgName}:${it.roleName}" })
                                    dismissBy(R.id.dialog_role_close)
                                    findDialogView<View>(R.id.login_role_submit).onClick {
                                        // Filtering can leave roleList empty, and indexing it
                                        // would then throw, so this check must come first.
                                        if (roleList.isEmpty()) {
                                            showToast("请选择需要切换的门店")
                                            return@onClick
                                        }
                                        // currentPosition indexes roleList only because every
                                        // setData call maps exactly the current roleList in the
                                        // same order, so both must change together.
                                        val user = roleList[roleChoose.currentPosition]
                                        // A null isAllow is refused like false, but in the next
                                        // check only an explicit false pwdValid refuses and null
                                        // passes.
                                        if (user.isAllow != true) {
                                            showToast("暂不支持该角色登录，请联系管理员开启")
                                            return@onClick
                                        }
                                        if (user.pwdValid == false) {
                                            showToast("您选择的门店的账号密码与当前密码不符")
                                            return@onClick
                                        }
                                        // The switch request reuses the phone number from the
                                        // first login and the current password field, even after
                                        // an SMS login.
                                        netClient.loginSwitch(
                                            phone,
                                            user.orgId,
                                            user.personId,
                                            user.roleId,
                                            findViewById<EditText>(R.id.login_pwd).text.toString()
                                        ).dialogProgress(me)
                                            .onEach { this@dialogCustom.dismiss() }
                                            .onEach { data -> openHome(data) }
                                            .sub()
                                    }
                                }
                            } else {
                                // Here only the first entry with isAllow true is used; for
                                // example, one entry with isAllow false, an empty list or a null
                                // list all end in the toast.
                                allowOrgList?.firstOrNull { it.isAllow == true }?.let { info ->
                                    netClient.loginSwitch(
                                        phone, info.orgId, info.personId, info.roleId,
                                        findViewById<EditText>(R.id.login_pwd).text.toString()
                                    ).dialogProgress(me)
                                        .onEach { data -> openHome(data) }
                                        .sub()
                                } ?: showToast("没有可登录的角色")
                            }
                        }
                    }
                }
        }
        findViewById<TextView>(R.id.login_pwd_forget).onClick {
            jump(PwdForgetActivity::class.java)
        }
        findViewById<TextView>(R.id.login_pwd_get_code).onClick { button ->
            val phone = findViewById<EditText>(R.id.login_phone).text.str
            // Only emptiness is checked; the number's format is not validated here.
            if (phone.isEmpty()) {
                showToast("请填写正确的手机号")
                return@onClick
            }
            dialog(String.format("是否向%s\n发送短信验证码", phone)) {
                netClient.getSmsCode(phone = phone).smsReqHandle(this@LoginActivity, phone) {
                    showToast("短信发送成功")
                    // 60 秒倒计时，结束后恢复可点击
                    (60 downTo 0).asFlow()
                        .onEach {
                            button.text = if (it != 0) {
                                String.format("%ds后重新发送", it)
                            } else {
                                "获取验证码"
                            }
                            // The button stays disabled for every value from 60 to 1 and is
                            // enabled again only when 0 arrives, along with the original label.
                            button.isEnabled = it == 0
                        }
                        .onEach { delay(1000L) }
                        .sub()
                }
            }
        }
        findViewById<ImageView>(R.id.login_pwd_show).onClick {
            // The icon's selected state is the only record of the mode, and each tap flips it
            // before the field is changed to match.
            it.isSelected = !it.isSelected
            if (it.isSelected) {
                findViewById<EditText>(R.id.login_pwd).pwdHide()
            } else {
                findViewById<EditText>(R.id.login_pwd).pwdShow()
            }
        }

        findViewById<RelativeLayout>(R.id.rl_loginps).onClick {

            // isSmsLogin is set before the visibility lines below because they read it: this tab
            // always ends with the SMS layout shown and the password layout hidden.
            isSmsLogin = true
            findViewById<LinearLayout>(R.id.ll_loginps).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_login).visibility = View.GONE

            findViewById<RelativeLayout>(R.id.login_sms_layout).visibility = if (isSmsLogin) View.VISIBLE else View.GONE
            findViewById<RelativeLayout>(R.id.login_pwd_layout).visibility = if (isSmsLogin) View.GONE else View.VISIBLE
            findViewById<TextView>(R.id.tv_loginps).setTextColor(getColor(R.color.black))
            findViewById<TextView>(R.id.tv_login).setTextColor(getColor(R.color.black2))
        }
        findViewById<RelativeLayout>(R.id.rl_login).onClick {
            // Mirror of the SMS tab: clearing the flag first makes the lines below show the
            // password layout and hide the SMS one.
            isSmsLogin = false
            findViewById<LinearLayout>(R.id.ll_loginps).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_login).visibility = View.VISIBLE

            findViewById<RelativeLayout>(R.id.login_sms_layout).visibility = if (isSmsLogin) View.VISIBLE else View.GONE
            findViewById<RelativeLayout>(R.id.login_pwd_layout).visibility = if (isSmsLogin) View.GONE else View.VISIBLE
            findViewById<TextView>(R.id.tv_loginps).setTextColor(getColor(R.color.black2))
            findViewById<TextView>(R.id.tv_login).setTextColor(getColor(R.color.black))
        }

        if (!agreePrivacy) {
            // The first callback is empty, so declining changes nothing; only agreeing emits 1 to
            // privacySubject and stores true under agree_privacy.
            dialogPrivacyPolicy({}) {
                app.privacySubject.tryEmit(1)
                appShp.edit().putBoolean("agree_privacy", true).apply()
            }
        }
    }

    /** A store login that succeeded opens home; a weak password is flagged for it first (1019). */
    private fun openHome(data: ResModel<ResUserBeanModel>) {
        if (data.isSuccess(me)) {
            // The bus code is sent before jumpFinish, so it is already sent when the home screen
            // opens.
            if (data.retData?.isWeekPwd == true) {
                busSendReplay(Bus.CODE_ACCOUNT_SECURITY)
            }
            // isTech true opens HomeActivity; false or a missing retData opens
            // HomeManagerActivity.
            jumpFinish(
                if (data.retData?.isTech == true) HomeActivity::class.java
                else HomeManagerActivity::class.java
            )
        }
    }
}

/**
 * Starts the login screen first, then clears state, then finishes this activity.
 */
fun FragmentActivity.exitLogin(cleanCache: Boolean = true) {
    // FLAG_ACTIVITY_NEW_TASK lets the login screen start from the calling activity's context.
    startActivity(Intent(this, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    cleanLogin(cleanCache)
    finish()
}

/**
 * The extension above compiles to a static exitLogin(FragmentActivity, boolean) in
 * LoginActivityKt, so without a different JVM name this overload would have the same signature and
 * not compile.
 */
@JvmName("exitLoginOf")
fun exitLogin(activity: FragmentActivity, cleanCache: Boolean = true) = activity.exitLogin(cleanCache)

/**
 * 清理登录数据
 */
fun Context.cleanLogin(cleanCache: Boolean = true) {
    // The log entry is written first, before any state is cleared.
    LogService.writeLog(LogEnum.LOG_SOCKET, "socket=>退出登录")
    // With cleanCache false the shp preferences survive, but repositories are still logged out.
    if (cleanCache)
        shp.edit().clear().apply()
    // Each repository is logged out on every call, whatever the value of cleanCache.
    RoomRepository.shared().logout()
    TechRepository.shared().logout()
    HandCardRepository.shared().logout()

    FyRepository.shared().logout()
    AreaRepository.shared().logout()

    // Skipped when App.instance or its socketClient is null.
    App.instance?.socketClient?.sendInter(TYPE_LOGOUT)

    // This cancels all work queued with WorkManager for the app, not only work started by login.
    WorkManager.getInstance(this).cancelAllWork()

    (applicationContext as App).clean()

    // Only a BaseActivity receiver sends 1 on its own socketClient; other contexts skip this.
    if (this is BaseActivity) {
        socketClient.sendInter(1)
    }
}
