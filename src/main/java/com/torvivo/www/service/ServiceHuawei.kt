package com.torvivo.www.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * A plain background service the technician home starts so that Huawei's power manager, which
 * kills apps with no running service, keeps the app (and its clock socket) alive. It binds
 * nothing and does no work of its own; the system restarts it if it is killed.
 */
class ServiceHuawei : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY
}
