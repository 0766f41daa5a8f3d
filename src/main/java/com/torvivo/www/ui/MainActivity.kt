/*
 * Decides where the app goes at launch and checks for an app update before leaving. Without
 * recorded privacy agreement it goes straight to LoginActivity. With a stored login it replays
 * login, confirms the saved org and role are still allowed, switches into them, loads the person
 * and then checks for an update; without a login it only checks for an update. Every failure step
 * calls cleanLogin and then the toWhere router. update downloads, verifies and installs the APK,
 * and apkUrl keeps the verified path so onActivityResult can open the installer again.
 */
package com.torvivo.www.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.net.model.getUser
import com.torvivo.www.net.model.isLogin
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.delayBy
import com.torvivo.www.utils.getAgreePrivacy
import com.torvivo.www.utils.getIntValue
import com.torvivo.www.utils.getVersionCode
import com.torvivo.www.utils.installApk
import com.torvivo.www.utils.isApkOk2
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.dialog.dialog
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.coroutines.flow.catch

class MainActivity : BaseActivity(R.layout.activity_main) {

    /**
     * Path of the last downloaded APK that passed isApkOk2; set only in update's success branch
     * and read by onActivityResult, so it stays null until such a download completes.
     */
    var apkUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The privacy check comes first, so no network call is made until agreement is recorded.
        if (!getAgreePrivacy(this)) {
            jumpFinish(LoginActivity::class.java)
        } else {
            // isLogin and getUser are read when toWhere runs, not when it is created, so a
            // cleanLogin called just before it can change which screen it opens; a logged-in user
            // goes to HomeActivity when isTech is true and to HomeManagerActivity otherwise.
            val toWhere = {
                if (isLogin(this)) {
                    jumpFinish(
                            if (getUser(this).isTech) HomeActivity::class.java else HomeManagerActivity::class.java
                    )
                } else {
                    jumpFinish(LoginActivity::class.java)
                }
            }
            // Stored-login path: login, loginSwitch, person and fetchUpdate each start inside the
            // previous call's success callback, so they run strictly in that order.
            if (isLogin(this)) {
                sub(
                        netClient.login(
                                getUser(this).phone.orEmpty(),
                                getUser(this).password
                        )
                ) {
                    if (it.isSuccess()) {
                        // The entry must match both the stored orgId and roleId; if none matches,
                        // or retData or its list is null, the ?: run block below clears the login.
                        it.retData?.allowOrgList?.find {
                            it.orgId == getUser(this@MainActivity).orgId && it.roleId == getUser(this@MainActivity).roleId
                        }?.let {
                            // Only an explicit false rejects the entry; a null isAllow takes the
                            // same branch as true and proceeds to loginSwitch.
                            if (it.isAllow == false) {
                                cleanLogin()
                                toWhere()
                            } else {
                                // The switch uses orgId, personId and roleId from the matched
                                // entry, with the stored phone and password.
                                sub(
                                        netClient.loginSwitch(
                                                getUser(this@MainActivity).phone.orEmpty(),
                                                it.orgId,
                                                it.personId,
                                                it.roleId,
                                                getUser(this@MainActivity).password
                                        )
                                ) {
                                    if (it.isSuccess()) {
                                        it.retData?.let {
                                            // A weak password does not stop startup; it only posts
                                            // a replayed account-security bus event and the chain
                                            // continues.
                                            if (it.isWeekPwd) {
                                                busSendReplay(Bus.CODE_ACCOUNT_SECURITY)
                                            }
                                        }
                                        sub(
                                                netClient.person
                                        ) {
                                            // Missing person data is treated like a failed login.
                                            if (it.retData == null) {
                                                cleanLogin()
                                                toWhere()
                                            } else {
                                                // An error from fetchUpdate is caught here and also
                                                // clears the login, so a failed update check sends
                                                // the user to login; the lambda passed to onBack
                                                // hides splash_progress.
                                                sub(
                                                        onBack(
                                                                netClient.fetchUpdate()
                                                                        .catch {
                                                                            cleanLogin()
                                                                            toWhere()
                                                                        }
                                                        ) {
                                                            splash_progress.visibility = View.GONE
                                                        }
                                                ) {
                                                    // When retData is null the trailing ?: toWhere()
                                                    // continues without offering an update.
                                                    it.retData?.let {
                                                        // The server versionCode goes through getIntValue
                                                        // before the comparison; for example, installed 5
                                                        // and server 6 shows a dialog, while installed 6 and
                                                        // server 6 waits 500 ms and routes on.
                                                        if (getVersionCode(this@MainActivity) < it.versionCode.getIntValue()) {
                                                            // enForce true gives a dialog that cannot be
                                                            // dismissed, and cancelling finishes the activity;
                                                            // false or null gives a dismissible dialog whose
                                                            // cancel continues to toWhere.
                                                            if (it.enForce == true) {
                                                                dialog(
                                                                        content = it.content,
                                                                        type = 3,
                                                                        title = "更新提示",
                                                                        cancelable = false,
                                                                        onCancel = { finish() },
                                                                        onOk = {
                                                                            update(it.downloadUrl)
                                                                        }
                                                                )
                                                            } else {
                                                                dialog(
                                                                        content = it.content,
                                                                        type = 3,
                                                                        title = "更新提示",
                                                                        cancelable = true,
                                                                        onCancel = { toWhere() },
                                                                        onOk = {
                                                                            update(it.downloadUrl)
                                                                        }
                                                                )
                                                            }
                                                        } else {
                                                            // The 500 ms delay applies only when no update is
                                                            // needed.
                                                            delayBy(500) { toWhere() }
                                                        }
                                                    } ?: toWhere()
                                                }
                                            }
                                        }
                                    } else {
                                        cleanLogin()
                                        toWhere()
                                    }
                                }
                            }
                        } ?: kotlin.run {
                            cleanLogin()
                            toWhere()
                        }
                    } else {
                        cleanLogin()
                        toWhere()
                    }
                }
            } else {
                // No stored login: only the update check runs, but its catch still calls
                // cleanLogin before routing.
                sub(
                        onBack(
                                netClient.fetchUpdate()
                                        .catch {
                                            cleanLogin()
                                            toWhere()
                                        }
                        ) {
                            splash_progress.visibility = View.GONE
                        }
                ) {
                    it.retData?.let {
                        if (getVersionCode(this@MainActivity) < it.versionCode.getIntValue()) {
                            if (it.enForce == true) {
                                dialog(
                                        content = it.content,
                                        type = 3,
                                        title = "更新提示",
                                        cancelable = false,
                                        onCancel = { finish() },
                                        onOk = {
                                            update(it.downloadUrl)
                                        }
                                )
                            } else {
                                dialog(
                                        content = it.content,
                                        type = 3,
                                        title = "更新提示",
                                        cancelable = true,
                                        onCancel = { toWhere() },
                                        onOk = {
                                            update(it.downloadUrl)
                                        }
                                )
                            }
                        } else {
                            delayBy(500) { toWhere() }
                        }
                    } ?: toWhere()
                }
            }
        }
    }

    /**
     * A null url returns without downloading or routing. retryCount 3 allows up to four downloads:
     * failed checks recurse with 2, 1, then 0, showing toast counts 1, 2 and 3, and a failure at 0
     * finishes the activity after 50 ms.
     */
    private fun update(url: String?, retryCount: Int = 3) {
        if (url == null) return
        splash_progress.visibility = View.VISIBLE
        // A download error only shows the message and hides the progress view; unlike a failed
        // verification, it does not retry.
        downloadClient.download(
                url,
                onError = {
                    splash_tips.text = String.format("下载失败：%s", it.message)
                    splash_progress.visibility = View.GONE
                },
                onStatusChange = {
                    splash_tips.text = String.format("下载中：%d%%", it)
                },
                onComplete = { file ->
                    if (isApkOk2(this, file.absolutePath)) {
                        splash_tips.text = "下载完成"
                        // The install button lets the user open the installer again if the
                        // automatic launch below is dismissed.
                        splash_install.onClick {
                            installApk(this@MainActivity, file.absolutePath)
                        }
                        splash_install.visibility = View.VISIBLE
                        splash_progress.visibility = View.GONE
                        // Saved so onActivityResult can start the same install later.
                        apkUrl = file.absolutePath
                        // The installer opens once automatically as soon as verification passes.
                        installApk(this, file.absolutePath)
                    } else {
                        if (retryCount > 0) {
                            val count = retryCount - 1
                            showToast("安装包验证失败，重试次数 ${3 - count}", 1)
                            update(url, count)
                        } else {
                            delayBy(50) { finish() }
                        }
                    }
                }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For request code 10086 the installer is launched again with the saved path; nothing
        // happens if no APK has been verified yet.
        if (requestCode == 10086) {
            apkUrl?.let { installApk(this, it) }
        }
    }
}
