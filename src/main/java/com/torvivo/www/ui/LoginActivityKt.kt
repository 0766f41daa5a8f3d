@file:JvmName("LoginActivityKt")

package com.torvivo.www.ui

import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.work.WorkManager
import com.torvivo.www.App
import com.torvivo.www.net.TYPE_LOGOUT
import com.torvivo.www.repository.AreaRepository
import com.torvivo.www.repository.FyRepository
import com.torvivo.www.repository.HandCardRepository
import com.torvivo.www.repository.RoomRepository
import com.torvivo.www.repository.TechRepository
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.log.LogEnum
import com.torvivo.www.utils.log.LogService
import com.torvivo.www.utils.shp

/**
 * Starts the login screen first, then clears state, then finishes this activity.
 */
fun FragmentActivity.exitLogin(cleanCache: Boolean = true) {
    startActivity(Intent(this, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    cleanLogin(cleanCache)
    finish()
}

@JvmName("exitLoginOf")
fun exitLogin(activity: FragmentActivity, cleanCache: Boolean = true) = activity.exitLogin(cleanCache)

/**
 * 清理登录数据
 */
fun Context.cleanLogin(cleanCache: Boolean = true) {
    LogService.writeLog(LogEnum.LOG_SOCKET, "socket=>退出登录")
    // With cleanCache false the shp preferences survive, but repositories are still logged out.
    if (cleanCache)
        shp.edit().clear().apply()
    RoomRepository.shared().logout()
    TechRepository.shared().logout()
    HandCardRepository.shared().logout()

    FyRepository.shared().logout()
    AreaRepository.shared().logout()

    // Skipped when App.instance or its socketClient is null.
    App.instance?.socketClient?.sendInter(TYPE_LOGOUT)

    WorkManager.getInstance(this).cancelAllWork()

    (applicationContext as App).clean()

    // Only a BaseActivity receiver sends 1 on its own socketClient; other contexts skip this.
    if (this is BaseActivity) {
        socketClient.sendInter(1)
    }
}
