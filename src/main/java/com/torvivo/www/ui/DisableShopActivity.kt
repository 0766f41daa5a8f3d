/*
 * Lets the signed-in user stop their current shop after confirming the action in a
 * typed-confirmation dialog. The submit button opens the dialog. The dialog only sends the disable
 * request when the typed text matches the phrase it highlights. The request's result goes to
 * DisableShopSubmitResult, which closes this screen on success.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.torvivo.www.R
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.picker.dialogCustom

/**
 * 停用门店
 */

class DisableShopActivity : BaseActionbarActivity(R.layout.activity_disable_shop) {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleActivity("停用门店")
        // The shop being disabled is shown from the current user's orgName.
        findViewById<TextView>(R.id.disable_shop_name).text = getUser().orgName

        findViewById<Button>(R.id.disable_shop_submit).onClick {
            dialogCustom(R.layout.dialog_disable_shop) {
                val tv = findDialogView(R.id.dialog_disable_msg) as TextView
                val str = "请在输入框内输入【确认停用】来停用当前门店"
                // The span offsets 8 to 14 cover the bracketed phrase 【确认停用】, brackets included,
                // so they must be moved if this text is edited.
                val spanString = SpannableString(str)
                // Highlights the confirmation phrase
                spanString.setSpan(
                    ForegroundColorSpan(tv.resources.getColor(R.color.color_primary_manager)),
                    8, 14, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                tv.text = spanString
                val et = findDialogView(R.id.dialog_disable_et) as EditText

                dismissBy(R.id.dialog_cancel)
                dismissBy(R.id.dialog_submit) {
                    // Only ASCII spaces are stripped first, so input such as "确认 停用" still passes.
                    val str = et.text.toString().replace(" ", "")
                    if (str == "确认停用") {
                        // DisableShopDismiss goes to the request's dialog step, and
                        // DisableShopSubmitResult handles the response.
                        DisableShopSubmit(this@DisableShopActivity)
                            .dialog(DisableShopDismiss)
                            .sub(DisableShopSubmitResult(this@DisableShopActivity))
                    } else showToast("输入信息有误")
                }

            }
        }
    }

}
