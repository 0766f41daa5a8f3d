/*
 * Shows one authorization request, fetched by the "id" intent extra, and lets the manager approve
 * or deny it. The first log entry of the detail response fills the text views. Its state picks the
 * result label and colour, and decides whether a countdown and the two action buttons appear. Both
 * buttons send authGrant for the same id and close the screen only when isSuccess reports success.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.MINUTE
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.now
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.parseDate
import com.torvivo.www.utils.picker.dialogCustom
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach

class ManagerAuthDetailActivity : BaseActionbarActivity(R.layout.activity_manager_auth_detail) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleActivity("授权详情")

        // Without an id nothing can be loaded or granted, so the screen closes before any request
        // is made.
        val id = intent.getStringExtra("id") ?: return finish()

        // Only the first entry of logOptList is used. A response with no data or an empty list is
        // dropped by mapNotNull, so the views keep their layout defaults.
        netClient.authDetail(id).mapNotNull { it.retData?.logOptList?.firstOrNull() }.sub {
            findViewById<TextView>(R.id.auth_detail_opt_name).text = optName
            findViewById<TextView>(R.id.auth_detail_opt_time).text = optTime
            findViewById<TextView>(R.id.auth_detail_opt_desc).text = optAction
            findViewById<TextView>(R.id.auth_detail_opt_code).text = optType
            findViewById<TextView>(R.id.auth_detail_opt_auth_name).text = auditRoleName
            findViewById<TextView>(R.id.auth_detail_opt_auth_time).text = auditTime
            findViewById<TextView>(R.id.auth_detail_opt_auth_desc).text = optRemark

            val state = state
            findViewById<LinearLayoutCompat>(R.id.auth_detail_result_layout).visibility =
                if (state != 1) View.VISIBLE else View.GONE

            // Unlisted states, including 1, get an empty label; the result layout is hidden for
            // state 1 anyway.
            val result = when (state) {
                2 -> "同意授权"
                3 -> "拒绝授权"
                4 -> "授权过期"
                5 -> "授权取消"
                else -> ""
            }
            findViewById<TextView>(R.id.auth_detail_opt_result).text = result
            findViewById<TextView>(R.id.auth_detail_opt_result).setBackgroundResource(
                when (state) {
                    2 -> R.drawable.bg_green_2
                    3 -> R.drawable.bg_red_2
                    else -> R.drawable.bg_gray_4
                }
            )
            findViewById<TextView>(R.id.manager_auth_detail_status).setText(result)

            // Seconds left of the 15-minute authorization window
            val endTime = parseDate("yyyy-MM-dd HH:mm:ss", optTime).time
            // For example, an optTime five minutes ago gives endTime − now = −300000, so time =
            // (900000 − 300000) / 1000 = 600 seconds left.
            val time = (900_000 + endTime - now) / 1000
            if (time in 0..900 && state == 1) {
                (time downTo 0).asFlow().onEach {
                    findViewById<TextView>(R.id.manager_auth_detail_time).text =
                        String.format("%02d:%02d", it / MINUTE, it % MINUTE)
                }.onEach { delay(1000) }.sub()
            } else {
                findViewById<TextView>(R.id.manager_auth_detail_time).text = ""
            }
            // Both buttons share this condition. A time of exactly 900 or more hides them even
            // while the state is 1.
            findViewById<Button>(R.id.manager_auth_detail_deny).visibility =
                if (state == 1 && time < 900) View.VISIBLE else View.GONE
            findViewById<Button>(R.id.manager_auth_detail_submit).visibility =
                if (state == 1 && time < 900) View.VISIBLE else View.GONE

            findViewById<Button>(R.id.manager_auth_detail_deny).onClick {
                dialogCustom(R.layout.dialog_auth_deny) {
                    val et = findDialogView(R.id.dialog_auth_deny_et) as EditText
                    dismissBy(R.id.dialog_cancel)
                    dismissBy(R.id.dialog_submit) {
                        // The typed text is sent as the denial reason together with false.
                        netClient.authGrant(id, false, et.text.toString()).dialogProgress(me).sub {
                            if (isSuccess(this@ManagerAuthDetailActivity)) {
                                finish()
                            }
                        }
                    }
                }
            }
        }

        // This listener is set up outside the detail callback, so it is registered before the data
        // arrives. Whether the button is visible still depends on the loaded state.
        findViewById<Button>(R.id.manager_auth_detail_submit).onClick {
            dialog("是否确认授权") {
                netClient.authGrant(id, true).dialogProgress(me).sub {
                    if (isSuccess(this@ManagerAuthDetailActivity)) {
                        finish()
                    }
                }
            }
        }
    }
}
