package com.torvivo.www.utils.picker

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.app.Dialog
import android.os.Bundle
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import com.torvivo.www.R

/**
 * Describes a dialog built from a layout: the context, the content layout, whether it slides up
 * from the bottom or sits in the middle, and what to do once its view exists. create() builds it.
 *
 *     DialogConfig {
 *         context = activity
 *         contentView = R.layout.some_dialog
 *         showBottom = true
 *         onCreated { findViewById<View>(R.id.close).setOnClickListener { dismiss() } }
 *     }.create().show()
 */
class DialogConfig(init: DialogConfig.() -> Unit = {}) {
    var context: Context? = null

    /** The layout resource of the dialog's content. */
    var contentView: Int = 0

    /** True for a full-width sheet at the bottom, false for a centred dialog. */
    var showBottom: Boolean = false

    /** Whether back and a tap outside close the dialog. */
    var cancelable: Boolean = true

    private var created: (DialogLifeCycle.(DialogLifeCycle) -> Unit)? = null

    init {
        init()
    }

    /** block runs once the content view is set, with the dialog as receiver and argument. */
    fun onCreated(block: DialogLifeCycle.(DialogLifeCycle) -> Unit) {
        created = block
    }

    /** A new dialog as configured; it is not shown yet. */
    fun create(): DialogLifeCycle {
        val ctx = checkNotNull(context) { "DialogConfig needs a context" }
        val layout = contentView
        val bottom = showBottom
        val onCreated = created
        val closable = cancelable
        return object : DialogLifeCycle(ctx, if (bottom) R.style.dialogPicker else R.style.dialogCenter) {
            override fun onCreate(savedInstanceState: Bundle?) {
                super.onCreate(savedInstanceState)
                setContentView(LayoutInflater.from(ctx).inflate(layout, null))
                setCancelable(closable)
                setCanceledOnTouchOutside(closable)
                window?.run {
                    setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    if (bottom) {
                        setGravity(Gravity.BOTTOM)
                        setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                        setWindowAnimations(R.style.dialogAnim)
                    } else {
                        setGravity(Gravity.CENTER)
                    }
                }
                // Last, so the caller's own window settings win.
                onCreated?.invoke(this, this)
            }
        }
    }
}

/** Sizes the dialog's window to this share of the screen width. */
fun initDialogParam(dialog: Dialog, widthRatio: Float) {
    dialog.window?.setLayout((dialog.context.resources.displayMetrics.widthPixels * widthRatio).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
}

/** The dialog as configured, closed when the owner goes away. */
fun DialogConfig.bindLifeCycle(owner: LifecycleOwner): DialogLifeCycle = create().also { dialog ->
    owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) = dialog.dismiss()
    })
}
