/*
 * Builds a centered, single-button confirmation dialog showing a title and message.
 * dialogAuthorization only constructs it and does not show it. The constructor casts the context
 * to Activity, so callers must pass an Activity.
 */
package com.torvivo.www.utils.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.github.androidpicker.dialog.BaseDialog
import com.torvivo.www.R
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.onClick

/** The dialog that tells the user what they must do (log in again, …); onSubmit runs when they confirm. */
fun Context.dialogAuthorization(
    message: String,
    title: String = "提示",
    submitText: String = "确定",
    onSubmit: (dialog: Dialog) -> Unit
) = AuthorizationDialog(this, message, title, submitText, onSubmit)

class AuthorizationDialog(
  private val dialogContext: Context,
  private val dialogMsg: String,
  private val dialogTitle: String,
  private val submitText: String,
  private val onSubmit: (dialog: Dialog) -> Unit
) : BaseDialog(dialogContext as Activity) {

  override fun createContentView(): View {
    return LayoutInflater.from(dialogContext).inflate(R.layout.dialog_authorization, null)
  }

  override fun initView() {
    super.initView()
    // Tapping outside the dialog does not close it.
    setCanceledOnTouchOutside(false)
    window?.setGravity(Gravity.CENTER)
    window?.decorView?.setPadding(0, 0, 0, 0)
    val params = window?.attributes
    // The width is the screen width in pixels minus 40.dp, leaving a margin split across both
    // sides. For example, on a 1080px-wide screen the dialog is 1080px minus 40.dp.
    params?.width = context.resources.displayMetrics.widthPixels - 40.dp
    params?.height = WindowManager.LayoutParams.WRAP_CONTENT
    window?.attributes = params
    findViewById<TextView>(R.id.dialog_confirm_msg).text = dialogMsg
    findViewById<TextView>(R.id.dialog_confirm_title).text = dialogTitle
    findViewById<TextView>(R.id.dialog_confirm_submit).apply {
      text = submitText
      onClick {
        // onSubmit receives this dialog before dismiss runs, so the callback can still use it
        // while it is open.
        onSubmit(this@AuthorizationDialog)
        dismiss()
      }

    }
  }
}
