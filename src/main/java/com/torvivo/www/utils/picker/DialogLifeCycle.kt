/*
 * A Dialog that also acts as a LifecycleOwner: its registry moves to CREATED when the window
 * attaches and to DESTROYED when it detaches. dialogScope is therefore a coroutine scope that is
 * cancelled once the dialog leaves the window. The helpers look up views by id, set their text and
 * attach click actions.
 */
package com.torvivo.www.utils.picker

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.coroutineScope
import com.torvivo.www.utils.onClick

open class DialogLifeCycle(ctx:Context,style:Int = android.R.style.Theme_Dialog) : Dialog(ctx,style), LifecycleOwner {

    private val mLifecycleRegistry = LifecycleRegistry(this)
    override fun getLifecycle(): Lifecycle {
        return mLifecycleRegistry
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mLifecycleRegistry.currentState = Lifecycle.State.CREATED

    }

    override fun onDetachedFromWindow() {
        // Set before super so coroutines in dialogScope are cancelled while the dialog is still
        // detaching.
        mLifecycleRegistry.currentState = Lifecycle.State.DESTROYED
        super.onDetachedFromWindow()
    }

    val dialogScope: LifecycleCoroutineScope
        get() = mLifecycleRegistry.coroutineScope

    /**
     * [setOnClickListener]
     */
    fun setClick(id:Int,click:(View)->Unit): View {
        return findViewById<View>(id).onClick {
            click.invoke(it)
        }
    }
    /**
     * A null text leaves the view untouched.
     */
    fun setText(id: Int, text: String?) = text?.let {
        getView<TextView>(id).text = it
    }

    fun <T : View> getView(id: Int): T = findViewById<T>(id)
}
