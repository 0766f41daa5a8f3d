package com.torvivo.www.ui.fragment

import android.app.Dialog

// Sends the alarm request and shows the server message when it fails
internal class AlarmDialogAction(private val manager: ManagerFragment): (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {
        manager.sub(manager.netClient.postAlarm()) {
            // A success shows nothing, and a null msg falls back to fixed text.
            if (!isSuccess()) manager.showToast(msg ?: "网络波动，请稍后重试！")
        }
    }

}
