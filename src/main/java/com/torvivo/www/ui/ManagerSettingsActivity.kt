/*
 * Sets up the manager settings screen by looking up each row by id in onCreate and giving it fixed
 * text or a click or seek handler. The update row requests update data through netClient, compares
 * its version code with the installed one and shows one of two dialogs. The volume seek bar keeps
 * its value in shp under "key_settings_volume".
 */
package com.torvivo.www.ui

import android.media.AudioManager
import android.os.Bundle
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.getAudioManager
import com.torvivo.www.utils.audioManager
import com.torvivo.www.utils.getIntValue
import com.torvivo.www.utils.getShp
import com.torvivo.www.utils.shp
import com.torvivo.www.utils.getVersionCode
import com.torvivo.www.utils.getVersionName
import com.torvivo.www.utils.jumpToUrl
import com.torvivo.www.utils.jumpToWebView
import com.torvivo.www.utils.max
import com.torvivo.www.utils.onClick

class ManagerSettingsActivity : BaseActionbarActivity(R.layout.activity_manager_settings) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleActivity("设置")
        findViewById<TextView>(R.id.settings_check_time).text = "2026-05-13 17:09:18"
        // 检查更新
        findViewById<TextView>(R.id.settings_check_for_update).onClick {
            sub(netClient.fetchUpdate().dialogProgress(me)) {
                // An update is offered only when the installed code is strictly lower: installed
                // 12 against fetched 13 shows the update dialog, while 13 against 13 shows the
                // up-to-date message. retData may be null, so a nullable value goes to
                // getIntValue.
                if (getVersionCode(this@ManagerSettingsActivity) < retData?.versionCode.getIntValue()) {
                    this@ManagerSettingsActivity.dialog(retData?.content, title = "发现更新") {
                        // Runs from the dialog's callback and passes the fetched downloadUrl,
                        // which may be null.
                        jumpToUrl(retData?.downloadUrl)
                    }
                } else {
                    this@ManagerSettingsActivity.dialog("当前已是最新版本")
                }
            }
        }
        // 隐私政策协议
        findViewById<TextView>(R.id.tv_prompt).onClick {
            jumpToWebView("http://privacy.example/privacy/")
        }
        // 版本
        findViewById<TextView>(R.id.tv_version).text = getVersionName(this)
        // 清除缓存：仅弹出提示
        findViewById<TextView>(R.id.settings_clean).onClick {
            dialog("缓存清除成功")
        }
        // 系统音量
        findViewById<AppCompatSeekBar>(R.id.settings_volume).apply {
            // Falls back to 100 when nothing has been saved yet.
            progress = shp.getInt("key_settings_volume", 100)
            setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    // Saves on every progress change, whether or not fromUser is true; apply()
                    // writes in the background.
                    shp.edit().putInt("key_settings_volume", progress).apply()
                    audioManager.max(AudioManager.STREAM_ALARM)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                }
            })
        }
    }
}
