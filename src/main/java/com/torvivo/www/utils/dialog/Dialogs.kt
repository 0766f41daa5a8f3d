/*
 * Builds confirm, text-input and loading dialogs for activities, fragments and flows. The Context
 * and Fragment `dialog` overloads, and `Fragment.dialogConfirm`, all funnel into
 * `Context.dialogConfirm`, which shows a dialog only when its receiver is a `FragmentActivity`.
 * The Fragment versions reach their activity through `requireActivity`, so they must be called
 * while the fragment is attached. The input and loading dialogs are built from layouts through
 * `dialogCustom`. `Flow.dialogProgress` ties a loading dialog to the lifetime of a flow's
 * collection.
 */
package com.torvivo.www.utils.dialog

import android.app.Dialog
import android.content.Context
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.github.androidpicker.dialog.BaseDialog
import com.torvivo.www.R
import com.torvivo.www.utils.getDp
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.picker.DialogModel
import com.torvivo.www.utils.picker.dialogCustom
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

/**
 * Forwards to `dialogConfirm`, which takes title before msg, so the arguments are reordered here.
 */
fun Context.dialog(
    msg: String? = "",
    msgGravity: Int = Gravity.CENTER,
    title: String = "提示",
    cancelText: String = "取消",
    submitText: String = "确定",
    canDismiss: Boolean = true,
    onCancel: () -> Unit = {},
    onSubmit: Dialog.() -> Unit = {}
) = dialogConfirm(title, msg, msgGravity, cancelText, submitText, canDismiss, onCancel, onSubmit)

/** The splash screen's form: an update prompt (type 3) that may or may not be dismissed. */
fun Context.dialog(
    content: String?,
    type: Int,
    title: String,
    cancelable: Boolean,
    onCancel: () -> Unit,
    onOk: () -> Unit
) = dialogConfirm(title, content, Gravity.CENTER, "取消", if (type == 3) "立即更新" else "确定", cancelable, onCancel) { onOk() }

/**
 * Resolves to `Fragment.dialogConfirm`, so it throws `IllegalStateException` if the fragment is
 * not attached to an activity.
 */
fun Fragment.dialog(
    msg: String? = "",
    msgGravity: Int = Gravity.CENTER,
    title: String = "提示",
    cancelText: String = "取消",
    submitText: String = "确定",
    canDismiss: Boolean = true,
    onCancel: () -> Unit = {},
    onSubmit: Dialog.() -> Unit = {}
) = dialogConfirm(title, msg, msgGravity, cancelText, submitText, canDismiss, onCancel, onSubmit)


fun Fragment.dialogInput(
    msg: String? = "",
    title: String = "提示",
    cancelText: String = "取消",
    submitText: String = "确定",
    canDismiss: Boolean = true,
    onCancel: () -> Unit = {},
    onSubmit: DialogModel.(String) -> Unit
) {
    dialogCustom(R.layout.dialog_input) {
        setText(R.id.dialog_input_title, title)
        setText(R.id.dialog_input_msg, msg)
        // Only outside touches are governed by `canDismiss`; the buttons below close the dialog
        // regardless.
        dialog.setCanceledOnTouchOutside(canDismiss)
        setText(R.id.dialog_input_cancel, cancelText)
        setText(R.id.dialog_input_submit, submitText)

        setClick(R.id.dialog_input_submit) {
            // The `EditText` text is read at tap time and passed with the `DialogModel` as
            // receiver; `dismiss` runs only after `onSubmit` returns.
            onSubmit.invoke(this@dialogCustom, findDialogView<EditText>(R.id.dialog_input_et).text.toString())
            dismiss()
        }

        setClick(R.id.dialog_input_cancel) {
            onCancel()
            dismiss()
        }
    }
}

fun Fragment.dialogConfirm(
    title: String = "提示",
    msg: String? = "",
    msgGravity: Int = Gravity.CENTER,
    cancelText: String = "取消",
    submitText: String = "确定",
    canDismiss: Boolean = true,
    onCancel: () -> Unit = {},
    //注意: 指定的是当前Dialog 不要使用上层的dialog
    onSubmit: Dialog.() -> Unit
) = requireActivity().dialogConfirm(
    title, msg, msgGravity, cancelText, submitText, canDismiss, onCancel, onSubmit
)

/**
 * `requireActivity` throws if the fragment is detached.
 */
fun Fragment.dialogProgress(cancelOut: Boolean = true) =
    requireActivity().dialogProgress(cancelOut)

/**
 * 加载Dialog
 */
fun Context.dialogProgress(cancelOut: Boolean = true) = dialogCustom(R.layout.dialog_progress) {
    dialog.setCanceledOnTouchOutside(cancelOut)
}

/**
 * Unlike the Context version, outside-touch cancelling defaults to off here.
 */
fun <T> Flow<T>.dialogProgress(ctx: Context, cancelOut: Boolean = false) = run {
    var dialog: Dialog? = null
    // `onStart` runs on every collection, opening a new dialog each time; `onCompletion` dismisses
    // it on normal end, error or cancellation.
    onStart { dialog = ctx.dialogProgress(cancelOut) }
        .onCompletion { dialog?.dismiss() }
}

fun Context.dialogConfirm(
    title: String = "提示",
    msg: String? = "",
    msgGravity: Int = Gravity.CENTER,
    cancelText: String = "取消",
    submitText: String = "确定",
    canDismiss: Boolean = true,
    onCancel: () -> Unit = {},
    //注意: 指定的是当前Dialog 不要使用上层的dialog
    onSubmit: Dialog.() -> Unit
) {
    // Only an activity can host the dialog; other contexts are ignored
    if (this is FragmentActivity) {
        object : BaseDialog(this) {
            override fun createContentView(): View {
                // Inflated with a null parent, so the root's own layout params are dropped; the
                // window size is set in `initView` instead.
                return LayoutInflater.from(this@dialogConfirm).inflate(R.layout.dialog_confirm, null)
            }

            override fun initView() {
                super.initView()
                this.setCanceledOnTouchOutside(canDismiss)
                this.window?.setGravity(Gravity.CENTER)
                val lp = this.window?.attributes
                this.window?.let {
                    // Clearing the decor padding makes the width set below apply edge to edge of
                    // the content.
                    it.decorView?.setPadding(0, 0, 0, 0)
                    // Width is the screen width minus `40.getDp()`; for example, a 1080-pixel
                    // screen where that call yields 120 gives a 960-pixel dialog.
                    lp?.width = (context.resources.displayMetrics.widthPixels - 40.getDp())
                    lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
                }

                // Window attribute changes take effect only when assigned back to the window.
                this.window?.attributes = lp
                findViewById<TextView>(R.id.dialog_confirm_msg).gravity = msgGravity
                // The message is parsed as HTML in legacy mode, so tags in it render as
                // formatting; a null message becomes empty text.
                findViewById<TextView>(R.id.dialog_confirm_msg).text =
                    Html.fromHtml(msg.orEmpty(), Html.FROM_HTML_MODE_LEGACY)

                findViewById<TextView>(R.id.dialog_confirm_title).text = title
                findViewById<TextView>(R.id.dialog_confirm_submit).let {
                    it.text = submitText
                    it.onClick {
                        // `onSubmit` runs with this dialog as receiver, then the dialog closes.
                        onSubmit()
                        dismiss()
                    }
                }

                findViewById<TextView>(R.id.dialog_confirm_cancel).let {
                    it.text = cancelText
                    it.onClick {
                        onCancel()
                        dismiss()
                    }
                }
            }
        }.show()
    }
}
