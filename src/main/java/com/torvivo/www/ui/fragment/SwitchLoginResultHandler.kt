/*
 * Acts only on a successful switch login: it calls busUnInit, writes a socket log entry, then
 * calls jumpFinish with the home screen for the new role.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.ResUserBeanModel
import com.torvivo.www.ui.HomeActivity
import com.torvivo.www.ui.HomeManagerActivity
import com.torvivo.www.utils.log.LogEnum
import com.torvivo.www.utils.log.LogService

class SwitchLoginResultHandler(
    private val fragment: UserProfileFragment
) : suspend (ResModel<ResUserBeanModel>) -> Unit {
    override suspend fun invoke(result: ResModel<ResUserBeanModel>) {
        if (result.isSuccess(fragment.me)) {
            fragment.busUnInit()
            LogService.writeLog(LogEnum.LOG_SOCKET, "socket=>手动切换门店")
            // Only isTech == true picks HomeActivity; a null retData or a null or false isTech
            // goes to HomeManagerActivity.
            val target = if (result.retData?.isTech == true) HomeActivity::class.java else HomeManagerActivity::class.java
            fragment.jumpFinish(target)
        }
    }
}
